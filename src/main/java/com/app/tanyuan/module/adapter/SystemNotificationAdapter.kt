/*
 * Binds each system notice into a row with its time, type label, content, an unread red dot and an
 * optional bind-Alipay button.
 */
package com.app.tanyuan.module.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.app.tanyuan.R
import com.app.tanyuan.entity.im.SystemNoticeBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SystemNotificationAdapter (data : ArrayList<SystemNoticeBean>) :
        BaseQuickAdapter<SystemNoticeBean,BaseViewHolder>(R.layout.item_system_notification,data) {

    override fun convert(helper: BaseViewHolder, item: SystemNoticeBean) {

        // Only a noticeType of exactly "1" is labelled as a system notice. Any other value,
        // including null, shows the activity-notice label.
        helper.setText(R.id.tv_dynamic_time, item.publishTime)
                .setText(R.id.tvType, if ("1" == item.noticeType) "系统通知" else "活动通知")
                .setText(R.id.tvContent, item.content)

        val ivRedDot = helper.getView<ImageView>(R.id.ivRedDot)
        val tvBindAliPay = helper.getView<TextView>(R.id.tvBindAliPay)

        ivRedDot.visibility = if (item.isShowRedDot) View.VISIBLE else View.GONE

        // The button shows only when isShowBandAlipay equals the string "1"; any other value hides
        // it.
        tvBindAliPay.visibility = if ("1" == item.isShowBandAlipay) View.VISIBLE else View.GONE

        // Registers the button as a child click, so taps reach the adapter's item-child click
        // listener rather than the row's item click.
        helper.addOnClickListener(R.id.tvBindAliPay)
    }
}
