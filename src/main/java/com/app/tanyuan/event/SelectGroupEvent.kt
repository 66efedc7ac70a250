package com.app.tanyuan.event

import com.app.tanyuan.entity.im.GroupBean

/**
 * The groups chosen to receive a group message. The nested events do not extend it, so a
 * subscriber of SelectGroupEvent only gets a finished choice.
 */
class SelectGroupEvent(val list: ArrayList<GroupBean>) {

    /** Groups already chosen, to be preselected in multi-select mode. */
    class MultiSelectGroupEvent(val list: ArrayList<GroupBean>)

    /** The group a chat was opened from, to be preselected in multi-select mode. */
    class SingleSelectGroupEvent(val groupId: String)

    /** The group message was sent; the group picker can close. */
    class GroupMessageFinished
}
