/*
 * Lists the user's one-to-one conversations, newest first, and lets them send a contact card to
 * one of them. initData reads the card's user id, nickname and avatar from the launching intent,
 * fills the list through loadSingleChatConversationList and opens a confirmation dialog when a row
 * is tapped. Confirming builds a "[名片]" text message that carries the sender's and the card's
 * details as attributes, sends it, and then startChat opens ChatActivity for that peer. The
 * contact row passes the same card extras on to ContactBookActivity instead.
 */
package com.app.tanyuan.module.activity.message

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Pair
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.module.adapter.LatestMessageAdapter
import com.app.tanyuan.module.fragment.ChatFragment
import com.app.tanyuan.utils.SPUtils
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.event.MessageEvent
import com.hyphenate.easeui.utils.EaseUserUtils
import kotlinx.android.synthetic.main.activity_select_user_to_send_card.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import java.util.ArrayList
import java.util.Collections

class SelectUserToSendCardActivity : BaseActivity() {
    var list = arrayListOf<EMConversation>()
    /**
     * The adapter keeps a reference to this list object, so rows change only when the same list is
     * changed in place and notifyDataSetChanged is called; assigning a new list to the var would
     * leave the adapter showing the old one.
     */
    private val adapter = LatestMessageAdapter(list)
    /**
     * These three card fields are set in initData and read later by the dialog and the contact
     * row, so initData must run before either can be clicked.
     */
    private lateinit var userIdSend: String
    private lateinit var nickSend: String
    private lateinit var avatarSend: String

    companion object {
        const val USERID_SEND = "USERID_SEND"
        const val NICK_SEND = "NICK_SEND"
        const val AVATAR_SEND = "AVATAR_SEND"
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_select_user_to_send_card
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // All three extras are expected to be present, because the values are stored in non-null
        // properties.
        nickSend = intent.getStringExtra(NICK_SEND)
        userIdSend = intent.getStringExtra(USERID_SEND)
        avatarSend=intent.getStringExtra(AVATAR_SEND)
        tv_title.text = "选择一个用户"
        tv_cancel.setOnClickListener { finish() }
        iv_back.visibility = View.GONE
        tv_cancel.visibility = View.VISIBLE
        rcUser.layoutManager = LinearLayoutManager(this)
        rcUser.adapter = adapter

        // The list is filled only after the adapter is attached, so the notify call that follows
        // is what makes the rows appear.
        list.addAll(loadSingleChatConversationList())
        adapter.notifyDataSetChanged()

        clContact.setOnClickListener {
            startActivity<ContactBookActivity>(
                "FROM" to "FROM_SEND_CARD",
                NICK_SEND to nickSend,
                USERID_SEND to userIdSend,
                AVATAR_SEND to intent.getStringExtra(AVATAR_SEND)
            )
        }
        // position indexes the shared list, and the dialog callbacks read list[position] again
        // when they run.
        adapter.setOnItemClickListener { _, _, position ->
            //发送给哪个对象
            val dialog = MaterialDialog.Builder(this)
                .title("发送给：")
                .positiveColor(Color.parseColor("#ffff6f00"))
                .positiveText("确定")
                .negativeColor(Color.parseColor("#6F5D5B"))
                .negativeText("取消")
                .customView(R.layout.dialog_send_card, false)
                .onPositive { _, which ->
                    val lastMessage = list[position].lastMessage
                    // The peer is whichever side of the last message is not the logged-in IM
                    // account. For example, if the own account is "a" and the last message went
                    // from "a" to "b", the card goes to "b"; if it came from "b", it also goes to
                    // "b".
                    val from = lastMessage.from
                    //根据发信人和收信人 判断谁在和我说话
                    val to = if (from ==
                        SPUtils.getString(this, "IM_ACCOUNT")
                    ) list[position].lastMessage.to else list[position].lastMessage.from
                    //发送文本消息
                    val message = EMMessage.createTxtSendMessage("[名片]", to)
                    //用户头像
                    val userPic = SPUtils.getString(MyApplication.getInstance(), "FACE_IMG")
                    //用户昵称
                    val userNick = SPUtils.getString(MyApplication.getInstance(), "NICK")
                    val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
                    message.setAttribute("nickName", userNick)
                    message.setAttribute("avatar", userPic)
                    message.setAttribute("userId", userId)
                    message.setAttribute("type", 2)//2、名片
                    message.setAttribute("cardNickName", nickSend)
                    message.setAttribute("cardAvatar", avatarSend)
                    message.setAttribute("cardUserID", userIdSend)
                    //看下收信人的信息
                    message.setAttribute(
                        "reciverAvatar",
                        EaseUserUtils.getUserInfo(list[position].lastMessage.userName).avatar
                    )
                    // The receiver's avatar and nickname are looked up by the last message's
                    // userName, the same key that startChat later receives.
                    message.setAttribute(
                        "reciverNick",
                        EaseUserUtils.getUserInfo(list[position].lastMessage.userName).nickname
                    )
                    // The chat screen opens right after the send call, without waiting for the
                    // send to finish or fail.
                    EMClient.getInstance().chatManager().sendMessage(message)
                    val userAccount = list[position].lastMessage.userName
                    startChat(userAccount)
                }.show()
            // The custom view is filled in after show(), and the ?.let skips this step if the
            // dialog has no custom view.
            val customView = dialog.customView
            customView?.let {
                val ivUserPic = it.findViewById<ImageView>(R.id.ivUser)
                val user_nick = it.findViewById<TextView>(R.id.tvNick)
                val tvMessage = it.findViewById<TextView>(R.id.tvMessage)
                val tvCard = it.findViewById<TextView>(R.id.tvCard)
                //发送给xx

                EaseUserUtils.setUserAvatar(
                    this@SelectUserToSendCardActivity,
                    list[position].lastMessage.userName, ivUserPic
                )
                user_nick.text =
                    EaseUserUtils.getUserInfo(list[position].lastMessage.userName).nickname
                //发送对象：名片
                tvCard.text = "[个人名片]$nickSend"
            }
        }

    }

