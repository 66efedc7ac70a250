/*
 * Shows the chat conversation list, with an empty-state view, and wires tap and long-press
 * handling on its rows. A tap works out the other party from the conversation's last message and
 * asks the server for the contact list. If that account is still listed, or the lookup fails, the
 * chat screen opens; otherwise the conversation is deleted and the list refreshed. A long-press
 * asks for confirmation in a dialog before deleting the conversation.
 */
package com.app.tanyuan.module.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.module.activity.message.ChatActivity
import com.app.tanyuan.module.dialog.CancelOrOkDialog
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.SPUtils
import com.hyphenate.EMValueCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.ui.EaseConversationListFragment
import com.hyphenate.easeui.utils.EaseUserUtils
import com.hyphenate.easeui.widget.EaseConversationList

class MessageListFragment : EaseConversationListFragment(){
    override fun setUpView() {
        // The parent's list field is assigned here, before the listeners below are attached to it.
        conversationListView = view!!.findViewById<View>(R.id.list) as EaseConversationList
        //没有对话记录时候的显示
        var layout: FrameLayout = view!!.findViewById(R.id.fl_empty)
        conversationListView.setEmptyView(layout)
        conversationListView.setOnItemClickListener { parent, view, position, id ->
            var userAccount = ""
            // The signed-in account stored under "IM_ACCOUNT" decides which side of the last
            // message is the peer.
            var myAccount = SPUtils.getString(MyApplication.getInstance(), "IM_ACCOUNT")
            val conversation = conversationListView.getItem(position)
            val lastMessage = conversation.lastMessage
            if (lastMessage.from.equals(myAccount,true)){
                userAccount = lastMessage.to
            }else{
                userAccount = lastMessage.from
            }
            // The contact check is asynchronous, so the chat opens or the row is removed only when
            // a callback fires, after this listener has returned.
            EMClient.getInstance().contactManager()
                .aysncGetAllContactsFromServer(
                    object : EMValueCallBack<MutableList<String>> {
                        override fun onSuccess(value: MutableList<String>?) {
                            if (value != null && value.contains(userAccount)){
                                startChat(lastMessage.from,userAccount)
                            }else{
                                // The toast, deletion and refresh are posted to the UI thread
                                // because they touch views.
                                requireActivity().runOnUiThread {
                                    CommonUtil.toast(activity,"您和对方已不是好友")
                                    EMClient.getInstance().chatManager().deleteConversation(userAccount,true)
                                    refresh()
                                }
                            }
                        }

                        // A failed contact lookup does not block the user; the chat opens anyway.
                        override fun onError(error: Int, errorMsg: String?) {
                            startChat(lastMessage.from,userAccount)
                        }

                    }
                );

        }
        conversationListView.setOnItemLongClickListener { parent, view, position, id ->
            var userAccount = ""
            // The peer is derived the same way as for a tap.
            var myAccount = SPUtils.getString(MyApplication.getInstance(), "IM_ACCOUNT")
            val conversation = conversationListView.getItem(position)
            val lastMessage = conversation.lastMessage
            if (lastMessage.from.equals(myAccount,true)){
                userAccount = lastMessage.to
            }else{
                userAccount = lastMessage.from
            }
            var dialog = CancelOrOkDialog(activity,"确定删除该对话？")
            dialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener{
                override fun onOkClickListener() {
                    EMClient.getInstance().chatManager().deleteConversation(userAccount,true)
                    refresh()
                }

            })
            dialog.show()
            // Returning true marks the long-press as handled, so it is not also treated as a tap.
            true
        }
        // The parent's setup runs last, after the list and its listeners are in place.
        super.setUpView()

    }

    // 进入会话
    fun startChat(hxIdFrom: String,userAccount : String){
        val bundle: Bundle = Bundle().apply {
            putString("userId", userAccount)
            EaseUserUtils.getUserInfo(userAccount).userId
            putString(ChatFragment.CHAT_TYPE, ChatFragment.CHAT_SINGLE)
            putString(ChatActivity.IMACCOUNT, userAccount)
            // The displayed name is the memo if it is non-blank, otherwise the nickname; an empty
            // memo with nickname "Tom" gives "Tom".
            putString(ChatActivity.USER_NICK,if (EaseUserUtils.getUserInfo(userAccount).memo.isNullOrBlank()){
                EaseUserUtils.getUserInfo(userAccount).nickname
            }else{
                EaseUserUtils.getUserInfo(userAccount).memo
            })

        }
        // The extras carry the peer account, the single-chat type and the display name to
        // ChatActivity.
        val intent = Intent(activity, ChatActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }
}
