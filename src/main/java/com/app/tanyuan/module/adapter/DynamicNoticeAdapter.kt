/*
 * Binds notice rows with title and publish time, and shows the notice icon only for noticeType 2.
 * getData exposes the constructor's list itself.
 */
package com.app.tanyuan.module.adapter

import android.view.View
import android.widget.ImageView
import com.app.tanyuan.R
import com.app.tanyuan.entity.mine.NoticeDetailBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 首页 砍了通知
 */
class DynamicNoticeAdapter(private val data:ArrayList<NoticeDetailBean>) : BaseQuickAdapter<NoticeDetailBean, BaseViewHolder>(R.layout.item_kl_homepage_dynamic_notice,data) {
    override fun convert(helper: BaseViewHolder, item: NoticeDetailBean) {
        helper.setText(R.id.tv_kl_dynamic_notice_title,item.title)
        helper.setText(R.id.tv_kl_dynamic_notice_time,item.publishTime)
        // Both branches set visibility, so a recycled row never keeps the icon state of a notice
        // bound to it before.
        if (item.noticeType == 2){
            helper.getView<ImageView>(R.id.iv_kl_dynamic_notice).visibility = View.VISIBLE
        }else{
            helper.getView<ImageView>(R.id.iv_kl_dynamic_notice).visibility = View.GONE
        }
    }

    override fun getData():ArrayList<NoticeDetailBean>{
        return data
    }
}
