/*
 * Binds home-page activity rows: title, publish time, and comment and praise counts as text; the
 * logo through GlideUtil with a placeholder; and praise and collect icons picked from two flags on
 * the item. getData returns the very list given to the constructor, so callers change rows by
 * mutating that list and notifying the adapter.
 */
package com.app.tanyuan.module.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.app.tanyuan.R
import com.app.tanyuan.entity.mine.ActivityBean
import com.app.tanyuan.utils.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 首页 砍了活动
 */
class DynamicActiveAdapter(private val data:ArrayList<ActivityBean>) : BaseQuickAdapter<ActivityBean, BaseViewHolder>(R.layout.item_kl_homepage_dynamic_active,data) {
    override fun convert(helper: BaseViewHolder, item: ActivityBean) {
        helper.setText(R.id.tv_active_title,item.title)
                .setText(R.id.tv_active_time,item.publishTime)
                .setText(R.id.tv_active_comment,item.commentNum.toString())
                .setText(R.id.tv_active_like,item.praiseNum.toString())
        GlideUtil.loadImage(mContext,item.logo,helper.getView(R.id.iv_active_img),R.mipmap.icon_placeholder)
        val like = helper.getView<TextView>(R.id.tv_active_like)
        val collect = helper.getView<TextView>(R.id.tv_active_collect)
        // isPraise equal to 1 gives the focused icon; 0 or any other value gives the default one.
        // The icon goes in the left slot, with the other three slots cleared.
        like.setCompoundDrawablesWithIntrinsicBounds(if (item.isPraise == 1)  ContextCompat.getDrawable(mContext,R.mipmap.grzy_yf_dt_hd_icon_zan_focus) else ContextCompat.getDrawable(mContext,R.mipmap.grzy_yf_dt_hd_icon_zan_default),null,null,null)
        // The collect view gets only an icon here, from isCollect by the same equal-to-1 rule;
        // this method sets no text on it.
        collect.setCompoundDrawablesWithIntrinsicBounds(if (item.isCollect == 1) ContextCompat.getDrawable(mContext,R.mipmap.grzy_yf_dt_hd_icon_collection_focus) else ContextCompat.getDrawable(mContext,R.mipmap.grzy_yf_dt_hd_icon_collection_default),null,null,null)
    }

    override fun getData():ArrayList<ActivityBean>{
        return data
    }
}
