/*
 * Shows the user's contact list in one of several modes picked by the FROM intent extra: plain
 * friends, picking a card recipient, adding friends to a group, or matching the phone book against
 * the server. initData registers for EventBus first, then sets up the mode, the indexed contact
 * list and the listeners; network replies later fill contactList, which every click handler
 * indexes by position. contactList is the shared state: the adapter shows it, the click handlers
 * look friends up in it by friendId or mobile, and remark or group events change it. Search either
 * queries friends by nickname or resends the phone book with a search condition, depending on the
 * mode.
 */
package com.app.tanyuan.module.activity.message

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.im.FriendBean
import com.app.tanyuan.entity.im.FriendSearchEntity
import com.app.tanyuan.entity.im.GroupMemberBean
import com.app.tanyuan.event.AddGroupMemberEvent
import com.app.tanyuan.event.RefreshRemarkEvent
import com.app.tanyuan.module.adapter.ContactAdapter
import com.app.tanyuan.module.adapter.SearchUserAdapter
import com.app.tanyuan.module.fragment.ChatFragment
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.GlideUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.app.tanyuan.utils.im.DemoHelper
import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.utils.EaseUserUtils
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import kotlinx.android.synthetic.main.activity_contact_book.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.json.JSONArray
import org.json.JSONObject

class ContactBookActivity : BaseActivity() {
    /**
     * Mode chosen by the caller through the FROM extra; it decides the setup branch in initData,
     * how loadContactData filters, and what a contact click does.
     */
    private lateinit var from: String
    /**
     * One of the TYPE_ constants, handed to ContactAdapter so it can lay out rows for the mode; it
     * also routes searches in the editor listener.
     */
    private var type: Int = 0
    /**
     * Current group members, filled only by the sticky GroupMembersEvent; loadContactData uses it
     * to hide friends who are already in the group.
     */
    private val memberList = arrayListOf<GroupMemberBean>()
    private lateinit var searchUserList: ArrayList<FriendBean>
    private lateinit var searchUserAdapter: SearchUserAdapter
    private lateinit var contactAdapter: ContactAdapter
    private lateinit var groupId: String
    private lateinit var groupName: String
    /**
     * Every click handler finds its FriendBean here by matching friendId or mobile, then works
     * with that index, so this list and the adapter's data must stay in step.
     */
    internal val contactList = arrayListOf<FriendBean>() // 原来的联系人列表
    private val tempContactList = arrayListOf<FriendBean>()
    private lateinit var nickSend: String // 名片的昵称
    private lateinit var userIdSend: String // 名片的用户id
    private lateinit var avatarSend: String // 名片的头像
    private var isAddGroup = false

    companion object {
        /**
         * Row layout types passed to ContactAdapter; set in initData from the FROM mode.
         */
        const val TYPE_CONTACT = 0
        const val TYPE_ADD_GROUP_MEMBER = 1
        const val TYPE_MOBILE_CONTACT = 2
        const val GROUP_ID = "GROUP_ID"
        const val GROUP_NAME = "GROUP_NAME"
        const val FROM = "FROM"
        /**
         * Values of the FROM extra; any other value, or FROM_MESSAGE, goes through the default
         * branch of initData.
         */
        const val FROM_MESSAGE = "FROM_MESSAGE"
        const val FROM_SEND_CARD = "FROM_SEND_CARD"
        const val FROM_ADD_GROUP_MEMBER = "FROM_ADD_GROUP_MEMBER"
        const val FROM_ADD_MOBILE_CONTACT = "FROM_ADD_MOBILE_CONTACT"
    }

    override fun setLayoutId() = R.layout.activity_contact_book

