/*
 * Shows a paged list of notices for one organization in a swipeable RecyclerView, in one of two
 * modes chosen by an Intent extra. initData reads the extras and wires up the swipe menu and
 * listeners, then calls loadData(true). loadData fetches page `page` with 20 items, and
 * setNoticeData adds the results and advances `page`. Pull-to-refresh, retry, pinning and EventBus
 * refresh events all reset to page 1, while the adapter's load-more callback asks for the next
 * page. Only in the my-notice mode do rows get edit, delete and pin swipe actions; delete and pin
 * call the server and then reload the list.
 */
package com.app.tanyuan.module.activity.mine

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.EmptyEntity
import com.app.tanyuan.entity.mine.NoticeDetailBean
import com.app.tanyuan.entity.mine.NoticeListEntity
import com.app.tanyuan.event.RefreshIssueEvent
import com.app.tanyuan.module.activity.home.ActiveDetailActivity
import com.app.tanyuan.module.activity.question.UserAskQuestionActivity
import com.app.tanyuan.module.adapter.NoticeAdapter
import com.app.tanyuan.module.dialog.CancelOrOkDialog
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.LogUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yanzhenjie.recyclerview.swipe.SwipeMenu
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_klnotice.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 功    能：平台通知页面
 */
class NoticeListActivity : BaseActivity() {

