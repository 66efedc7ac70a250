/*
 * Binds each string item to a conversation row with a fixed content line and date, adds an unread
 * badge whose count is the item parsed as a number, and clears that badge when the row is tapped.
 */
package com.app.tanyuan.module.adapter

import android.os.Bundle
import android.widget.ImageView
import com.app.tanyuan.R
import com.app.tanyuan.utils.BadgeUtil
import com.app.tanyuan.utils.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.util.ArrayList

class MessageConversationAdapter(val dataList: ArrayList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_message_conversation, dataList) {
    override fun convert(helper: BaseViewHolder, item: String) {
        // Only the nickname depends on the item, which is added after a fixed prefix. The content
        // and date are constant text.
        helper.setText(R.id.tv_message_user_nickname, "景小胖" + item).setText(R.id.tv_message_user_content, "我跟小明正在参加幼儿园组织的亲子活动").setText(R.id.tv_message_conversation_date, "2018/09/03")
        GlideUtil.loadCircleImage(mContext, "", helper.getView<ImageView>(R.id.iv_message_user_head), R.mipmap.tx)
        // The item must be a decimal integer. For example, "3" gives a badge of 3, and a
        // non-numeric string makes parseInt throw NumberFormatException.
        val badge = BadgeUtil.setCommonBadge(mContext, helper.getView(R.id.iv_message_user_head), Integer.parseInt(item))
        helper.itemView.setOnClickListener {
            //数字清零
            badge.setBadgeNumber(0)
            val bundle = Bundle()
            bundle.putString("userId", "13000000000")
        }
    }
}
