/*
 * Event holding a single integer dynamicPhotoType and nothing else.
 */
package com.app.tanyuan.event

class RefreshDynamicPhotoEvent(val dynamicPhotoType: Int)
