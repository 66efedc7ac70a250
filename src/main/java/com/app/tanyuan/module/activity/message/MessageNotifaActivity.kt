/*
 * Shows the signed-in user's notification list with a system-notice header row, paging,
 * pull-to-refresh, swipe-to-delete and read marking, all backed by the IM API. initData builds the
 * header, empty view and swipe menu, then starts the first page load and wires the listeners.
 * Every network result is handled on the main thread and writes into messageNotifaData, which the
 * adapter renders. The page counter and isNoticeChange are shared by the methods: page advances
 * only after a successful load, and isNoticeChange records any read or delete so that leaving by
 * the back icon or the back key posts a NoticeChangeEvent.
 */
package com.app.tanyuan.module.activity.message

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.im.ImDynamicBean
import com.app.tanyuan.entity.im.ImDynamicEntity
import com.app.tanyuan.event.RedDotEvent
import com.app.tanyuan.module.activity.home.ActiveDetailActivity
import com.app.tanyuan.module.activity.mine.MyEvaluateActivity
import com.app.tanyuan.module.activity.question.CommentDetailActivity
import com.app.tanyuan.module.adapter.ImDynamicAdapter
import com.app.tanyuan.module.dialog.CancelOrOkDialog
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.BadgeUtil
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_message_notifa.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import q.rorbin.badgeview.Badge
import java.util.ArrayList

class MessageNotifaActivity : BaseActivity() {
    val TAG = "MessageNotifaActivity"
    /**
     * Backing list owned by this screen and handed to the adapter; indices here are data indices,
     * one less than adapter positions because the header takes adapter slot 0.
     */
    private val messageNotifaData = ArrayList<ImDynamicBean>()
    private val messageNotifaAdapter = ImDynamicAdapter(messageNotifaData)
    /**
     * Next page to request; reset to 1 by a refresh and incremented by setMessageNotifaData after
     * each successful load.
     */
    private var page = 1
    private var pageSize = 10

    /**
     * 系统通知的红点数
     */
    private var systemRedDotNum = 0


