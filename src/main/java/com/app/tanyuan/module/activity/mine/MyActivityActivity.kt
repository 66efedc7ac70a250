/*
 * Shows the stored organization's own activities in a paged, swipeable list with pull-to-refresh,
 * load-more, edit and delete. initData wires the views and starts the first load. loadActivityData
 * fetches one page using the page field, and setMyActivityData adds it, advances page and decides
 * whether more can load. Successful deletes and the matching publish or edit events call
 * srf_swipe.autoRefresh, which goes through the refresh listener and reloads from page 1. The
 * EventBus registration made in initData is released in onDestroy.
 */
package com.app.tanyuan.module.activity.mine

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.EmptyEntity
import com.app.tanyuan.entity.home.ActivityDetailBean
import com.app.tanyuan.entity.mine.UserActivityEntity
import com.app.tanyuan.event.RefreshIssueEvent
import com.app.tanyuan.module.activity.home.ActiveDetailActivity
import com.app.tanyuan.module.activity.question.UserAskQuestionActivity
import com.app.tanyuan.module.adapter.WonderfulActiveAdapter
import com.app.tanyuan.module.dialog.CancelOrOkDialog
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_my_action.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyActivityActivity : BaseActivity() {
    /**
     * Next page to request. It is reset to 1 on refresh and advanced only after a successful load,
     * so a failed load-more asks for the same page again.
     */
    private var page = 1
    /**
     * Also the last-page threshold: a response with fewer items than this ends load-more.
     */
    private var pageSize = 10
    /**
     * Handed to the adapter at construction. Item clicks, edits and deletes all index it by
     * adapter position.
     */
    val activeList: ArrayList<ActivityDetailBean> = arrayListOf()
    private val activeAdapter = WonderfulActiveAdapter(activeList)

    override fun initData() {
        // Paired with the unregister in onDestroy; refreshActivityList receives events only while
        // registered.
        EventBus.getDefault().register(this)
        tv_title.text = getString(R.string.my_active)
        iv_back.setOnClickListener {
            finish()
        }
        tv_right.text = getString(R.string.issue)
        tv_right.setTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        tv_right.visibility = View.VISIBLE
        rc_swipe.layoutManager = LinearLayoutManager(this)
        setSwipeRecyclerView()
        rc_swipe.adapter = activeAdapter

        tv_right.setOnClickListener {
            // The publish form depends on the stored organization type: 1 opens the
            // wonderful-activity form, 2 the child-education form, and any other value does
            // nothing.
            when (SPUtils.getInt(MyApplication.getInstance(), "ORGANIZATION_TYPE")) {
                1 -> {
                    UserAskQuestionActivity.startUserAskQuestionActivity(
                        this@MyActivityActivity,
                        UserAskQuestionActivity.issueActivity,
                        UserAskQuestionActivity.wonderfulActivityType
                    )
                }
                2 -> {
                    UserAskQuestionActivity.startUserAskQuestionActivity(
                        this@MyActivityActivity,
                        UserAskQuestionActivity.issueActivity,
                        UserAskQuestionActivity.childEducationType
                    )
                }
            }
        }

        srf_swipe.setOnRefreshListener {
            // Reset before loading so the refresh fetches the first page, after which
            // setMyActivityData leaves page at 2.
            page = 1
            loadActivityData(true)
        }

        // Load-more reuses the current page value, which the last successful load has already
        // advanced.
        activeAdapter.setOnLoadMoreListener({
            loadActivityData(false)
        }, rc_swipe)
        activeAdapter.setOnItemClickListener { adapter, view, position ->
            ActiveDetailActivity.startActiveDetailActivity(
                this@MyActivityActivity,
                ActiveDetailActivity.activityType,
                activeList[position].activityId
            )
        }
        // Full-page loading state for the first fetch. The response replaces it with NORMAL, EMPTY
        // or ERROR.
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        loadActivityData(true)
    }

    private fun loadActivityData(refresh: Boolean) {
        // The list is scoped to the organization id kept in shared preferences.
        val organizationId = SPUtils.getString(MyApplication.getInstance(), "ORGANIZATION_ID")
        RetrofitHelper.getUserApi()
            .userActivityList(organizationId, page, pageSize)
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle<UserActivityEntity>())
            .compose(RxGlobalErrorUtils.handleGlobalError<UserActivityEntity>(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                setMyActivityData(it.data, refresh)
                setRefreshState()
            }, Consumer<Throwable> {
                // A failed refresh replaces the page with the error state. A failed load-more only
                // marks the footer as failed and keeps the rows already loaded. In neither case is
                // page advanced.
                if (refresh) {
                    status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                } else {
                    activeAdapter.loadMoreFail()
                }
                // Runs on both outcomes so a pull-to-refresh or load-more indicator does not stay
                // spinning.
                setRefreshState()
            })
    }

    private fun setMyActivityData(data: UserActivityEntity.DataBean, refresh: Boolean) {
        // Example: the first load requests page 1 and leaves page at 2, so the next load-more asks
        // for page 2.
        page++
        if (refresh && activeList.isNotEmpty()) {
            activeList.clear()
            activeAdapter.notifyDataSetChanged()
        }
        activeAdapter.addData(data.activityList)
        rc_swipe.stopScroll()
        // With pageSize 10, a page of 7 items ends load-more. Exactly 10 items allows another
        // request, which may come back empty and then ends it.
        if (data.activityList.size < pageSize) activeAdapter.loadMoreEnd()
        else activeAdapter.loadMoreComplete()

        // This is checked after adding, so the empty state shows only when the whole list has no
        // items, not just this page.
        if (activeAdapter.data.isEmpty()) {
            status_view.chagePageStatus(StatusLayout.PageState.EMPTY)
            status_view.setEmptyText(getString(R.string.not_activity))
        }
    }

    /**
     * Builds one edit item and one delete item that are shared by every row. Clicks are routed by
     * menu position: edit is added first (0) and delete second (1).
     */
    private fun setSwipeRecyclerView() {
        val height = ViewGroup.LayoutParams.MATCH_PARENT
        val width = 200

        val cancelItem = SwipeMenuItem(this)
            .setHeight(height)
            .setText(getString(R.string.delete))
            .setTextColor(ContextCompat.getColor(this, R.color.white))
            .setBackgroundColor(ContextCompat.getColor(this, R.color.color_F34001))
            .setWidth(width)

        val skipItem = SwipeMenuItem(this)
            .setHeight(height)
            .setText(getString(R.string.edit))
            .setTextColor(ContextCompat.getColor(this, R.color.white))
            .setBackgroundColor(ContextCompat.getColor(this, R.color.color_B2A5A4))
            .setWidth(width)

        // Menus are built per view type. A view type equal to activeList.size gets no items and
        // only has its item menu enabled.
        rc_swipe.setSwipeMenuCreator { _, swipeRightMenu, viewType ->
            if (viewType == activeList.size) {
                rc_swipe.setSwipeItemMenuEnabled(viewType, true)
            } else {
                swipeRightMenu.addMenuItem(skipItem)
                swipeRightMenu.addMenuItem(cancelItem)
            }
        }

        // i is the row's adapter position; bridge.position is the tapped item within that row's
        // menu.
        rc_swipe.setSwipeMenuItemClickListener { bridge, i ->
            bridge.closeMenu()
            when (bridge.position) {
                0 -> {
                    UserAskQuestionActivity.startUserAskQuestionActivity(
                        this@MyActivityActivity,
                        UserAskQuestionActivity.userEditActivity,
                        null,
                        null,
                        null,
                        null,
                        activeList[i]
                    )
                }
                1 -> {
                    val cancelDialog = CancelOrOkDialog(
                        this@MyActivityActivity,
                        getString(R.string.sure_delete_active)
                    )
                    // Deletion runs only after the user confirms. The row is looked up by position
                    // when OK is pressed.
                    cancelDialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                        override fun onOkClickListener() {
                            removeRequest(i)
                        }
                    })
                    cancelDialog.show()
                }
            }
        }
    }


    fun removeRequest(position: Int) {
        // The blocking loader is hidden on both success and error.
        showLoading()
        RetrofitHelper.getUserApi()
            .deleteUserActivityOrNotice(activeList[position].activityId)
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle<EmptyEntity>())
            .compose(RxGlobalErrorUtils.handleGlobalError(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                hideLoading()
                // Reloads from page 1, so the deleted row disappears and paging starts over.
                srf_swipe.autoRefresh()
            }, Consumer<Throwable> {
                hideLoading()
            })
    }

    private fun setRefreshState() {
        // Finishes whichever indicator is active. During the first load neither state applies, so
        // nothing happens.
        if (srf_swipe.state == RefreshState.Refreshing) {
            srf_swipe.finishRefresh()
        } else if (srf_swipe.state == RefreshState.Loading) {
            srf_swipe.finishLoadMore()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshActivityList(refreshIssueEvent: RefreshIssueEvent) {
        // Only publish and user-edit events reload this list; other issue types are ignored.
        if (refreshIssueEvent.issueType == UserAskQuestionActivity.issueActivity || refreshIssueEvent.issueType == UserAskQuestionActivity.userEditActivity) {
            srf_swipe.autoRefresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_my_action
    }

}
