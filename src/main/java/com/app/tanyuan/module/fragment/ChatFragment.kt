/*
 * Customizes the EaseUI chat screen for single and group conversations. onCreateView reads the
 * fragment arguments: the title name, the peer account and, for group chats, the group id and
 * admin flag. setUpView then installs this fragment as its own helper, sets up the title bar,
 * group controls and input menu, and subscribes to sticky remark events. Messages passed to
 * onSetMessageAttributes are stamped with the stored nickname, avatar and id of the local user. A
 * "type" attribute of 2 marks a shared contact card, which gets its own row presenter and opens
 * CardActivity when tapped.
 */
package com.app.tanyuan.module.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.PictureSelectorConfig
import com.app.tanyuan.event.RefreshRemarkEvent
import com.app.tanyuan.event.SelectGroupEvent
import com.app.tanyuan.module.activity.message.CardActivity
import com.app.tanyuan.module.activity.message.ChatActivity
import com.app.tanyuan.module.activity.message.GroupActivity
import com.app.tanyuan.module.activity.message.GroupMemberActivity
import com.app.tanyuan.module.widget.ChatRowCardPresenter
import com.app.tanyuan.utils.SPUtils
import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.domain.EaseEmojicon
import com.hyphenate.easeui.ui.EaseChatFragment
import com.hyphenate.easeui.utils.EaseUserUtils
import com.hyphenate.easeui.widget.EaseChatInputMenu
import com.hyphenate.easeui.widget.EaseVoiceRecorderView
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter
import com.hyphenate.exceptions.HyphenateException
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.tools.PictureFileUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import java.io.File

class ChatFragment : EaseChatFragment(), EaseChatFragment.EaseChatFragmentHelper {


    /**
     * Reads the profile values saved in SPUtils under FACE_IMG, NICK and USER_ID and attaches them
     * as message attributes. It sets "type" to 1, which the row provider below treats as an
     * ordinary message, while shared cards carry 2.
     */
    override fun onSetMessageAttributes(message: EMMessage) {
        val faceImg:String? = SPUtils.getString(MyApplication.getInstance(), "FACE_IMG")
        val nick:String? = SPUtils.getString(MyApplication.getInstance(), "NICK")
        val userId:String? = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        message.setAttribute("nickName", nick)
        message.setAttribute("avatar", faceImg)
        message.setAttribute("userID", userId)
        message.setAttribute("type", 1)
    }

    override fun onAvatarClick(username: String?) {
        // Matching the stored IM_ACCOUNT means the user tapped their own avatar, which opens
        // CardActivity with the stored USER_ID. For anyone else the id is resolved through
        // EaseUserUtils, and nothing opens when that id is null.
        if (username == SPUtils.getString(activity, "IM_ACCOUNT")) {
            requireActivity().startActivity<CardActivity>("USER_ID" to SPUtils.getString(activity, "USER_ID"))
        } else {
            val easeUser = EaseUserUtils.getUserInfo(username)
            easeUser.userId?.also {
                requireActivity().startActivity<CardActivity>("USER_ID" to it)
            }

        }

    }

    override fun onAvatarLongClick(username: String?) {

    }

    //点击消息气泡
    override fun onMessageBubbleClick(message: EMMessage?): Boolean {
        // getIntAttribute with default 0 yields 0 when the attribute is absent, so only messages
        // explicitly typed 2 open CardActivity in TYPE_FROM_CARD_SHARE mode.
        if (message != null && message.getIntAttribute("type", 0) == 2) {
            var intent = Intent(context, CardActivity::class.java);
            intent.putExtra("TYPE_FROM", CardActivity.TYPE_FROM_CARD_SHARE);
            // If cardUserID cannot be read, the exception is printed and CardActivity still starts
            // without a USER_ID extra.
            try {
                intent.putExtra("USER_ID", message.getStringAttribute("cardUserID"));
            } catch (e: HyphenateException) {
                e.printStackTrace()
            }
            activity!!.startActivity(intent);
        }
        // Returns false even after opening a card, so the click is never reported as consumed.
        return false;
    }

    //长按消息气泡
    override fun onMessageBubbleLongClick(message: EMMessage?) {

    }

    //扩展点击事件
    override fun onExtendMenuItemClick(itemId: Int, view: View?): Boolean {
        return false;
    }

    //进入群明细
    override fun onEnterToChatDetails() {

    }

