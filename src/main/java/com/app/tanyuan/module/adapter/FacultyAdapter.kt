/*
 * Binds teacher rows: the nick as text and faceImg loaded as a circular image, with a default
 * avatar as placeholder. getData returns the constructor's list.
 */
package com.app.tanyuan.module.adapter

import android.widget.ImageView
import com.app.tanyuan.R
import com.app.tanyuan.entity.mine.TeacherListBean
import com.app.tanyuan.utils.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 误用faculty代替teacher
 */
class FacultyAdapter(private val data:ArrayList<TeacherListBean>) : BaseQuickAdapter<TeacherListBean, BaseViewHolder>(R.layout.item_faculty,data) {
    override fun convert(helper: BaseViewHolder, item: TeacherListBean) {
        helper.setText(R.id.tv_faculty_name,item.nick)
        GlideUtil.loadCircleImage(mContext, item.faceImg, helper.getView<ImageView>(R.id.iv_faculty_head), R.mipmap.jczl_js_js)
    }

    override fun getData():ArrayList<TeacherListBean>{
        return data
    }
}