    override fun initData() {
        // Registered before anything loads so that sticky events, such as the group member list,
        // are delivered during register and memberList is filled before the friend list reply is
        // filtered.
        EventBus.getDefault().register(this)
        from = intent.getStringExtra(FROM)
        iv_back.setOnClickListener { finish() }
        // The page stays in the loading state until a network reply sets NORMAL or ERROR.
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        when (from) {
            FROM_ADD_GROUP_MEMBER -> {
                groupId = intent.getStringExtra(GROUP_ID)
                groupName = intent.getStringExtra(GROUP_NAME)
                tvFinish.visibility = View.VISIBLE
                type = TYPE_ADD_GROUP_MEMBER
                // Header row at the top of the container; tapping it shows the group's QR code
                // dialog.
                val headerView = LayoutInflater.from(this).inflate(R.layout.header_contact_add_group_member, llContainer, false)
                headerView.setOnClickListener { groupQRCode() }
                llContainer.addView(headerView, 0)
                initSearchLayout()
                // The reply is observed on the main thread and so arrives after initData returns,
                // by which time contactAdapter below has been created.
                loadContactData()
            }
            FROM_ADD_MOBILE_CONTACT -> {
                type = TYPE_MOBILE_CONTACT
                // In phone book mode the device contacts are read only after READ_CONTACTS is
                // granted; without it the page shows a toast, and a denial also closes the page.
                XXPermissions.with(this@ContactBookActivity).permission(Permission.READ_CONTACTS).request(object : OnPermission {
                    override fun hasPermission(granted: MutableList<String>?, isAll: Boolean) {
                        if (isAll) {
                            // An empty condition is sent on the first load; searches later resend
                            // the phone book with the typed text.
                            getMobileContactFromServer("")
                        } else {
                            CommonUtil.toast(this@ContactBookActivity, "没有相关权限")
                        }
                    }

                    override fun noPermission(denied: MutableList<String>?, quick: Boolean) {
                        CommonUtil.toast(this@ContactBookActivity, "没有相关权限")
                        finish()
                    }
                })

            }
            else -> {
                initSearchLayout()
                loadContactData()
            }
        }
        // Created after the mode branch so the adapter gets the final type; async replies started
        // above use it only once they return.
        index_layout_contact.setLayoutManager(LinearLayoutManager(this))
        index_layout_contact.setIndexBarVisibility(false)
        contactAdapter = ContactAdapter(this, type)
        index_layout_contact.setAdapter(contactAdapter)
        listener()
    }

