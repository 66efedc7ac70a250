package com.app.tanyuan.event

/**
 * Container of push-notification events.
 */
class NotificationEvent {

    /** A notification was opened; extras is its JSON payload (with jumpType), or null. */
    class NotificationClickEvent(val extras: String?)
}
