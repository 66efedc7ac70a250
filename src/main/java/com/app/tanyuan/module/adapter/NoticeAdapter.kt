/*
 * Binds each notice's title and publish time to a row and shows the marker icon only for notices
 * of type 2.
 */
package com.app.tanyuan.module.adapter

import android.view.View
import android.widget.ImageView
import com.app.tanyuan.R
import com.app.tanyuan.entity.mine.NoticeDetailBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.util.ArrayList

/**
 * 类描述：公告，adapter
 */
class NoticeAdapter(val dataList: ArrayList<NoticeDetailBean>) : BaseQuickAdapter<NoticeDetailBean, BaseViewHolder>(R.layout.item_kl_notice, dataList) {
    override fun convert(helper: BaseViewHolder, item: NoticeDetailBean) {
        helper.setText(R.id.tv_kl_dynamic_notice_title, item.title)
              .setText(R.id.tv_kl_dynamic_notice_time, item.publishTime)
        // Only noticeType 2 shows the icon. Every other value hides it, and both branches are
        // needed because recycled rows keep their last visibility.
        if (item.noticeType == 2) {
            helper.getView<ImageView>(R.id.iv_kl_dynamic_notice).visibility = View.VISIBLE
        } else {
            helper.getView<ImageView>(R.id.iv_kl_dynamic_notice).visibility = View.GONE
        }
    }
}
