/*
 * Click listener that opens CardActivity for the userId of the given ActivityDetailBean, started
 * from the ActiveDetailActivity passed in.
 */
package com.app.tanyuan.module.activity.home

import android.view.View
import com.app.tanyuan.entity.home.ActivityDetailBean
import com.app.tanyuan.module.activity.message.CardActivity

class ActivityUserHeadClickListener(private val detail: ActivityDetailBean , val activity: ActiveDetailActivity)
    : View.OnClickListener {
    override fun onClick(view: View?) {
        CardActivity.startCardActivity(activity, detail.userId)
    }
}
