/*
 * Click listener that opens CardActivity for the notice's organizationId, not a user id, started
 * from the given ActiveDetailActivity.
 */
package com.app.tanyuan.module.activity.home

import android.view.View
import com.app.tanyuan.entity.mine.NoticeDetailBean
import com.app.tanyuan.module.activity.message.CardActivity

class NoticeUserHeadClickListener(private val detail: NoticeDetailBean , val activity: ActiveDetailActivity)
    : View.OnClickListener {
    override fun onClick(view: View?) {
        CardActivity.startCardActivity(activity, detail.organizationId)
    }
}
