/*
 * Shows and edits per-contact settings for one other user, identified by the user id and chat
 * account passed in the launching intent. initData wires the click handlers, hides rows by
 * relationship type and role, then loads the current settings from the server and fills the
 * switches through setData. Each toggle row sends a request and flips its switch only after the
 * server reports success, so the switch follows server state without re-reading it. Remark editing
 * and friend deletion also go to the server first, then update local chat data and post events or
 * navigate away.
 */
package com.app.tanyuan.module.activity.message

import android.support.v4.content.ContextCompat
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.im.UserCardSetBean
import com.app.tanyuan.event.RefreshRemarkEvent
import com.app.tanyuan.module.activity.main.MainActivity
import com.app.tanyuan.module.activity.setting.ReportListActivity
import com.app.tanyuan.module.dialog.CancelOrOkDialog
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.app.tanyuan.utils.UserUtil
import com.app.tanyuan.utils.im.DemoHelper
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.event.MessageEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_card_setting.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class CardSettingActivity : BaseActivity() {
    /**
     * Target user's id from the intent. This is not the signed-in user's id, which each request
     * reads from shared preferences under the same USER_ID key. It is assigned in initData, so no
     * handler may use it before that runs.
     */
    private lateinit var userId: String
    /**
     * Chat account of the target user, used only to delete the local conversation after the friend
     * is removed.
     */
    private lateinit var imAccount: String

    companion object {
        //传入的用户id
        const val USER_ID = "USER_ID"
        //用户的imAccount
        const val IM_ACCOUNT = "IM_ACCOUNT"
        /**
         * Also the extra key under which the relationship type, one of the two values below, is
         * passed.
         */
        const val TYPE_USER = "TYPE_USER"
        const val TYPE_USER_FRIEND = "TYPE_USER_FRIEND"
        const val TYPE_USER_STRANGER = "TYPE_USER_STRANGER"
    }

    override fun setLayoutId(): Int = R.layout.activity_card_setting

    override fun initData() {
        tv_title.text = getString(R.string.card_setting)
        iv_back.setOnClickListener { finish() }
        ll_card_setting.setOnClickListener { setCanSeeBabyCard() }
        ll__album_setting.setOnClickListener { setCanSeeDynamicAlbum() }
        ll__black_list_setting.setOnClickListener {
          setAddToBlackList()
        }

        // Both extras are required. getStringExtra returns null when an extra is absent, and
        // assigning null to these non-null properties throws at runtime.
        userId = intent.getStringExtra(USER_ID)
        imAccount = intent.getStringExtra(IM_ACCOUNT)
        val type = intent.getStringExtra(TYPE_USER)
        // Only TYPE_USER_FRIEND keeps the remark row and delete button. Any other value, including
        // a missing extra, hides them.
        when (type) {
            TYPE_USER_FRIEND -> {

            }
            else -> {
                ll_setting_remarks.visibility = View.GONE
                ll_setting_remarks.visibility = View.GONE
                btn_delete.visibility = View.GONE
            }
        }
        ll_report.setOnClickListener { ReportListActivity.startReportListActivity(this, userId, ReportListActivity.cardReport) }

        // The baby-card row is shown only when UserUtil.isParent accepts the role stored in
        // preferences.
        val roleType = SPUtils.getString(MyApplication.getInstance(), "ROLE_TYPE");
        if (UserUtil.isParent(roleType)) {
            ll_card_setting.visibility = View.VISIBLE
        } else {
            ll_card_setting.visibility = View.GONE
        }

        // The load starts before listener() attaches the retry handler. The result arrives
        // asynchronously on the main thread, so the handler is in place before any error state can
        // appear.
        getUserCardSet()
        listener()
    }

    private fun listener() {
        // Forwards the sender's nickname, avatar and id extras unchanged to the screen that picks
        // a recipient for this card.
        ll_recommend.setOnClickListener {
            startActivity<SelectUserToSendCardActivity>("NICK_SEND" to
                    intent.getStringExtra("NICK_SEND"), "AVATAR_SEND" to
                    intent.getStringExtra("AVATAR_SEND"), "USERID_SEND" to
                    intent.getStringExtra("USERID_SEND"))
        }

        ll_setting_remarks.setOnClickListener {
            val dialog =
                    MaterialDialog.Builder(this)
                            .title("设置备注")
                            .input("请输入要修改的备注", this.tvMemo.text, MaterialDialog.InputCallback { _, input ->
                                if (input.isNotEmpty()) {
                                    setMemoName(input.toString())
                                }
                            })
                            .inputRange(0, 10, ContextCompat.getColor(this, R.color.color_F34001))
                            .positiveText(getString(R.string.sure))
                            .negativeText(getString(R.string.cancel))
            dialog.show()
        }

        btn_delete.setOnClickListener {
            val cancelOrOkDialog = CancelOrOkDialog(this, "确定删除？")
            // Deletion runs only when the user confirms in the dialog.
            cancelOrOkDialog.setOnOKClickListener { delFriend() }
            cancelOrOkDialog.show()
        }

        status_view.setOnRetryClickListener(object : StatusLayout.IOnRetryClickListener {
            override fun onRetryClick() {
                getUserCardSet()
            }
        })
    }

    /**

     * 获取用户名片设置
     */
    private fun getUserCardSet() {
        // The page moves from LOADING to NORMAL on success or to ERROR on failure, and the retry
        // button reruns this method.
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)

        // This local shadows the field. It holds the signed-in user's id from preferences, while
        // this.userId is the card's target.
        val userId = SPUtils.getString(this, USER_ID)
        RetrofitHelper.getIMApi()
                .getUserCardSet(userId, userId = this.userId)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                    setData(it.data.userCardSet)
                }, {
                    status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                })
    }

    /**
     *  初始化数据
     */
    private fun setData(userCardSet: UserCardSetBean) {
        // Each flag counts as on only when it equals 1. Any other value leaves the switch off.
        this.switch_card_setting.isChecked = userCardSet.disableSeeBaby == 1
        this.switch_album_setting.isChecked = userCardSet.disableSeeAlbum == 1
        this.switch_black_list_setting.isChecked = userCardSet.isBlacklist == 1
        // For non-friends, the recommend and remark rows are hidden, in addition to the rows
        // initData already hid based on the intent type.
        if (userCardSet.friendStatus == 1) {
            this.tvMemo.text = userCardSet.memoName
        } else {
            this.ll_recommend.visibility = View.GONE
            this.ll_setting_remarks.visibility = View.GONE
        }
    }

    /**
     *    设置好友备注
     */
     fun setMemoName(memo: String) {
        showLoading()
        val userId = SPUtils.getString(this, USER_ID)
        RetrofitHelper.getIMApi()
                .setMemoName(userId, userId = this.userId, memo = memo)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    // On success the new remark is applied in four places: the label, the chat
                    // helper's contact name, and two sticky events. Because the events are sticky,
                    // screens that subscribe later still receive the latest remark.
                    this.tvMemo.text = memo
                    DemoHelper.getInstance().updateContactNameByUserId(this.userId,memo)
                    EventBus.getDefault().postSticky(RefreshRemarkEvent(memo,this.userId))
                    EventBus.getDefault().postSticky(MessageEvent.MemoChangeEvent(this.userId,memo))
                }, {
                    hideLoading()
                    CommonUtil.toast(this, it.message)
                })
    }

    /**
     *    不让TA查看宝贝名片
     */
    private fun setCanSeeBabyCard() {
        showLoading()
        val userId = SPUtils.getString(this, USER_ID)
        RetrofitHelper.getIMApi()
                .setBabyCardCanSee(userId, userId = this.userId)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    // The switch is inverted rather than set from the response, so it stays in
                    // step only if it matched the server before the call. For example, a switch
                    // checked because disableSeeBaby == 1 becomes unchecked after a successful
                    // request.
                    this.switch_card_setting.isChecked = !this.switch_card_setting.isChecked
                }, {
                    hideLoading()
                    CommonUtil.toast(this, it.message)
                })
    }

    /**
     *    不让TA查看动态相册
     */
    private fun setCanSeeDynamicAlbum() {
        showLoading()
        val userId = SPUtils.getString(this, USER_ID)
        RetrofitHelper.getIMApi()
                .setDynamicAlbumCanSee(userId, userId = this.userId)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    // Follows the same invert-on-success rule as the baby-card switch.
                    this.switch_album_setting.isChecked = !this.switch_album_setting.isChecked
                }, {
                    hideLoading()
                    CommonUtil.toast(this, it.message)
                })
    }

    /**
     *     把TA加入黑名单
     */
    private fun setAddToBlackList() {
        showLoading()
        val userId = SPUtils.getString(this, USER_ID)
        RetrofitHelper.getIMApi()
                .setAddToBlackList(userId, userId = this.userId)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    // Follows the same invert-on-success rule. A failed request leaves the switch
                    // unchanged and shows the error message as a toast.
                    this.switch_black_list_setting.isChecked = !this.switch_black_list_setting.isChecked
                }, {
                    hideLoading()
                    CommonUtil.toast(this, it.message)
                })
    }

    /**
     *    删除朋友
     */
    fun delFriend() {
        showLoading()
        val userId = SPUtils.getString(this, USER_ID)
        RetrofitHelper.getIMApi()
                .delFriend(friendUserId = this.userId, userId = userId)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    CommonUtil.toast(this, "删除成功")
                    // The local conversation is removed before MainActivity is started. This
                    // screen is not finished here.
                    removeConversation()
                    startActivity<MainActivity>()
                }, {
                    hideLoading()
                    CommonUtil.toast(this, it.message)
                })
    }

    /**
     *    删除会话
     */
    private fun removeConversation() {
        // The conversation is keyed by the chat account from the intent, not by the user id.
        EMClient.getInstance().chatManager().deleteConversation(imAccount, true)
    }

}
