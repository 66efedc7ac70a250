/*
 * Binds each activity into a row with its title, school sign name, publish time, view count and
 * logo image.
 */
package com.app.tanyuan.module.adapter

import android.widget.ImageView

import com.app.tanyuan.R
import com.app.tanyuan.entity.home.ActivityDetailBean
import com.app.tanyuan.utils.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class WonderfulActiveAdapter(private val data: ArrayList<ActivityDetailBean>) :
        BaseQuickAdapter<ActivityDetailBean, BaseViewHolder>(R.layout.item_wonderful_active, data) {

    override fun convert(helper: BaseViewHolder, item: ActivityDetailBean) {
        // All four text fields are set in a single chain on the holder. Each bind overwrites the
        // values left from the item the recycled row showed before.
        helper.setText(R.id.tv_active_name, item.title)
                .setText(R.id.tv_active_school, item.signName)
                .setText(R.id.tv_active_time, item.publishTime)
                .setText(R.id.tv_active_browse_count, item.viewCount)
        // The logo is loaded through GlideUtil, with R.mipmap.icon_placeholder passed as the
        // placeholder image.
        GlideUtil.loadImage(mContext,item.logo,helper.getView<ImageView>(R.id.iv_active_logo), R.mipmap.icon_placeholder)
    }
}
