/*
 * Carries no data; the class of an instance is the entire signal.
 */
package com.app.tanyuan.event

class RefreshUserInfoEvent
