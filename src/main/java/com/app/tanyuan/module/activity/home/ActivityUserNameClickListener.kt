/*
 * The clicked view is ignored and userId is read from the bean only when a click arrives, so one
 * instance can be set on several views.
 */
package com.app.tanyuan.module.activity.home

import android.view.View
import com.app.tanyuan.entity.home.ActivityDetailBean
import com.app.tanyuan.module.activity.message.CardActivity

/**
 * Same action as ActivityUserHeadClickListener, opening the card for detail.userId.
 */
class ActivityUserNameClickListener(private val detail: ActivityDetailBean , val activity: ActiveDetailActivity)
    : View.OnClickListener {
    override fun onClick(view: View?) {
        CardActivity.startCardActivity(activity, detail.userId)
    }
}
