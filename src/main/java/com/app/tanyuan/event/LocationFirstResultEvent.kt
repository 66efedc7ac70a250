/*
 * Event carrying the success flag and result code of a location attempt.
 */
package com.app.tanyuan.event

class LocationFirstResultEvent(val isSuccessful: Boolean, val resultCode: Int)
