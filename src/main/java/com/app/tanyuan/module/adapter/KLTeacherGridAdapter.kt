/*
 * Backs a grid with one view per TeacherListBean. It reuses convertView when one is given and
 * rebinds the nickname and round head image on every call.
 */
package com.app.tanyuan.module.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.app.tanyuan.R
import com.app.tanyuan.entity.mine.TeacherListBean
import com.app.tanyuan.utils.GlideUtil

/**
 * Teacher cards (round head and nickname) on the organisation home page. It keeps the caller's
 * list, so position p is teacherList[p].
 */
class KLTeacherGridAdapter(val context: Context, val teacherList: List<TeacherListBean>) : BaseAdapter() {

    override fun getCount(): Int = teacherList.size

    override fun getItem(position: Int): Any = teacherList[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A view is inflated only when none is recycled. Both fields are rebound either way, so a
        // reused view never shows the previous teacher.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_faculty, parent, false)
        val item = teacherList[position]
        view.findViewById<TextView>(R.id.tv_faculty_name).text = item.nick
        GlideUtil.loadCircleImage(context, item.faceImg, view.findViewById<ImageView>(R.id.iv_faculty_head), R.mipmap.jczl_js_js)
        return view
    }
}
