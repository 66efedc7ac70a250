/*
 * Shows each album on a user card as a single cover image loaded through GlideUtil; no text is
 * bound.
 */
package com.app.tanyuan.module.adapter

import android.widget.ImageView

import com.app.tanyuan.R
import com.app.tanyuan.entity.mine.DynamicAlbumBean
import com.app.tanyuan.utils.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class UserCardAlbumAdapter (private val data : ArrayList<DynamicAlbumBean>) :
        BaseQuickAdapter<DynamicAlbumBean,BaseViewHolder>(R.layout.item_card_album,data){
    override fun convert(helper: BaseViewHolder?, item: DynamicAlbumBean) {
        // No placeholder resource id is passed to this load, and the holder is force-unwrapped
        // because the parameter is declared nullable.
        GlideUtil.loadImage(mContext,item.albumCover,helper!!.getView<ImageView>(R.id.ivAlbum))
    }

}