    //自定义消息 提供者
    override fun onSetCustomChatRowProvider(): EaseCustomChatRowProvider? {
        // Both methods below use the same test for a card row: a text message whose int "type"
        // attribute is 2. A missing attribute throws HyphenateException, which leaves the default
        // of 1, so such a message is not treated as a card.
        return object : EaseCustomChatRowProvider {
            override fun getCustomChatRowType(message: EMMessage): Int {
                if (message.type == EMMessage.Type.TXT) {

                    var type = 1;
                    try {
                        type = message.getIntAttribute("type");
                    } catch (e: HyphenateException) {
                    }

                    if (type == 2) {
                        // Received and sent cards get the distinct view types 1 and 2, matching a
                        // type count of 2. Every non-card message gets 0.
                        return if (message.direct() == EMMessage.Direct.RECEIVE) {
                            MESSAGE_CARD_RECEIVE;
                        } else {
                            MESSAGE_CARD_SEND;
                        }
                    }
                }

                return 0;
            }

            override fun getCustomChatRow(
                message: EMMessage,
                position: Int,
                adapter: BaseAdapter?
            ): EaseChatRowPresenter? {

                if (message.type == EMMessage.Type.TXT) {

                    var type = 1;
                    try {
                        type = message.getIntAttribute("type");
                    } catch (e: HyphenateException) {
                    }

                    if (type == 2) {
                        // One presenter class serves both directions; every other message gets
                        // null here.
                        return ChatRowCardPresenter()
                    }
                }

                return null;
            }

            override fun getCustomChatRowTypeCount(): Int {
                return 2;
            }
        }
    }

    /**
     * MESSAGE_CARD_RECEIVE and MESSAGE_CARD_SEND are the custom row view types. CHAT_TYPE is the
     * argument key, whose value onCreateView compares with CHAT_GROUP.
     */
    companion object {
        val MESSAGE_CARD_RECEIVE = 1
        val MESSAGE_CARD_SEND = 2

        val CHAT_TYPE = "CHAT_TYPE"
        val CHAT_SINGLE = "CHAT_SINGLE"
        val CHAT_GROUP = "CHAT_GROUP"

    }

