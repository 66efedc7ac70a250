/*
 * Shows another user's card: it reads the target id and entry origin from the launching intent,
 * loads the card from the IM API, and fills the views once the response arrives. The loaded card
 * and its friendStatus decide what the single action button does: approve a pending request, open
 * a chat, or send a friend request with a short message. A sticky remark event can replace the
 * displayed name after registration, and onDestroy undoes the registration. Retry on the status
 * layout reloads the card the same way initData does.
 */
package com.app.tanyuan.module.activity.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.MotionEvent
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.EmptyEntity
import com.app.tanyuan.entity.im.UserCardBean
import com.app.tanyuan.entity.im.UserCardEntity
import com.app.tanyuan.entity.mine.DynamicAlbumBean
import com.app.tanyuan.event.MessageEvent
import com.app.tanyuan.event.RefreshRemarkEvent
import com.app.tanyuan.module.activity.home.PhotoFamilyActivity
import com.app.tanyuan.module.activity.login.LoginActivity
import com.app.tanyuan.module.activity.mine.KLHomePageActivity
import com.app.tanyuan.module.activity.mine.ParentHomepageActivity
import com.app.tanyuan.module.activity.mine.TeacherHomepageActivity
import com.app.tanyuan.module.adapter.UserCardAlbumAdapter
import com.app.tanyuan.module.fragment.ChatFragment
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.GlideUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.app.tanyuan.utils.UserUtil
import com.app.tanyuan.utils.im.DemoHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_card.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class CardActivity : BaseActivity() {
    /**
     * Stays null until the first successful load, and both click handlers check it, so taps before
     * loading finishes or after a failed load do nothing.
     */
    private var card: UserCardBean? = null
    private lateinit var friendId: String
    private var from = 0
    /**
     * Mirrors friendStatus from the last load and is compared against the TYPE_ constants: 0
     * verify, 1 friend, 2 stranger.
     */
    private var userType = 0

    private val albumList = ArrayList<DynamicAlbumBean>()
    /**
     * The adapter keeps a reference to albumList, so setData refills that same list in place and
     * then notifies the adapter.
     */
    private val cardAlbumAdapter = UserCardAlbumAdapter(albumList)
    /**
     * Stays empty unless the origin is TYPE_FROM_PHONE_NICK; addFriend forwards it to the server.
     */
    private var searchCondition = ""

    override fun initData() {
        // Read before registering: a pending sticky remark event is handled during register and
        // compares against friendId.
        friendId = intent.getStringExtra(USER_ID)
        EventBus.getDefault().register(this)
        iv_back.setOnClickListener {
            finish()
        }
        from = intent.getIntExtra(TYPE_FROM, 0)
        if (from == TYPE_FROM_PHONE_NICK) {
            // Only the nickname-search origin reads this extra.
            searchCondition = intent.getStringExtra(SEARCH_CONDITION)
        }
        // The loading state stays until getUserInfo switches the page to NORMAL or ERROR.
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        getUserInfo()
        listener()
    }

    private fun listener() {
        clAlbum.setOnClickListener {
            PhotoFamilyActivity.startPhotoFamilyActivity(this, PhotoFamilyActivity.dynamicAlbum, friendId)
        }
        // Returning false leaves scrolling to the recycler. Every ACTION_UP is forwarded as a
        // click on the album row, so tapping a thumbnail opens the same album screen.
        rcAlbum.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP)
                clAlbum.performClick()
            false
        }
        clHomePage.setOnClickListener {
            if (card != null) {
                card!!.let {
                    // roleType picks the homepage: 1 opens the parent page and 2 the teacher page,
                    // both keyed by friendId. 3 opens the organization page keyed by
                    // organizationId. Any other value only shows a toast.
                    when (it.roleType) {
                        1 -> {//家长
                            ParentHomepageActivity.startParentHomepageActivity(this, friendId)
                        }
                        2 -> {//老师
                            TeacherHomepageActivity.startTeacherHomepageActivity(this, friendId)
                        }
                        3 -> {//园所
                            KLHomePageActivity.startKLHomePageActivity(this, card!!.organizationId)
                        }
                        else -> {
                            CommonUtil.toast(this, "该用户无个人主页")
                        }
                    }
                }
            }
        }

        btn.setOnClickListener {
            if (card != null) {
                when (userType) {
                    TYPE_FRIEND_VERIFY -> {
                        passValidation(friendId)
                    }
                    TYPE_FRIEND -> {
                        // Saves the contact locally before opening the chat, preferring the remark
                        // name, so memoName "" with nick "Amy" saves "Amy".
                        DemoHelper.getInstance().saveUser(friendId, card!!.faceImg, if (card!!.memoName.isNotEmpty()) card!!.memoName else card!!.nick, card!!.imaccount)
                        val b = Bundle()
                        // The same imaccount goes under both the "userId" key and
                        // ChatActivity.IMACCOUNT.
                        b.putString("userId", card!!.imaccount)
                        b.putString(ChatActivity.IMACCOUNT, card!!.imaccount)
                        b.putString(ChatFragment.CHAT_TYPE, ChatFragment.CHAT_SINGLE)
                        b.putString(ChatActivity.USER_NICK, if (card!!.memoName.isNotEmpty()) card!!.memoName else card!!.nick)
                        startActivity(Intent(this, ChatActivity::class.java).putExtras(b))
                    }
                    TYPE_STRANGER -> {
                        MaterialDialog.Builder(this).title("好友验证")
                                .input("请输入验证消息", "") { _, input ->
                                    val nick = SPUtils.getString(this, "NICK")
                                    // Empty input falls back to "我是" followed by the nickname
                                    // stored in preferences.
                                    addFriend(if (input.toString().isEmpty()) "我是$nick" else input.toString())
                                }
                                .inputRange(0, 10, ContextCompat.getColor(this, R.color.color_F34001))
                                .positiveText(getString(R.string.sure))
                                .negativeText(getString(R.string.cancel))
                                .show()
                    }
                }
            }
        }
        status_view.setOnRetryClickListener(object : StatusLayout.IOnRetryClickListener {
            override fun onRetryClick() {
                status_view.chagePageStatus(StatusLayout.PageState.LOADING)
                getUserInfo()
            }
        })
    }

    /**
     * Sticky delivery hands over a remark posted before this screen registered. MAIN thread is
     * required because the handler writes to a view.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun refreshRemark(event: RefreshRemarkEvent) {
        // Events for other users are ignored. A later setData call writes memoName over this text
        // again.
        if (event.userId == friendId) {
            tvUserName.text = event.remark
        }
    }

    private fun getUserInfo() {
        // The logged-in user's id is read from preferences under the same key string as the intent
        // extra.
        val userId = SPUtils.getString(this, USER_ID)
        RetrofitHelper.getIMApi()
                .getUserCard(friendId, userId)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<UserCardEntity> {
                    status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                    setData(it.data)
                }, Consumer<Throwable> {
                    status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                })
    }


    /**
     * from and searchCondition tell the server how this user was found.
     */
    internal fun addFriend(validationMessage: String) {
        showLoading()
        val userId = SPUtils.getString(this, USER_ID)
        RetrofitHelper.getIMApi()
                .addFriend(userId, friendId, validationMessage, from, searchCondition)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<EmptyEntity> {
                    hideLoading()
                    CommonUtil.toast(this, "添加请求已发送")
                }, Consumer<Throwable> {
                    hideLoading()
                    CommonUtil.toast(this, it.message)
                })
    }

    internal fun passValidation(friendId: String) {
        showLoading()
        val userId = SPUtils.getString(this, USER_ID)
        RetrofitHelper.getIMApi()
                .passValidation(userId, friendId)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<EmptyEntity> {
                    hideLoading()
                    CommonUtil.toast(this, "验证通过")
                    // Tells other subscribers that this request was approved, then reloads the
                    // card so the button and views reflect the new status.
                    EventBus.getDefault().post(MessageEvent.PassValidationEvent(friendId))
                    getUserInfo()
                }, Consumer<Throwable> {
                    hideLoading()
                    CommonUtil.toast(this, it.message)
                })
    }

    private fun setData(data: UserCardEntity.DataBean) {
        data.userCard.run {
            //头像
            GlideUtil.loadCircleImage(this@CardActivity, faceImg, ivAvatar, R.mipmap.tx)
            //姓名
            tvUserName.text = memoName
            //昵称
            tvNick.text = "昵称：${if (nick.isNotEmpty()) nick else memoName}"
            tvRole.text = userIdentity
            tvFrom.text = fromPlaceStr
            //动态相册
            rcAlbum.adapter = cardAlbumAdapter
            rcAlbum.layoutManager = GridLayoutManager(this@CardActivity, 3)
            albumList.clear()
            // Shows at most three thumbnails, so 5 albums show the first 3 and 2 albums show both.
            albumList.addAll(if (data.dynamicAlbumList.size > 3) data.dynamicAlbumList.subList(0, 3) else data.dynamicAlbumList)
            cardAlbumAdapter.notifyDataSetChanged()

            // For friends, the settings screen also receives sender data: the user id, avatar and
            // display nick. In the else branch friendStatus is never 1, so TYPE_USER there is
            // always the stranger value.
            iv_right.setOnClickListener {
                if (friendStatus == 1) {
                    startActivity<CardSettingActivity>(
                            "TYPE_USER" to "TYPE_USER_FRIEND",
                            USER_ID to friendId,
                            "IM_ACCOUNT" to imaccount,
                            "USERID_SEND" to userId,
                            "AVATAR_SEND" to faceImg,
                            "NICK_SEND" to if (nick.isNotEmpty()) nick else memoName)
                } else {
                    startActivity<CardSettingActivity>(
                            "TYPE_USER" to if (friendStatus == 1) "TYPE_USER_FRIEND" else "TYPE_USER_STRANGER",
                            USER_ID to friendId,
                            "IM_ACCOUNT" to imaccount)
                }
            }
            // Updated on each load so the button's action follows the latest status.
            userType = friendStatus
            btn.visibility = View.VISIBLE
            // The blacklist label is only ever made visible here and is not hidden on a later
            // load.
            if (isBlacklist == 1) {
                tvBlackList.visibility = View.VISIBLE
            }
            when (friendStatus) {
                0 -> {//待验证
                    btn.text = "通过验证"
                    view0.visibility = View.VISIBLE
                    clMessage.visibility = View.VISIBLE
                    tvMessage.text = validationMessage

                }
                1 -> {//好友
                    btn.text = "发消息"
                }
                // For a card showing one's own id with stranger status, both the action button and
                // the settings icon are hidden.
                2 -> {//非好友
                    clFrom.visibility = View.GONE
                    btn.text = "添加好友"
                    if (friendId == SPUtils.getString(this@CardActivity, USER_ID)) {
                        btn.visibility = View.GONE
                        iv_right.visibility = View.GONE
                    }
                }
            }

            // 0 hides the album row, and any other value shows it.
            if (isShowAlbum == 0) {
                clAlbum.visibility = View.GONE
            } else
                clAlbum.visibility = View.VISIBLE

            // Assigned last, so the click handlers act only after the views have been filled.
            card = this


        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this)
    }

    override fun setLayoutId(): Int = R.layout.activity_card

    companion object {
        const val USER_ID = "USER_ID"
        const val TYPE_FROM = "TYPE_FROM"
        const val SEARCH_CONDITION = "SEARCH_CONDITION"
        const val TYPE_FRIEND = 1
        const val TYPE_STRANGER = 2
        const val TYPE_FRIEND_VERIFY = 0
        const val TYPE_FROM_PHONE_NICK = 1//昵称
        const val TYPE_FROM_SCAN = 3//扫码
        const val TYPE_FROM_PHONE_CONTACT = 4//手机联系人
        const val TYPE_FROM_CARD_SHARE = 5//名片分享
        const val TYPE_FROM_CARD_VIEW = 6//普通查看
        /**
         * A user who is not logged in is sent to login instead. A null friendId is passed on as an
         * empty string.
         */
        fun startCardActivity(context: Context, friendId: String?, fromPlace: Int = TYPE_FROM_CARD_VIEW) {
            if (!UserUtil.isLogin()) {
                LoginActivity.startLoginActivity(context)
                return
            }
            context.startActivity<CardActivity>(
                    USER_ID to (friendId
                            ?: ""),
                    TYPE_FROM to fromPlace
            )
        }
    }
}