    companion object {

        /**
         * Default mode, used when the Intent carries no activityType extra.
         */
        val klNoticeType = 0//平台通知
        /**
         * Only this mode shows the right-hand issue button and fills the swipe menus.
         */
        var myNoticeType = 1//我的动态
            private set

        /**
         * Extra keys written by startKLNoticeActivity and read back in initData.
         */
        private var ORGANIZATION_ID = "organizationId"
        private var ACTIVITY_TYPE = "activityType"

        /**
         * activityType is expected to be klNoticeType or myNoticeType; any other value matches
         * neither branch of the when in initData, so the title and right button keep their layout
         * state.
         */
        fun startKLNoticeActivity(context: Context, organizationId: String, activityType: Int) {
            val intent = Intent(context, NoticeListActivity::class.java)
            intent.putExtra(ORGANIZATION_ID, organizationId)
            intent.putExtra(ACTIVITY_TYPE, activityType)
            context.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_klnotice
    }

    private var activityType = 0//区分 (平台通知页面，我的动态页面)
    private val noticeData = ArrayList<NoticeDetailBean>()//通知列表集合
    private val noticeAdapter = NoticeAdapter(noticeData)
    /**
     * Next page to request. It starts at 1, goes up by one only after a successful load in
     * setNoticeData, and refreshData sets it back to 1.
     */
    private var page = 1//页数
    private val pageSize = 20//每页条数
    private var organizationId = ""//组织id

    /**
     * The adapter, swipe menu and listeners are all set up before loadData(true), and the status
     * view shows LOADING until the first response arrives. Registering with EventBus here is
     * paired with unregistering in onDestroy.
     */
    override fun initData() {
        EventBus.getDefault().register(this)
        activityType = intent.getIntExtra(ACTIVITY_TYPE, klNoticeType)
        organizationId = intent.getStringExtra(ORGANIZATION_ID)
        when (activityType) {
            klNoticeType -> {
                //平台通知
                tv_title.text = getString(R.string.notice)
            }
            myNoticeType -> {
                //我的动态
                tv_title.text = getString(R.string.my_notice)
                tv_right.text = getString(R.string.issue)
                tv_right.setTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
                tv_right.visibility = View.VISIBLE
            }
        }

        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        rc_swipe.layoutManager = LinearLayoutManager(this)

        //设置侧滑菜单
        setSwipeRecyclerView()

        //列表填充数据
        rc_swipe.adapter = noticeAdapter

        listener()

        status_view.chagePageStatus(StatusLayout.PageState.LOADING)

        loadData(true)
    }

    /**
     * Builds the three 200-pixel menu items once and reuses them for every row's right menu.
     */
    private fun setSwipeRecyclerView() {
        var topView: SwipeMenuItem = SwipeMenuItem(this)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setText(getString(R.string.stick))
                .setTextColor(ContextCompat.getColor(this, R.color.white))
                .setBackgroundColor(ContextCompat.getColor(this, R.color.color_FFBA00))
                .setWidth(200)
        var deleteView: SwipeMenuItem = SwipeMenuItem(this)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setText(getString(R.string.delete))
                .setTextColor(ContextCompat.getColor(this, R.color.white))
                .setBackgroundColor(ContextCompat.getColor(this, R.color.color_F34001))
                .setWidth(200)
        var editView: SwipeMenuItem = SwipeMenuItem(this)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setText(getString(R.string.edit))
                .setTextColor(ContextCompat.getColor(this, R.color.white))
                .setBackgroundColor(ContextCompat.getColor(this, R.color.color_B2A5A4))
                .setWidth(200)
        rc_swipe.setSwipeMenuCreator(object : SwipeMenuCreator {
            override fun onCreateMenu(leftMenu: SwipeMenu, rightMenu: SwipeMenu, position: Int) {
                LogUtil.e(this@NoticeListActivity, "position:" + position)
                // In the platform-notice mode no items are added, so the rows have nothing to
                // swipe open.
                if (activityType == myNoticeType) {
                    //设置右侧菜单
                    if (position == noticeData.size) {
                        //上拉加载布局
                        rc_swipe.setSwipeItemMenuEnabled(position, true)
                    } else {
                        // Items are added as edit, delete, then pin, which makes their menu
                        // positions 0, 1 and 2 for the click listener. A notice whose isTop is not
                        // 0 gets only edit and delete, at positions 0 and 1.
                        rightMenu.addMenuItem(editView)
                        rightMenu.addMenuItem(deleteView)
                        //未置顶(0)时才显示置顶菜单
                        if (noticeData.get(position).isTop == 0) {
                            rightMenu.addMenuItem(topView)
                        }
                    }
                }
            }
        }
        )

        //设置Menu的Item点击事件
        rc_swipe.setSwipeMenuItemClickListener(object : SwipeMenuItemClickListener {

            override fun onItemClick(menuBridge: SwipeMenuBridge, adapterPosition: Int) {
                /**
                 * RecyclerView的Item的position。
                 * 菜单在RecyclerView的Item中的Position。
                 * RecyclerView的Item的方向。
                 * 菜单的方向，有：左侧菜单、右侧菜单和侧边栏菜单。
                 */
                menuBridge.closeMenu()
                // menuBridge.position is the item's index inside the row's menu, so it follows the
                // order in which onCreateMenu added the items.
                when (menuBridge.position) {
                    0 -> {
                        //编辑
                        UserAskQuestionActivity.startUserAskQuestionActivity(this@NoticeListActivity, UserAskQuestionActivity.userEditNotice,
                                null, null, null, noticeData.get(adapterPosition), null)
                    }
                    1 -> {
                        //删除
                        val dialog = CancelOrOkDialog(this@NoticeListActivity, getString(R.string.sure_delete_notice))
                        dialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                            override fun onOkClickListener() {
                                // The adapterPosition captured when the menu was tapped is used
                                // once OK is pressed, and deleteRequest reads noticeData at that
                                // index.
                                deleteRequest(adapterPosition)
                            }
                        })
                        dialog.show()
                    }
                    2 -> {
                        //置顶
                        val dialog = CancelOrOkDialog(this@NoticeListActivity, getString(R.string.sure_top_notice))
                        dialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                            override fun onOkClickListener() {
                                setNoticeTop(adapterPosition)
                            }
                        })
                        dialog.show()
                    }
                }
            }
        }
        )
    }


    /**
     * Connects pull-to-refresh, load-more, row taps, the issue button and the error-page retry.
     */
    private fun listener() {
        //下拉刷新
        srf_swipe.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                refreshData()
            }
        })
        // Load-more calls loadData(false) with the current `page`. After a failed page, `page`
        // stays the same, so asking again requests that same page.
        noticeAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                //加载更多
                loadData(false)
            }
        }, rc_swipe)
        noticeAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Opens the detail screen for the tapped row's noticeId, using the row position as
                // an index into noticeData.
                ActiveDetailActivity.startActiveDetailActivity(this@NoticeListActivity, ActiveDetailActivity.noticeType, noticeData.get(position).noticeId)
            }
        }
        // This button is visible only in the my-notice mode. Once a notice has been issued, the
        // RefreshIssueEvent handled in refreshList reloads this list.
        tv_right.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //通知
                UserAskQuestionActivity.startUserAskQuestionActivity(this@NoticeListActivity, UserAskQuestionActivity.issueNotice, UserAskQuestionActivity.noActivityType)
            }
        })
        status_view.setOnRetryClickListener(object : StatusLayout.IOnRetryClickListener {
            override fun onRetryClick() {
                // Switches back to the LOADING page before reloading, so the error view goes away
                // while the request runs.
                status_view.chagePageStatus(StatusLayout.PageState.LOADING)
                refreshData()
            }
        })
    }

    /**
     * Load-more is turned off while page 1 is reloading, so the footer cannot ask for another page
     * in the meantime. setNoticeData turns it back on.
     */
    private fun refreshData() {
        page = 1
        noticeAdapter.setEnableLoadMore(false)
        loadData(true)
    }

    @SuppressLint("CheckResult")
    private fun loadData(isRefresh: Boolean) {
        RetrofitHelper.getUserApi()
                .getNoticeList(organizationId, page, pageSize)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError<NoticeListEntity>(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<NoticeListEntity> {
                    override fun accept(result: NoticeListEntity) {
                        status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                        setNoticeData(result.data, isRefresh)
                        srf_swipe.finishRefresh()
                    }

                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable?) {
                        // A failed refresh ends the pull animation and shows the full error page
                        // with retry. A failed page load only marks the footer as failed, so rows
                        // already loaded stay visible.
                        if (isRefresh) {
                            srf_swipe.finishRefresh()
                            status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                        } else {
                            noticeAdapter.loadMoreFail()
                        }
                    }
                })
    }

    /**
     * Adds one page of results. For example, after page 1 loads, `page` becomes 2 for the next
     * load-more.
     */
    private fun setNoticeData(data: NoticeListEntity.DataBean, isRefresh: Boolean) {
        page++
        noticeAdapter.setEnableLoadMore(true)

        // Old rows are cleared only on a refresh, so a load-more appends to what is already shown.
        if (isRefresh && !noticeData.isEmpty()) {
            noticeData.clear()
            noticeAdapter.notifyDataSetChanged()
        }
        noticeAdapter.addData(data.noticeList)
        // Stops any fling in progress after rows are added.
        rc_swipe.stopScroll()
        // A short page, such as 7 items when pageSize is 20, marks the end and stops further
        // load-more. A full page of 20 keeps load-more on, and if the next page comes back empty,
        // that call ends it.
        if (data.noticeList.size < pageSize) {
            noticeAdapter.loadMoreEnd()
        } else {
            noticeAdapter.loadMoreComplete()
        }

        // The empty state is shown only when the adapter holds no rows after the add, which
        // happens when the first page comes back empty.
        if (noticeAdapter.data.isEmpty()) {
            status_view.chagePageStatus(StatusLayout.PageState.EMPTY)
            status_view.emptyText = getString(R.string.not_notice)
        }

    }

    /**
     * Shows a blocking loading indicator during the delete call. On success, autoRefresh starts
     * the pull-to-refresh animation, whose listener calls refreshData to reload from page 1. On
     * failure, the error's message is shown as a toast.
     */
    internal fun deleteRequest(adapterPosition: Int) {
        showLoading()
        RetrofitHelper.getUserApi()
                .deleteUserActivityOrNotice(noticeData.get(adapterPosition).noticeId)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError<EmptyEntity>(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<EmptyEntity> {
                    override fun accept(entity: EmptyEntity) {
                        hideLoading()
                        srf_swipe.autoRefresh()
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        hideLoading()
                        CommonUtil.toast(this@NoticeListActivity, e.message)
                    }
                }
                )
    }

    /**
     * Asks the server to pin the notice at this position. On success, the list is reloaded from
     * page 1 behind the LOADING page instead of changing the row locally.
     */
    internal fun setNoticeTop(adapterPosition: Int) {
        showLoading()
        RetrofitHelper.getUserApi()
                .setNoticeTop(noticeData.get(adapterPosition).noticeId)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError<EmptyEntity>(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<EmptyEntity> {
                    override fun accept(entity: EmptyEntity) {
                        hideLoading()
                        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
                        refreshData()
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        hideLoading()
                        CommonUtil.toast(this@NoticeListActivity, e.message)
                    }
                })
    }
    /***************广播*************************/

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(event: RefreshIssueEvent) {
        //发送通知成功、编辑通知成功
        if (event.issueType == UserAskQuestionActivity.issueNotice || event.issueType == UserAskQuestionActivity.userEditNotice) {
            // Reacts only to events from issuing or editing a notice; other issueType values are
            // ignored. The handler runs on the main thread, as the subscribe annotation asks.
            srf_swipe.autoRefresh()
        }
    }

    /**
     * Unregisters from EventBus so the destroyed Activity no longer receives RefreshIssueEvent.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
