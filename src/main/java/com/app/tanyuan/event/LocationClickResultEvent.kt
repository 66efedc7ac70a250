/*
 * Event carrying a location outcome, its result code and a fragment type.
 */
package com.app.tanyuan.event

class LocationClickResultEvent(
    val isSuccessful: Boolean,
    val resultCode: Int,
    val currentFragmentType: Int
)
