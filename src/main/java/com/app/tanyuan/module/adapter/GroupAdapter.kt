/*
 * Binds the user's group rows: name, source label and logo, with either an arrow and unread badge
 * or a checkbox, depending on isGroupMessage. The checkbox mirrors each item's isChecked field, so
 * selection lives on the items rather than in the adapter.
 */
package com.app.tanyuan.module.adapter

import android.widget.CheckBox
import android.widget.ImageView
import android.view.View
import com.app.tanyuan.R
import com.app.tanyuan.entity.im.GroupBean
import com.app.tanyuan.utils.BadgeUtil
import com.app.tanyuan.utils.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 我的群
 */
class GroupAdapter(private val data:ArrayList<GroupBean>) :BaseQuickAdapter<GroupBean,BaseViewHolder>(R.layout.item_my_group,data){
    /**
     * When true, rows show a checkbox for picking groups; when false, the arrow and unread badge
     * show.
     */
    private var isGroupMessage :Boolean = false

    override fun convert(helper: BaseViewHolder, item: GroupBean) {
        var cbSelect = helper.getView<CheckBox>(R.id.cbSelect)
        var ivArrow = helper.getView<ImageView>(R.id.ivArrow)
        if (isGroupMessage){
            ivArrow.visibility = View.GONE
            cbSelect.visibility = View.VISIBLE
        }else{
            // The badge is set only in this branch, so in checkbox mode BadgeUtil is not called
            // for the row.
            ivArrow.visibility = View.VISIBLE
            cbSelect.visibility = View.GONE

            //未读消息角标
            BadgeUtil.setCommonBadge(mContext,helper.getView(R.id.frameLayout), item.unReadMsgCount)
        }
        // Set on every bind from the item, so a recycled checkbox never keeps an earlier row's
        // state.
        cbSelect.isChecked = item.isChecked
        helper.setText(R.id.tv_group_name,item.groupName)
                .setText(R.id.tv_group_from,item.signName)
        GlideUtil.loadImage(mContext,item.logo,helper.getView(R.id.iv_group_img),R.drawable.iv_default_shape)
    }

    /**
     * Does not notify the adapter; rows already on screen keep their old layout until the caller
     * triggers a redraw.
     */
    fun setGroupMessage(isGroupMessage :Boolean){
        this.isGroupMessage = isGroupMessage
    }

    override fun getData():ArrayList<GroupBean>{
        return data
    }
}
