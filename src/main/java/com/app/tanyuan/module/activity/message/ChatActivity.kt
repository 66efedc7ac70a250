/*
 * Hosts one chat conversation: it reads the peer account id from the launching intent's extras,
 * marks that conversation as read in the chat SDK, and adds a ChatFragment to the container with
 * the same extras as its arguments. Back presses go through the fragment. When isInterception is
 * set and a FragmentBackListener is registered, the back key is passed to that listener. A new
 * intent for a different account closes this screen and starts it again.
 */
package com.app.tanyuan.module.activity.message

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import com.app.tanyuan.R
import com.app.tanyuan.module.activity.main.MainActivity
import com.app.tanyuan.module.fragment.ChatFragment
import com.gyf.barlibrary.ImmersionBar
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.ui.EaseBaseActivity
import com.hyphenate.util.EasyUtils
import com.luck.picture.lib.config.PictureConfig

class ChatActivity : EaseBaseActivity() {

    private var chatFragment: ChatFragment? = null
    var isInterception: Boolean = false
    var backListener: FragmentBackListener? = null
    var toChatUserId: String? = null

    var activityInstance: ChatActivity? = null

    val toChatUsername: String?
        get() = toChatUserId

    companion object {

        val GROUP_ID = "GROUP_ID"

        val USER_NICK = "USER_NICK"

        val IMACCOUNT = "IMACCOUNT"

        val IS_ADMIN = "IS_ADMIN"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The status bar is set up through ImmersionBar before super.onCreate, and onDestroy
        // releases it again.
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true)
            .fitsSystemWindows(true).keyboardEnable(true, 48).init()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        //set activityInstance
        activityInstance = this
        // The intent must carry extras. A launch without them throws NullPointerException at the
        // !! here.
        toChatUserId = this.intent.extras!!.getString(IMACCOUNT)
        val chatType = this.intent.extras!!.getInt("chatType")
        chatFragment = ChatFragment()
        //set the conversation as read
        val conversation =
            EMClient.getInstance().chatManager().getConversation(toChatUserId)
        // getConversation can give null when no conversation exists yet, and the safe call then
        // skips marking it read.
        conversation?.markAllMessagesAsRead()
        // The fragment receives the whole extras bundle, so keys such as IMACCOUNT, GROUP_ID and
        // chatType reach it unchanged.
        chatFragment!!.arguments = intent.extras
        supportFragmentManager.beginTransaction().add(
            R.id.container,
            chatFragment!!
        ).commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        activityInstance = null
        ImmersionBar.with(this).destroy()
    }

    override fun onNewIntent(intent: Intent) {
        // Same conversation: keep this page; otherwise reopen it with the new intent
        val username = intent.getStringExtra(IMACCOUNT)
        // The accounts are compared with string equality. If the new intent has no IMACCOUNT while
        // toChatUserId is set, the else branch restarts the screen.
        if (toChatUserId == username)
            super.onNewIntent(intent)
        else {
            finish()
            startActivity(intent)
        }
    }

    override fun onBackPressed() {
        finish()
        chatFragment!!.onBackPressed()
        // When this chat was the only activity in the task, going back opens MainActivity.
        if (EasyUtils.isSingleActivity(this)) {
            startActivity(Intent(this, MainActivity::class.java))
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key goes to the listener only when both isInterception is true and backListener
        // is set. In every other case the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && isInterception) {
            if ( backListener != null) {
                backListener!!.onbackForward()
                //返回false不拦截改事件
                return false
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //判断结果码是否为-1,若不为-1，就没必要走下面流程
        if (Activity.RESULT_OK == resultCode && PictureConfig.CHOOSE_REQUEST == requestCode) {
            Log.e("zp", "activity选择图片回调")
        }
    }

    /**
     * A callback set through backListener. onKeyDown invokes it on the back key while
     * isInterception is true.
     */
    interface FragmentBackListener{
        fun onbackForward()
    }

}
