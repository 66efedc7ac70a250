/*
 * Binds group member rows: memoName as text, faceImg as a circular avatar with a default
 * placeholder, and a teacher label. getData returns the constructor's list.
 */
package com.app.tanyuan.module.adapter

import android.view.View
import android.widget.TextView
import com.app.tanyuan.R
import com.app.tanyuan.entity.im.GroupMemberBean
import com.app.tanyuan.utils.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GroupMemberAdapter(private val data:ArrayList<GroupMemberBean>) : BaseQuickAdapter<GroupMemberBean, BaseViewHolder>(R.layout.item_group_member,data) {
    override fun convert(helper: BaseViewHolder, item: GroupMemberBean) {
        helper.setText(R.id.tvName,item.memoName)
        GlideUtil.loadCircleImage(mContext,item.faceImg,helper.getView(R.id.ivUser),R.mipmap.tx)
        var tvTeacher = helper.getView<TextView>(R.id.tvTeacher)
        // The teacher label shows only when memberType equals GroupMemberBean.TYPE_ADMIN; every
        // other type hides it.
        tvTeacher.visibility = if (item.memberType == GroupMemberBean.TYPE_ADMIN) View.VISIBLE else View.GONE
    }

    override fun getData():ArrayList<GroupMemberBean>{
        return data
    }
}
