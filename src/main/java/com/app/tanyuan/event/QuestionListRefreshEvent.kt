/*
 * Event carrying one flag, isRefresh, for a question-list update.
 */
package com.app.tanyuan.event

class QuestionListRefreshEvent(val isRefresh: Boolean)
