/*
 * Event holding one integer issueType, with no other state.
 */
package com.app.tanyuan.event

class RefreshIssueEvent(val issueType: Int)
