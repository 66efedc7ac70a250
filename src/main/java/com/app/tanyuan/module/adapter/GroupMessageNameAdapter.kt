/*
 * Lists the chosen group names for a group message. View type 1 is a name row and type 2 is an add
 * button, and init maps each type to its own layout.
 */
package com.app.tanyuan.module.adapter

import com.app.tanyuan.R
import com.app.tanyuan.entity.im.GroupBean
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * description：群发消息-群组名称 Adapter
 */
class GroupMessageNameAdapter(data: ArrayList<GroupBean>) : BaseMultiItemQuickAdapter<GroupBean, BaseViewHolder>(data) {

    init {
        // 2：添加按钮，1：群组名称
        addItemType(2, R.layout.layout_image_add)
        addItemType(1, R.layout.item_group_send)
    }

    override fun convert(helper: BaseViewHolder, item: GroupBean) {
        val itemViewType = helper.itemViewType
        if (itemViewType == 1) {
            // Each name gets a trailing '、', so consecutive rows read as a joined list, for
            // example names A and B show as A、B、.
            helper.setText(R.id.tvGroupName, item.groupName + "、")
        }
        // clAdd is registered on every row, whatever its view type.
        helper.addOnClickListener(R.id.clAdd)
    }

}
