/*
 * Event holding one integer fragmentType, the same shape as RelocationEvent.
 */
package com.app.tanyuan.event

class SelectStateEvent(val fragmentType: Int)
