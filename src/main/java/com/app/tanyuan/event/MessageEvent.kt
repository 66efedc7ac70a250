package com.app.tanyuan.event

/**
 * Container of friend-related events.
 */
class MessageEvent {

    /** The friend request of userId was accepted. */
    class PassValidationEvent(val userId: String)
}