    /**
     * These are filled from the arguments in onCreateView. groupId and isAdmin are set only for
     * CHAT_GROUP, so groupId stays uninitialized in a single chat and may only be read on the
     * chatType 2 paths.
     */
    private var isAdmin: Boolean = false
    private lateinit var groupId: String
    private lateinit var nickName: String
    private lateinit var imAccount: String


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Arguments must be present before the view is created. nickName and imAccount are read
        // for every chat type, before super.onCreateView builds the view that setUpView later
        // configures.
        if (arguments!!.getString(CHAT_TYPE) == CHAT_GROUP) {
            groupId = arguments!!.getString(ChatActivity.GROUP_ID)
            isAdmin = arguments!!.getBoolean(ChatActivity.IS_ADMIN)
        }
        nickName = arguments!!.getString(ChatActivity.USER_NICK)
        imAccount = arguments!!.getString(ChatActivity.IMACCOUNT)
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    override fun setUpView() {
        // The helper is set before super.setUpView, so this fragment's callbacks are available
        // while the base setup runs.
        setChatFragmentHelper(this)
        super.setUpView()
        titleBar.setTitle(nickName)
        // Registered once imAccount and the title are set, so a sticky remark delivered at once
        // finds them and is not overwritten by nickName; unregistered in onDestroy. setUpView can
        // run again for the same instance, and a second register would be a duplicate.
        EventBus.getDefault().register(this)
        titleBar.setRightImageResource(R.drawable.lt_nav_bar_icon_gr)

        // The group-message button starts hidden. It is shown only in a group chat (chatType 2)
        // when isAdmin is true, and group chats also hide the input menu.
        ivGroupMessage.visibility = View.GONE
        if (chatType
            == 1
        ) { // 单聊
        } else {
            if (chatType == 2) { // 群聊
                inputMenu.visibility = View.GONE
                if (isAdmin) {
                    ivGroupMessage.visibility = View.VISIBLE
                    ivGroupMessage.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // The group id is posted as a sticky event before GroupActivity
                            // starts, so that activity can receive it after it subscribes.
                            EventBus.getDefault()
                                .postSticky(SelectGroupEvent.SingleSelectGroupEvent(groupId));
                            requireActivity().startActivity<GroupActivity>()
                        }
                    })
                }
            }
        }
        // In a single chat the right button opens the peer's card, with the id resolved from
        // imAccount. In a group chat it opens the member list with the group id and the title
        // name.
        titleBar.setRightLayoutClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (chatType == 1) {
                    val easeUser = EaseUserUtils.getUserInfo(imAccount)
                    easeUser.userId?.let {
                        requireActivity().startActivity<CardActivity>("USER_ID" to it)
                    }
                } else if (chatType == 2) {
                    requireActivity().startActivity<GroupMemberActivity>(
                        "GROUP_ID" to groupId,
                        "GROUP_NAME" to nickName
                    )
                }
            }
        })
        setRefreshLayoutListener()

        listener()


    }


    /**
     * Wires the text, voice and big-expression callbacks of the input menu, plus the camera and
     * image callbacks of the extend menu. It is called from setUpView once inputMenu exists.
     */
    private fun listener() {
        inputMenu.setChatInputMenuListener(object : EaseChatInputMenu.ChatInputMenuListener {

            override fun onTyping(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun onSendMessage(content: String) {
                sendTextMessage(content)
            }

            override fun onPressToSpeakBtnTouch(v: View, event: MotionEvent): Boolean {
                // A storage and audio permission request is issued on every touch event of the
                // speak button, and its callbacks are empty. The touch is passed to
                // voiceRecorderView either way, and its callback sends the finished recording as a
                // voice message.
                XXPermissions.with(getActivity() as Activity?)
                    .permission(Permission.WRITE_EXTERNAL_STORAGE, Permission.RECORD_AUDIO)
                    .request(object :
                        OnPermission {
                        override fun hasPermission(
                            granted: MutableList<String>?,
                            isAll: Boolean
                        ) {
                        }

                        override fun noPermission(denied: MutableList<String>?, quick: Boolean) {
                        }
                    })
                return voiceRecorderView.onPressToSpeakBtnTouch(v, event,
                    EaseVoiceRecorderView.EaseVoiceRecorderCallback { voiceFilePath, voiceTimeLength -> sendVoiceMessage(voiceFilePath, voiceTimeLength) })
            }

            override fun onBigExpressionClicked(emojicon: EaseEmojicon) {
                sendBigExpressionMessage(emojicon.name, emojicon.identityCode)
            }

        })
        easeMenuItemClick = object : EaseChatFragment.EaseMenuItemClick {
            override fun onCameraClick() {
                // The camera capture starts only from hasPermission. noPermission is empty, so a
                // denial does nothing visible.
                XXPermissions.with(getActivity() as Activity?)
                    .permission(Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE)
                    .request(object :
                        OnPermission {
                        override fun hasPermission(
                            granted: MutableList<String>?,
                            isAll: Boolean
                        ) {
                            selectPicFromCamera();
                        }

                        override fun noPermission(denied: MutableList<String>?, quick: Boolean) {
                        }
                    })
            }

            override fun onImageClick() {
                // The gallery path works the same way, with only the storage permission requested
                // before selectLocalPic runs.
                XXPermissions.with(getActivity() as Activity?)
                    .permission(Permission.WRITE_EXTERNAL_STORAGE)
                    .request(object :
                        OnPermission {
                        override fun hasPermission(
                            granted: MutableList<String>?,
                            isAll: Boolean
                        ) {
                            selectLocalPic()
                        }

                        override fun noPermission(denied: MutableList<String>?, quick: Boolean) {
                        }
                    })
            }


        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("zp", "fragment选择图片回调")
        // Only an OK result with PictureConfig.CHOOSE_REQUEST is handled. Just the first selected
        // item is sent, and only when isCompressed is true; its compressPath is turned into a file
        // Uri for sendPicByUri.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList =
                        PictureSelector.obtainMultipleResult(data)
                    // media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    if (selectList.size > 0) {
                        val pictureBean = selectList[0]
                        if (pictureBean.isCompressed) {
                            var url = pictureBean.compressPath
                            sendPicByUri(Uri.fromFile(File(url)));
                        }

                    }
                }
            }
        }
    }

    /**
     * 从相册选择
     */
    fun selectLocalPic() {
        // Starts the single-picture selector from this fragment. onActivityResult handles the
        // selection under PictureConfig.CHOOSE_REQUEST.
        PictureSelectorConfig.initSingleConfig(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the picture selector's cache directory, then removes the EventBus registration
        // made in setUpView.
        PictureFileUtils.deleteCacheDirFile(context)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Because the subscription is sticky, a remark posted before this screen registered is still
     * delivered, and delivery runs on the main thread. The title changes only when the event's
     * userId equals the id resolved from imAccount, the peer of this chat.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun refreshRemark(event: RefreshRemarkEvent) {
        val userId = event.userId
        val easeUser = EaseUserUtils.getUserInfo(imAccount)
        if (userId == easeUser.userId) {
            titleBar.setTitle(event.remark)
        }
    }
}