    companion object {
        fun startMessageNotifaActivity(context: Context) {
            val intent = Intent(context, MessageNotifaActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var systemNotifa: RelativeLayout
    private lateinit var ivSystemTip: ImageView


    private lateinit var systemBadge: Badge


    /**
     * Set by mark-all-read, reading an unread item, opening a system notice list with a nonzero
     * badge, or confirming a delete; checked on exit to decide whether to post NoticeChangeEvent.
     */
    var isNoticeChange: Boolean = false   //消息是否更改

    override fun initData() {
        tv_title.setText(getString(R.string.notification))
        iv_back.setOnClickListener {
            if (isNoticeChange) {
                EventBus.getDefault().post(RedDotEvent.NoticeChangeEvent())
            }
            finish()
        }
        tv_right.setText(getString(R.string.all_have_been_read))
        tv_right.setTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        tv_right.visibility = View.VISIBLE

        status_view.chagePageStatus(StatusLayout.PageState.LOADING)

        rc_swipe.layoutManager = LinearLayoutManager(this)
        // Inflated against rc_swipe with attachToRoot false so its layout params resolve, while
        // the adapter adds it as the header.
        val headerView = LayoutInflater.from(this).inflate(R.layout.item_message_notifa_header, rc_swipe, false)
        systemNotifa = headerView.findViewById(R.id.rl_system_notifa)
        ivSystemTip = headerView.findViewById(R.id.iv_message_notifa_tip)
        // The badge starts from systemRedDotNum, which is still 0 here; setMessageNotifaData later
        // sets the server count.
        systemBadge = BadgeUtil.setCommonBadge(this, ivSystemTip, systemRedDotNum)
        systemBadge.setBadgeGravity(Gravity.CENTER)
        messageNotifaAdapter.addHeaderView(headerView)
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_common_empty, rc_swipe, false)
        emptyView.findViewById<TextView>(R.id.tv_empty_content).setText(getString(R.string.not_notification))
        messageNotifaAdapter.setEmptyView(emptyView)
        // Keeps the system-notice header visible even when the empty view is shown for a list with
        // no data.
        messageNotifaAdapter.setHeaderAndEmpty(true)

        setSwipeRecyclerView()
        rc_swipe.adapter = messageNotifaAdapter
        loadMessageNotifaData(true)
        listener()
    }

    private fun listener() {
        tv_right.setOnClickListener {
            isNoticeChange = true
            setImDynamicRead(-1)
        }
        // The position here indexes messageNotifaData directly, so the matching adapter row is
        // position + 1 because of the header.
        messageNotifaAdapter.setOnItemClickListener { adapter, view, position ->
            if (messageNotifaData[position].isRead == 0) {
                // Only unread items flip to read: the flag is set locally before the request is
                // sent, and the request's success handler makes no further change for a single
                // item.
                isNoticeChange = true
                messageNotifaData[position].isRead = 1
                messageNotifaAdapter.notifyItemChanged(position + 1)
                setImDynamicRead(position, messageNotifaData[position].opdid)
            }
            // Navigation happens whether or not the item was already read.
            launchActivity(position)
        }
        systemNotifa.setOnClickListener {

            if (systemBadge.badgeNumber != 0) {
                isNoticeChange = true
            }
            systemBadge.badgeNumber = 0
            // The current count is passed as COUNT_DOT before systemRedDotNum is cleared, so the
            // order of these two lines matters.
            startActivity<SystemNotificationActivity>("COUNT_DOT" to systemRedDotNum)
            systemRedDotNum = 0
        }

        srf_swipe.setOnRefreshListener {
            // Resetting page makes the refresh fetch page 1, and flag true replaces the list
            // instead of appending.
            page = 1
            loadMessageNotifaData(true)
        }

        messageNotifaAdapter.setOnLoadMoreListener({
            loadMessageNotifaData(false)
        }, rc_swipe)

        status_view.setOnRetryClickListener(object : StatusLayout.IOnRetryClickListener {
            override fun onRetryClick() {
                // A first-page error leaves page unchanged at its value, since only a successful
                // load increments it, so the retry requests that page again.
                loadMessageNotifaData(true)
            }
        })
    }

    private fun launchActivity(position: Int) {
        var objId = messageNotifaData[position].objId
        var scene = messageNotifaData[position].scene
        // Maps the item's scene to a screen: activity scenes open the detail as activityType,
        // announcement scenes as noticeType, comment and reply scenes open the comment detail with
        // objId. A scene matching no branch opens nothing.
        when (scene) {
            ImDynamicBean.SCENE_AVTIVITY_COMMENT //活动回复的评论@ 跳转活动
            -> ActiveDetailActivity.startActiveDetailActivity(this, ActiveDetailActivity.activityType, objId)
            ImDynamicBean.SCENE_AVTIVITY_PRAISE //点赞活动
            -> ActiveDetailActivity.startActiveDetailActivity(this, ActiveDetailActivity.activityType, objId)
            ImDynamicBean.SCENE_ANNOUNCE_COMMENT //公告回复的评论@ 跳转公告
            -> ActiveDetailActivity.startActiveDetailActivity(this, ActiveDetailActivity.noticeType, objId)
            ImDynamicBean.SCENE_ANNOUNCE_PRAISE //点赞公告
            -> ActiveDetailActivity.startActiveDetailActivity(this, ActiveDetailActivity.noticeType, objId)
            ImDynamicBean.SCENE_COMMENT_REPLY //评论@ 跳转评论
            -> CommentDetailActivity.startRemarkActivity(this, objId)
            ImDynamicBean.SCENE_COMMENT_PRAISE //点赞评论
            -> CommentDetailActivity.startRemarkActivity(this, objId)
            ImDynamicBean.SCENE_REPLY_REPLY //回复@ 跳转回复
            -> CommentDetailActivity.startRemarkActivity(this, objId)
            ImDynamicBean.SCENE_REPLY_PRAISE //点赞回复
            -> CommentDetailActivity.startRemarkActivity(this, objId)
            ImDynamicBean.SCENE_COMMENT_BABY //评论宝贝 跳转评价
            -> MyEvaluateActivity.startMyEvaluateActivity(this)
            ImDynamicBean.SCENE_ANNOUNCE_RELEASE //有新公告
            -> ActiveDetailActivity.startActiveDetailActivity(this, ActiveDetailActivity.noticeType, objId)
            ImDynamicBean.SCENE_AVTIVITY_RELEASE //有新活动
            -> ActiveDetailActivity.startActiveDetailActivity(this, ActiveDetailActivity.activityType, objId)
        }
    }

    /**
     * 设置滑动删除条目
     */
    private fun setSwipeRecyclerView() {
        var deleteView = SwipeMenuItem(this)
        deleteView.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        deleteView.setText(getString(R.string.delete))
        deleteView.setTextColor(ContextCompat.getColor(this, R.color.white))
        deleteView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_F34001))
        deleteView.setWidth(200)

        // The creator receives adapter positions, so pos = position - 1 is the data index; for
        // example position 3 is messageNotifaData[2].
        rc_swipe.setSwipeMenuCreator { _, rightMenu, position ->
            var pos = position - 1
            // The system notice header (position 0) and the row after the data get no delete menu.
            if (position == 0 || pos == messageNotifaData.size) {
                rc_swipe.setSwipeItemMenuEnabled(pos, true)
            } else {
                rightMenu.addMenuItem(deleteView)
            }
        }

        // The menu position is an adapter position, so the delete below passes position - 1 as the
        // data index, and nothing is removed unless the user confirms.
        rc_swipe.setSwipeMenuItemClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            Log.e(TAG, "position:$position")
            val cancelOrOkDialog = CancelOrOkDialog(this, "是否删除该通知？")
            cancelOrOkDialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                override fun onOkClickListener() {
                    isNoticeChange = true
                    removeNotice(position - 1)
                }
            })
            cancelOrOkDialog.show()
        }
    }

    /**
     * 获取通知条目
     */
    private fun loadMessageNotifaData(flag: Boolean) {
        val uid = SPUtils.getString(this, "USER_ID")
        // With flag true the result replaces the list, and with false it is appended for
        // load-more.
        RetrofitHelper.getIMApi()
                .getNotification(uid, page, pageSize)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                    setMessageNotifaData(it.data, flag)
                    // Ends the pull-to-refresh animation only if this load came from a refresh.
                    if (srf_swipe.state == RefreshState.Refreshing) {
                        srf_swipe.finishRefresh()
                    }
                }, {
                    if (srf_swipe.state == RefreshState.Refreshing) {
                        srf_swipe.finishRefresh()
                    }
                    // Since page only grows on success, page 1 here means the first page failed,
                    // which switches the whole screen to the error state; a later page failing
                    // only marks load-more as failed.
                    if (page == 1) {
                        status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                    } else {
                        messageNotifaAdapter.loadMoreFail()
                    }
                })
    }

    /**
     * 设置消息通知列表
     */
    private fun setMessageNotifaData(data: ImDynamicEntity.DataBean, flag: Boolean) {
        // Incremented before use so the next load-more asks for the following page; e.g. after
        // page 2 succeeds, page becomes 3.
        page++
        if (flag) {
            messageNotifaData.clear()
        }
        messageNotifaData.addAll(data.imDynamicList)
        // The badge and the stored count take the same server value, so the header and the count
        // passed on click agree.
        systemBadge.badgeNumber = data.systemNoticeDotNum
        systemRedDotNum = data.systemNoticeDotNum
        messageNotifaAdapter.notifyDataSetChanged()
        rc_swipe.stopScroll()
        // A short page ends paging: with pageSize 10, receiving 7 items calls loadMoreEnd, while
        // receiving 10 calls loadMoreComplete so another page can be requested.
        if (data.imDynamicList.size < pageSize) {
            messageNotifaAdapter.loadMoreEnd()
        } else {
            messageNotifaAdapter.loadMoreComplete()
        }
    }

    /**
     * 消息设置已读
     */
    private fun setImDynamicRead(position: Int, opdId: String = "") {
        val uid = SPUtils.getString(this, "USER_ID")
        RetrofitHelper.getIMApi()
                .setImDynamicRead(uid, opdId)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (position == -1) {  //设置全部已读
                        for (i in messageNotifaData) {
                            i.isRead = 1
                        }
                        messageNotifaAdapter.notifyDataSetChanged()
                    }
                }, {
                    // On failure only a toast is shown; a single item's local read flag set before
                    // the request is left as it is.
                    CommonUtil.toast(this, it.message)
                })
    }

    /**
     * 删除通知
     */
    fun removeNotice(position: Int) {
        val uid = SPUtils.getString(this, "USER_ID")
        // position is a data index, already shifted past the header by the caller.
        var opdid = messageNotifaData[position].opdid
        RetrofitHelper.getIMApi()
                .removeNotice(uid, opdid)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // autoRefresh triggers the refresh listener, which resets page to 1 and
                    // reloads the list so the deleted item disappears.
                    srf_swipe.autoRefresh()
                }, {

                })
    }

    /**
     * Mirrors the back icon: the event is posted only when something changed, then super handles
     * the key so normal back behaviour still runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isNoticeChange) {
                EventBus.getDefault().post(RedDotEvent.NoticeChangeEvent())
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun setLayoutId() = R.layout.activity_message_notifa

}
