/*
 * Event holding one non-null source string and nothing else.
 */
package com.app.tanyuan.event

class SelectSrcEvent(val src: String)