    /**
     * 加载单聊会话列表
     */
    private fun loadSingleChatConversationList(): MutableList<EMConversation> {
        //获取所有单聊会话
        val conversations = EMClient.getInstance().chatManager()
            .getConversationsByType(EMConversation.EMConversationType.Chat)
        // Each conversation is paired with the time of its last message, read once here, so the
        // sort compares fixed numbers.
        val sortList = mutableListOf<Pair<Long, EMConversation>>()
        // Iteration holds the collection's lock so the loop runs while holding it.
        synchronized(conversations) {
            for (conversation in conversations) {
                // Only conversations that have at least one message get a row, so lastMessage is
                // read only for those.
                if (conversation.allMessages.size != 0) {
                    sortList.add(Pair(conversation.lastMessage.msgTime, conversation))
                }
            }
        }
        // If sorting throws, the error is printed and the list keeps its unsorted order instead of
        // failing the screen.
        try {
            sortConversationByLastChatTime(sortList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val list: MutableList<EMConversation> = ArrayList(sortList.map { it.second })
        //统计未读消息数
        var unreadCount = 0
        list.forEach {
            unreadCount += it.unreadMsgCount
        }
        // The total unread count is posted on the event bus. For example, conversations with 2 and
        // 3 unread messages post 5.
        EventBus.getDefault().post(MessageEvent.UnReadMsgEvent(unreadCount))
        return list
    }

    /**
     * The comparator sorts in descending time order: for times 100 and 200, con2 is larger, so it
     * returns 1 and the 200 entry comes first. Equal times return 0.
     */
    private fun sortConversationByLastChatTime(conversationList: List<Pair<Long, EMConversation>>) {
        Collections.sort(conversationList) { con1, con2 ->
            if (con1.first == con2.first) {
                0
            } else if (con2.first > con1.first) {
                1
            } else {
                -1
            }
        }
    }

    /**
     * The same account is passed both as "userId" and under IMACCOUNT, and the nickname comes from
     * EaseUserUtils for that account.
     */
    fun startChat(userAccount: String) {
        val args = Bundle()
        //聊天的userId
        args.putString("userId", userAccount)
        //单聊
        args.putString(
            ChatFragment.CHAT_TYPE,
            ChatFragment.CHAT_SINGLE
        )
        args.putString(
            ChatActivity.IMACCOUNT,
            userAccount
        )
        args.putString(
            ChatActivity.USER_NICK,
            EaseUserUtils.getUserInfo(userAccount).nickname
        )
        val starIntent = Intent(this, ChatActivity::class.java)
        starIntent.putExtras(args)
        startActivity(starIntent)
    }
}
