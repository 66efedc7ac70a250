package com.app.tanyuan.event

import com.app.tanyuan.entity.home.InitialRedDotEntity

/**
 * Badge counts fetched at startup; a null dotBean leaves the badges as they are. The nested
 * events do not extend RedDotEvent, so subscribers of RedDotEvent never receive them.
 */
class RedDotEvent(val dotBean: InitialRedDotEntity.DataBean?) {

    /** Some notice was read or changed; the counts should be fetched again. */
    class NoticeChangeEvent

    /**
     * Carries no data; its type alone is the signal.
     */
    class GroupMessageNoticeChangeEvent

    /**
     * count is a non-nullable Int, so subscribers need no null check.
     */
    class RefreshUserDynamicRedDotEvent(val count: Int)

    /** Unread messages over all joined groups. */
    class RefreshGroupUnReadMsgCount(val count: Int)
}
