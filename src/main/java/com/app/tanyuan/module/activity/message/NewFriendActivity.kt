/*
 * Shows the signed-in user's new-friend requests and lets the user accept a request or open the
 * requester's card. The list is fetched once from the IM API and appended to newFriendData, which
 * the adapter renders directly, so each change edits that list and then notifies the adapter.
 * Accepting calls passValidation, whose success chains into removeNewFriendDot; tapping a row
 * calls removeNewFriendDot directly, and its success marks the row read and opens CardActivity.
 * EventBus events update rows in place.
 */
package com.app.tanyuan.module.activity.message

import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.im.FriendBean
import com.app.tanyuan.entity.im.NewFriendEntity
import com.app.tanyuan.event.MessageEvent
import com.app.tanyuan.event.RedDotEvent
import com.app.tanyuan.event.RefreshRemarkEvent
import com.app.tanyuan.module.adapter.BanListAdapter
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_new_friend.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import java.util.ArrayList

class NewFriendActivity : BaseActivity() {
    /**
     * Backing list shared with the adapter; the positions that click handlers pass to the network
     * callbacks index into it, and it is only appended to, so those positions stay valid.
     */
    private val newFriendData: ArrayList<FriendBean> = arrayListOf<FriendBean>()
    private val newFriendAdapter: BanListAdapter = BanListAdapter(newFriendData)
    /**
     * Set by a row tap or an accept; the back arrow and the back key post
     * RedDotEvent.NoticeChangeEvent only when it is true, so the event is sent only after
     * something here could have changed.
     */
    private var isNoticeChange = false

    override fun initData() {
        // Registration happens before the asynchronous load starts, so a sticky RefreshRemarkEvent
        // delivered now finds the list still empty and is skipped by the size check in
        // refreshRemark.
        EventBus.getDefault().register(this)
        tv_title.text = getString(R.string.new_friend)
        iv_back.setOnClickListener {
            if (isNoticeChange) EventBus.getDefault().post(RedDotEvent.NoticeChangeEvent())
            finish()
        }
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        rc_common.layoutManager = LinearLayoutManager(this)
        newFriendAdapter.type = 1
        rc_common.adapter = newFriendAdapter
        loadNewFriendData()
        srf_common.setEnableRefresh(false)
        newFriendAdapter.setOnItemClickListener { _, _, position ->
            isNoticeChange = true
            removeNewFriendDot(newFriendData[position].friendId, position)
        }
        newFriendAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.tv_add_status -> {
                    // Only pending requests (friendStatus 0) can be accepted; a successful accept
                    // sets the status to 1, so a second tap on the same button does nothing.
                    if (newFriendData[position].friendStatus == 0) {
                        isNoticeChange = true
                        passValidation(newFriendData[position].friendId, position)
                    }
                }
            }
        }
    }

    private fun loadNewFriendData() {
        val userId = SPUtils.getString(this, "USER_ID")
        RetrofitHelper.getIMApi()
            .getNewFriendList(userId)
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .compose(RxGlobalErrorUtils.handleGlobalError(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                setData(it.data)
            }, {
                status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                CommonUtil.toast(this, it.message)
            })
    }

    private fun setData(data: NewFriendEntity.DataBean) {
        newFriendData.addAll(data.newFriendList)
        newFriendAdapter.notifyDataSetChanged()
    }

    private fun passValidation(friendId: String, position: Int) {
        // The loading dialog shown here is not hidden in this method's success branch;
        // removeNewFriendDot, which that branch calls, hides it in both of its outcomes.
        showLoading()
        val userId = SPUtils.getString(this, "USER_ID")
        RetrofitHelper.getIMApi()
            .passValidation(userId, friendId)
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .compose(RxGlobalErrorUtils.handleGlobalError(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                CommonUtil.toast(this, "验证通过")
                newFriendData[position].friendStatus = 1
                newFriendAdapter.notifyItemChanged(position)
                removeNewFriendDot(friendId, position)
            }, {
                hideLoading()
                CommonUtil.toast(this, it.message)
            })
    }

    private fun removeNewFriendDot(friendId: String, position: Int) {
        val userId = SPUtils.getString(this, "USER_ID")
        RetrofitHelper.getIMApi()
            .removeNewFriendDot(userId, friendId)
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .compose(RxGlobalErrorUtils.handleGlobalError(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hideLoading()
                // The row is marked read locally only after the server accepted the change, and
                // the card then opens for the id read back from the list at this position.
                newFriendData[position].setIsRead(1)
                newFriendAdapter.notifyItemChanged(position)
                val friendId = newFriendData[position].friendId
                startActivity<CardActivity>("USER_ID" to friendId)
            }, {
                hideLoading()
                CommonUtil.toast(this, it.message)
            })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning super keeps the normal back behaviour after the event is posted.
        if (keyCode == KeyEvent.KEYCODE_BACK && isNoticeChange) {
            EventBus.getDefault().post(RedDotEvent.NoticeChangeEvent())
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun passValidation(event: MessageEvent.PassValidationEvent) {
        // Updates every row whose friendId matches the accepted user, so an accept made elsewhere
        // shows here without a reload.
        newFriendData.forEachIndexed { index, bean ->
            if (bean.friendId == event.userId) {
                bean.friendStatus = 1
                newFriendAdapter.notifyItemChanged(index)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun refreshRemark(event: RefreshRemarkEvent) {
        if (newFriendData.size > 0) {
            // Holds the last matching position; every matching row gets the new memoName, but only
            // that row is redrawn.
            var index = -1
            newFriendData.forEachIndexed { position, item ->
                if (item.friendId == event.userId) {
                    item.memoName = event.remark
                    index = position
                }
            }
            newFriendAdapter.notifyItemChanged(index)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    override fun setLayoutId(): Int {
        return R.layout.activity_new_friend
    }

}
