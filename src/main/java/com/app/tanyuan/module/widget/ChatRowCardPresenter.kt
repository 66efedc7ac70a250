package com.app.tanyuan.module.widget

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.tanyuan.R
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.GlideUtil
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.widget.chatrow.EaseChatRow
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter

/**
 * Chat row of a contact card (text message with int attribute type 2): the card's head and nickname
 * from the attributes cardAvatar and cardNickName, on the sender's side. ChatFragment handles the
 * bubble click (opens the card).
 */
class ChatRowCardPresenter : EaseChatRowPresenter() {

    override fun onCreateChatRow(cxt: Context, message: EMMessage, position: Int, adapter: BaseAdapter): EaseChatRow =
            ChatRowCard(cxt, message, position, adapter)

    private class ChatRowCard(context: Context, message: EMMessage, position: Int, adapter: BaseAdapter) :
            EaseChatRow(context, message, position, adapter) {

        // Set from onInflateView, which the base constructor calls.
        private lateinit var ivCardHead: ImageView
        private lateinit var tvCardNick: TextView

        override fun onInflateView() {
            orientation = VERTICAL
            val pad = CommonUtil.dp2px(context, 8f).toInt()
            setPadding(pad, pad / 2, pad, pad / 2)
            timeStampView = TextView(context)
            timeStampView.textSize = 12f
            timeStampView.gravity = Gravity.CENTER
            addView(timeStampView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            val send = message.direct() == EMMessage.Direct.SEND
            val box = LinearLayout(context)
            box.gravity = if (send) Gravity.END else Gravity.START
            addView(box, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            val bubble = LinearLayout(context)
            bubble.gravity = Gravity.CENTER_VERTICAL
            bubble.setPadding(pad, pad, pad, pad)
            bubble.setBackgroundColor(Color.WHITE)
            val headSize = CommonUtil.dp2px(context, 40f).toInt()
            ivCardHead = ImageView(context)
            bubble.addView(ivCardHead, headSize, headSize)
            tvCardNick = TextView(context)
            tvCardNick.setPadding(pad, 0, pad, 0)
            tvCardNick.setTextColor(Color.BLACK)
            bubble.addView(tvCardNick)
            val tip = TextView(context)
            tip.text = "个人名片"
            tip.textSize = 11f
            bubble.addView(tip)
            bubbleLayout = bubble
            userAvatarView = ImageView(context)
            val bubbleParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            bubbleParams.setMargins(pad, 0, pad, 0)
            if (send) box.addView(bubble, bubbleParams)
            box.addView(userAvatarView, headSize, headSize)
            if (!send) box.addView(bubble, bubbleParams)
        }

        override fun onFindViewById() {
        }

        override fun onSetUpView() {
            tvCardNick.text = message.getStringAttribute("cardNickName", "")
            GlideUtil.loadCircleImage(context, message.getStringAttribute("cardAvatar", ""), ivCardHead, R.mipmap.tx)
        }

        override fun onViewUpdate(msg: EMMessage) {
        }
    }
}
