/*
 * Event holding one integer fragmentType and no other state.
 */
package com.app.tanyuan.event

class RelocationEvent(val fragmentType: Int)
