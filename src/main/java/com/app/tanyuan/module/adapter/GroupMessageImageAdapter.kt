/*
 * Binds each image entry of a group-message picker to the item_image layout. An entry flagged
 * isShowAdd shows a fixed photo icon with no delete button. Any other entry loads its url and
 * shows the delete button. Taps on both views go to the adapter's child-click listener.
 */
package com.app.tanyuan.module.adapter

import android.view.View
import android.widget.ImageView

import com.app.tanyuan.R
import com.app.tanyuan.entity.UploadImageEntity
import com.app.tanyuan.utils.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * description：群发消息-图片 Adapter
 */
class GroupMessageImageAdapter(val data: ArrayList<UploadImageEntity>) : BaseQuickAdapter<UploadImageEntity, BaseViewHolder>(R.layout.item_image, data) {

    override fun convert(helper: BaseViewHolder, item: UploadImageEntity) {
        val imageView = helper.getView<ImageView>(R.id.imageView)
        val ivDelete = helper.getView<ImageView>(R.id.ivDelete)

        // Holders are reused, so both branches set ivDelete visibility; otherwise a recycled add
        // slot could keep a delete button, or an image row could lose its delete button.
        if (!item.isShowAdd) {
            ivDelete.visibility = View.VISIBLE
            GlideUtil.loadImage(mContext, item.url, imageView)
        } else {
            ivDelete.visibility = View.GONE
            imageView.setImageResource(R.mipmap.icon_photo)
        }
        helper.addOnClickListener(R.id.imageView)
        helper.addOnClickListener(R.id.ivDelete)
    }
}
