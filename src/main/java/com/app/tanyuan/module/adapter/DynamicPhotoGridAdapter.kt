package com.app.tanyuan.module.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.app.tanyuan.R
import com.app.tanyuan.entity.mine.DynamicAlbumBean
import com.app.tanyuan.utils.GlideUtil

/**
 * Album covers with titles for a (My)GridView. It keeps the caller's list, so position p is
 * albumList[p] and callers refill the list and call notifyDataSetChanged.
 */
class DynamicPhotoGridAdapter(val context: Context?, val albumList: List<DynamicAlbumBean>) : BaseAdapter() {

    override fun getCount(): Int = albumList.size

    override fun getItem(position: Int): Any = albumList[position]

    /**
     * The id is the position, so it does not stay with an album across refills.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reused views keep old content, so every field is set on each call. False attaches the
        // parent's layout params without adding the view, which AdapterView forbids.
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_grid_album, parent, false)
        val item = albumList[position]
        view.findViewById<TextView>(R.id.tv_album_title).text = item.title
        // The placeholder shows while loading and when the cover link is missing.
        GlideUtil.loadImageCenterCrop(context, item.albumCover, view.findViewById<ImageView>(R.id.iv_album_cover), R.drawable.iv_default_shape)
        return view
    }
}
