/*
 * The clicked view is ignored and organizationId is read from the bean only when a click arrives,
 * so one instance can be set on several views.
 */
package com.app.tanyuan.module.activity.home

import android.view.View
import com.app.tanyuan.entity.mine.NoticeDetailBean
import com.app.tanyuan.module.activity.message.CardActivity

/**
 * Same action as NoticeUserHeadClickListener, opening the card for detail.organizationId.
 */
class NoticeUserNameClickListener(private val detail: NoticeDetailBean , val activity: ActiveDetailActivity)
    : View.OnClickListener {
    override fun onClick(view: View?) {
        CardActivity.startCardActivity(activity, detail.organizationId)
    }
}
