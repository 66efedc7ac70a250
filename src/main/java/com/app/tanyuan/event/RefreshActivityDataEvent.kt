/*
 * Event holding a single integer popupType and no other data.
 */
package com.app.tanyuan.event

class RefreshActivityDataEvent(val popupType: Int)
