/*
 * Shows one row per EMConversation, with the name and avatar of the sender of that conversation's
 * last message, both looked up through EaseUserUtils.
 */
package com.app.tanyuan.module.adapter

import android.widget.ImageView
import com.app.tanyuan.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hyphenate.chat.EMConversation
import com.hyphenate.easeui.utils.EaseUserUtils
import java.util.ArrayList

class LatestMessageAdapter(val dataList: ArrayList<EMConversation>) : BaseQuickAdapter<EMConversation, BaseViewHolder>(R.layout.item_latest_message, dataList) {
    override fun convert(helper: BaseViewHolder, item: EMConversation) {
        // Both the nickname and the avatar are keyed by the last message's userName, so the row
        // shows whoever sent the latest message.
        val info = EaseUserUtils.getUserInfo(item.lastMessage.userName)
        helper.setText(R.id.tvName, info.nickname)
        EaseUserUtils.setUserAvatar(mContext, item.lastMessage.userName, helper.getView<ImageView>(R.id.ivUser))
    }
}