    private fun listener() {
        contactAdapter.setOnItemClickListener(object : ContactAdapter.OnItemClickListener {
            override fun onItemClick(view: View, originalPosition: Int, positionMap: Map<Int, String>) {
                // The adapter reports friendIds keyed by the original list position, so the friend
                // is found by id rather than by the clicked row index, which can differ once the
                // list is sorted into index sections.
                val friendId = positionMap[originalPosition] // 获取friendId
                Log.e("zp", "friendId:$friendId")
                contactList.forEachIndexed { index, friendBean ->
                    if (friendBean.friendId == friendId) {
                        // Called once for each contact whose friendId matches.
                        contactItemClick(index)
                    }
                }
            }
        })
        contactAdapter.setOnMobileContactStatusClickListener(object : ContactAdapter.onMobileContactStatusClickListener {
            override fun onMobileContactStatusClick(itemView: View, originalPosition: Int, positionMap: MutableMap<Int, String>) {
                // Here the map holds phone numbers, so the contact is matched by mobile.
                val phone = positionMap[originalPosition]
                contactList.forEachIndexed { index, friendBean ->
                    if (friendBean.mobile == phone) {
                        // Status 0 sends an SMS invite; status 1 asks for a verification message
                        // and sends a friend request; other statuses do nothing here.
                        when (friendBean.contactStatus) {
                            0 -> sendInviteSms(index)
                            1 -> {
                                MaterialDialog.Builder(this@ContactBookActivity)
                                        .title("好友验证")
                                        .input("请输入验证消息", "", object : MaterialDialog.InputCallback {
                                            override fun onInput(dialog: MaterialDialog, sequence: CharSequence?) {
                                                // The dialog limits the message to 0 to 10
                                                // characters and colours the counter when it goes
                                                // over.
                                                addFriend(sequence.toString(), friendBean.friendId)
                                            }
                                        })
                                        .inputRange(0, 10, ContextCompat.getColor(this@ContactBookActivity, R.color.color_F34001))
                                        .positiveText(getString(R.string.sure))
                                        .negativeText(getString(R.string.cancel))
                                        .show()
                            }
                        }
                    }
                }

            }
        })
        // 确认添加群成员按钮的点击事件
        tvFinish.setOnClickListener {
            val tempList = arrayListOf<FriendBean>()
            var accountArray = ""
            var userIdArray = ""
            // Collects checked friends into two comma-joined strings: for checked ids a and b,
            // userIdArray becomes "a,b," and the trailing comma is cut below to give "a,b".
            for (friendBean in contactList) {
                if (friendBean.isChecked) {
                    tempList.add(friendBean)
                    accountArray += friendBean.imaccount + ","
                    userIdArray += friendBean.friendId + ","
                }
            }
            // With nothing checked no request is sent; the non-empty branch relies on at least one
            // trailing comma to cut.
            if (tempList.size == 0) {
                CommonUtil.toast(this, "请选择成员")
            } else {
                accountArray = accountArray.substring(0, accountArray.length - 1)
                userIdArray = userIdArray.substring(0, userIdArray.length - 1)
                addGroupMember(groupId, accountArray, userIdArray)
            }
        }


        // 搜索好友--> 搜索框监听
        et_search_user_nickname.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Fires on the keyboard's send or done action, or on a hardware Enter key press;
                // key releases are ignored.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE ||
                        event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_DOWN == event.action) {
                    val search = et_search_user_nickname.text.toString()
                    val searchCondition = search.trim()
                    // Text that is only spaces is trimmed to empty and starts no search.
                    if (searchCondition.isNotEmpty()) {
                        // Phone book mode resends the whole phone book with the condition; other
                        // modes search friends by nickname.
                        if (type == TYPE_MOBILE_CONTACT) {
                            getMobileContactFromServer(searchCondition)
                        } else {
                            searchFriend(searchCondition)
                        }

                    }
                }
                // Returning false leaves the event unconsumed, so the keyboard's own handling
                // still runs.
                return false
            }
        })

        et_search_user_nickname.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Emptying the field, by typing or through ibDel, hides the search results and
                // brings back the full contact list.
                if (s == null || s.isEmpty()) {
                    ibDel.visibility = View.GONE
                    rc_search_result.visibility = View.GONE
                    index_layout_contact.visibility = View.VISIBLE

                } else {
                    ibDel.visibility = View.VISIBLE
                }

            }

        })
        // 清空搜索结果
        ibDel.setOnClickListener {
            // Setting the text to empty triggers onTextChanged above, which also hides the delete
            // button.
            clearSearchResult()
        }
        // 重试按钮点击事件
        status_view.setOnRetryClickListener(object : StatusLayout.IOnRetryClickListener {
            override fun onRetryClick() {
                status_view.chagePageStatus(StatusLayout.PageState.LOADING)
                // Retry reloads the friend list; the earlier failed load added nothing to
                // contactList, so no duplicates come from it.
                loadContactData()
            }
        })

    }


    /**
     * Sticky, so a remark change posted while this page was closed still arrives; if it arrives
     * during register, contactList is still empty and the check below skips it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun refreshRemark(event: RefreshRemarkEvent) {
        if (contactList.size > 0) {
            contactList.forEach {
                if (it.friendId == event.userId) {
                    // Changes the remark on the matching friend objects held in contactList, then
                    // redraws the list.
                    it.memoName = event.remark
                }
            }
            contactAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Server-side nickname search for the current user's friends; the loading indicator is hidden
     * on both success and error, and results replace the list on screen.
     */
    private fun searchFriend(searchCondition: String) {
        val userId = SPUtils.getString(this, "USER_ID")
        showLoading()
        RetrofitHelper.getIMApi()
                .searchFriend(userId, searchCondition)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    showSearchResult(it.data)
                }, {
                    hideLoading()
                })
    }

    /**
     * Appends the server's friend list to contactList; the list is not cleared first, so this runs
     * once per successful load.
     */
    private fun loadContactData() {
        val map = HashMap<String, String>()
        val userId = SPUtils.getString(this, "USER_ID")
        map["userId"] = userId
        RetrofitHelper.getIMApi()
                .getFriendList(map)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // In group mode friends already in the group are skipped: friends a, b and c
                    // with member b leave a and c to choose from.
                    if (from == FROM_ADD_GROUP_MEMBER) {
                        // 获取群成员的id
                        val memberUserList = ArrayList<String>()
                        memberList.forEach { memberUserList.add(it.userId) }
                        it.data.friendList.forEach {
                            // 要在好友列表 减去 群成员,剩下未在的群的成员,显示在联系人列表
                            if (!memberUserList.contains(it.friendId)) {
                                contactList.add(it)
                            }
                        }
                    } else {
                        contactList.addAll(it.data.friendList)
                        contactList.forEach {
                            // Outside group mode each friend's remark is also passed to DemoHelper
                            // under the friend's id.
                            DemoHelper.getInstance().updateContactNameByUserId(it.friendId, it.memoName)
                        }
                    }
                    contactAdapter.setDatas(contactList)
                    status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                }, {
                    // Any failure shows the error page, whose retry button calls this method
                    // again.
                    status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                })
    }

    /**
     * 添加群成员
     * */
    private fun addGroupMember(groupId: String, accountArray: String, userIdArray: String) {
        showLoading()
        RetrofitHelper.getIMApi()
                .addGroupMember(groupId, accountArray, userIdArray)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    // Receivers of RefreshGroupMemberList reload the group's members, which now
                    // include the added friends.
                    EventBus.getDefault().post(AddGroupMemberEvent.RefreshGroupMemberList())
                    CommonUtil.toast(this, "添加成功")
                    finish()
                }, {
                    hideLoading()
                    CommonUtil.toast(this, it.message)
                })
    }

    /**创建群二维码 */
    private fun groupQRCode() {
        val dialog = MaterialDialog.Builder(this)
                .title("群组二维码")
                .titleGravity(GravityEnum.CENTER)
                .customView(R.layout.dialog_group_qrcode, false)
                .show()
        dialog.customView?.let {
            val ivQRcode: ImageView = it.findViewById(R.id.ivQRCode)
            // Encoding waits for a posted runnable so that the ImageView has been measured; its
            // width sets the bitmap's size.
            ivQRcode.post {
                val codeText = "群组二维码,$groupId,$groupName"
                val bitmap = QRCodeEncoder.syncEncodeQRCode(codeText, ivQRcode.width)
                runOnUiThread {
                    ivQRcode.setImageBitmap(bitmap)
                }
            }
        }
    }

    /**开始聊天 */
    private fun startChat(userAccount: String) {
        val bundle = Bundle()
        bundle.putString("userId", userAccount)
        bundle.putString(ChatFragment.CHAT_TYPE, ChatFragment.CHAT_SINGLE)
        bundle.putString(ChatActivity.IMACCOUNT, userAccount)
        bundle.putString(ChatActivity.USER_NICK, EaseUserUtils.getUserInfo(userAccount).nickname)
        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * 联系人的点击事件
     * */
    private fun contactItemClick(position: Int) {
        when (from) {
            FROM_MESSAGE -> {
                startActivity<CardActivity>("USER_ID" to contactList[position].friendId)
            }
            FROM_SEND_CARD -> {
                // The card being forwarded comes from the caller's intent extras and is read again
                // on each click.
                nickSend = intent.getStringExtra("NICK_SEND")
                userIdSend = intent.getStringExtra("USERID_SEND")
                avatarSend = intent.getStringExtra("AVATAR_SEND")
                val dialog = MaterialDialog.Builder(this)
                        .title("发送给：")
                        .positiveColor(Color.parseColor("#ffff6f00"))
                        .positiveText("确定")
                        .negativeColor(Color.parseColor("#6F5D5B"))
                        .negativeText("取消")
                        .customView(R.layout.dialog_send_card, false)
                        .onPositive(object : MaterialDialog.SingleButtonCallback {
                            // Sends a "[名片]" text message to the chosen friend whose attributes
                            // carry the sender's info from SPUtils, type 2, the forwarded card's
                            // nick, avatar and user id, and the receiver's avatar and nick; then
                            // stores the receiver in DemoHelper and opens the chat.
                            override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                                val friendBean = contactList[position]
                                val message = EMMessage.createTxtSendMessage("[名片]", friendBean.imaccount)
                                val avatar = SPUtils.getString(MyApplication.getInstance(), "FACE_IMG")
                                val nick = SPUtils.getString(MyApplication.getInstance(), "NICK")
                                val userID = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
                                message.setAttribute("nickName", nick)
                                message.setAttribute("avatar", avatar)
                                message.setAttribute("userId", userID)
                                message.setAttribute("type", 2)
                                message.setAttribute("cardNickName", nickSend) //名片的昵称
                                message.setAttribute("cardAvatar", avatarSend) //名片的头像
                                message.setAttribute("cardUserID", userIdSend) //名片的用户id


                                // 加上接收方的头像和昵称
                                message.setAttribute("reciverAvatar", friendBean.faceImg)
                                message.setAttribute("reciverNick", friendBean.nick)
                                EMClient.getInstance().chatManager().sendMessage(message)
                                DemoHelper.getInstance().saveUser(friendBean.friendId, friendBean.faceImg, friendBean.memoName, friendBean.imaccount)
                                startChat(friendBean.imaccount)
                            }
                        })
                        .show()
                // Fills the dialog with the receiver's avatar, remark (or nick when the remark is
                // empty), user identity, and the name of the card being sent.
                dialog.customView?.let {
                    val iv_avatar = it.findViewById<ImageView>(R.id.ivUser)
                    val nickTv = it.findViewById<TextView>(R.id.tvName)
                    val userIDTv = it.findViewById<TextView>(R.id.tvUserID)
                    val cardUserName = it.findViewById<TextView>(R.id.tvCard)
                    GlideUtil.loadImage(this, contactList[position].faceImg, iv_avatar, R.drawable.iv_default_shape)
                    nickTv.text = if (contactList[position].memoName.isNotEmpty()) contactList[position].memoName else contactList[position].nick
                    userIDTv.text = contactList[position].userIdentity
                    cardUserName.text = "[个人名片]" + nickSend
                }
            }
            FROM_ADD_MOBILE_CONTACT -> {
                // Contacts with status 0 get no card page; their row only offers the SMS invite.
                if(contactList[position].contactStatus != 0) {
                    CardActivity.startCardActivity(this, contactList[position].friendId, CardActivity.TYPE_FROM_PHONE_CONTACT)
                }

            }
            else -> {
            }
        }
    }

    /**
     * Reads the whole phone book on a plain background thread, posts it as JSON with the user id
     * and search condition, and replaces contactList with the server's matches. The body is shaped
     * as {userId, searchCondition, contactList: [{memoName, mobile}, ...]}.
     */
    private fun getMobileContactFromServer(searchCondition: String) {
        Thread {
            val allContacts = CommonUtil.getAllContacts(this)
            val jsonObject = JSONObject()
            jsonObject.put("userId", SPUtils.getString(this, "USER_ID"))
            jsonObject.put("searchCondition", searchCondition)
            val jsonArray = JSONArray()
            allContacts.forEach {
                val contactObject = JSONObject()
                contactObject.put("memoName", it.name)
                contactObject.put("mobile", it.phone)
                jsonArray.put(contactObject)
            }
            jsonObject.put("contactList", jsonArray)
            val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
            // The request is built and subscribed back on the main thread; the call itself still
            // runs on the io scheduler.
            runOnUiThread {
                RetrofitHelper.getIMApi()
                        .mobileContact(requestBody)
                        .subscribeOn(Schedulers.io())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .compose(RxGlobalErrorUtils.handleGlobalError(this))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally { status_view.chagePageStatus(StatusLayout.PageState.NORMAL) }
                        .subscribe({
                            // Each reply replaces the list, so a search shows only the server's
                            // matches for that condition.
                            contactList.clear() // 或者在数据改变的地方清空
                            // A null contactList in the reply leaves the list empty.
                            it.data.contactList?.forEach {
                                val friendBean = FriendBean()
                                friendBean.friendId = it.userId
                                friendBean.faceImg = it.faceImg
                                friendBean.imaccount = it.imaccount
                                friendBean.memoName = it.memoName
                                friendBean.mobile = it.mobile
                                friendBean.contactStatus = it.status
                                contactList.add(friendBean)
                            }
                            contactAdapter.setDatas(contactList)
                        }, {
                        })
            }
        }.start()
    }

    /**
     * 发送短信邀请
     * */
    internal fun sendInviteSms(position: Int) {
        val mobile = contactList[position].mobile
        val memoName = contactList[position].memoName
        RetrofitHelper.getIMApi()
                .sendInviteSms(mobile, memoName)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    CommonUtil.toast(this, "已发送邀请短信")
                    contactAdapter.setDatas(contactList)
                }, {
                    CommonUtil.toast(this, it.message)
                })
    }

    /**
     * @param validationMessage 验证消息
     *
     * */
    internal fun addFriend(validationMessage: String, friendId: String) {
        showLoading()
        val myUserId = SPUtils.getString(this, "USER_ID")
        RetrofitHelper.getIMApi()
                .addFriend(myUserId, friendId, validationMessage, CardActivity.TYPE_FROM_PHONE_CONTACT, "")
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    CommonUtil.toast(this, it.message)
                }, {
                    hideLoading()
                    CommonUtil.toast(this, it.message)
                })
    }

    /**
     * 初始化查询后的结果
     * */
    private fun initSearchLayout() {
        // Only called outside the phone contact mode, whose search goes to the server with the phone
        // book instead. The search adapter and list exist only then.
        searchUserList = arrayListOf()
        // The adapter wraps searchUserList, so its data and this list are the same results.
        searchUserAdapter = SearchUserAdapter(searchUserList)
        rc_search_result.visibility = View.GONE
        rc_search_result.layoutManager = LinearLayoutManager(this)
        rc_search_result.adapter = searchUserAdapter

        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_common_empty, rc_search_result, false)
        val emptyText = emptyView.findViewById<TextView>(R.id.tv_empty_content)
        emptyText.text = getText(R.string.not_search_result)
        searchUserAdapter.setEmptyView(emptyView)
        // Tapping a result opens the profile card for that result's userId.
        searchUserAdapter.setOnItemClickListener { _, _, position ->
            CardActivity.startCardActivity(this, searchUserAdapter.data[position].userId)
        }
    }

    /**
     * 显示查询的结果
     * */
    private fun showSearchResult(data: FriendSearchEntity.DataBean) {
        // Swaps the indexed contact list for the result list, clears old results, then adds the
        // new ones; an empty result shows the "not found" empty view.
        index_layout_contact.visibility = View.GONE
        rc_search_result.visibility = View.VISIBLE
        if (searchUserAdapter.data.isNotEmpty()) searchUserAdapter.data.clear()
        searchUserAdapter.notifyDataSetChanged()
        searchUserAdapter.addData(data.searchResult)
    }

    /**
     *清空好友搜索结果
     * */
    private fun clearSearchResult() {
        // Showing the contact list again and emptying the field also fires the TextWatcher, which
        // hides the delete button.
        rc_search_result.visibility = View.GONE
        index_layout_contact.visibility = View.VISIBLE
        et_search_user_nickname.setText("")
    }

    /**接收群成员列表 */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun getMembersList(event: AddGroupMemberEvent.GroupMembersEvent) {
        // Appends rather than replaces, so a repeat delivery adds the members again; the contains
        // check in loadContactData is unaffected by duplicates.
        memberList.addAll(event.list)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register in initData so that events stop reaching this page after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }
}
