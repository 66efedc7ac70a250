/*
 * Adapter over a nullable list of image links. A null list counts as zero items, so the grid
 * requests no views for it.
 */
package com.app.tanyuan.module.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import com.app.tanyuan.R
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.GlideUtil

/**
 * Preview images of one album template, shown in a disabled grid.
 */
class TemplateImgGridAdapter(val context: Context, val imgList: List<String>?) : BaseAdapter() {

    override fun getCount(): Int = imgList?.size ?: 0

    override fun getItem(position: Int): Any = imgList!![position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The ImageView is built in code rather than inflated: full width, 100dp high,
        // centre-cropped. A recycled view keeps these settings and only gets a new image.
        val imageView = convertView as ImageView? ?: ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(context, 100f).toInt())
        }
        // The image is rebound on every call, whether the view is new or recycled.
        GlideUtil.loadImageCenterCrop(context, imgList!![position], imageView, R.drawable.iv_default_shape)
        return imageView
    }
}
