package com.app.tanyuan.event

/**
 * The memo name (remark) of the user with userId was changed.
 */
class RefreshRemarkEvent(val remark: String, val userId: String)
