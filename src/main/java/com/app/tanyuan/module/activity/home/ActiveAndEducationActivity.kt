/*
 * Shows a paged, filterable list of either school activities or child-family activities, chosen by
 * the type passed in the launching Intent. initData reads the launch extras, wires the views and
 * starts the first refresh. Every load goes through loadActiveData, which sends the current type,
 * city, area, sort options and page to the home API. On success, setData either replaces or
 * appends rows and advances the page. The three filter popups report changes back through EventBus
 * events, and each such event updates the filter state and restarts paging from page 1.
 */
package com.app.tanyuan.module.activity.home

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.home.ActivityDetailBean
import com.app.tanyuan.entity.home.OrganizationActivityEntity
import com.app.tanyuan.event.RefreshActivityDataEvent
import com.app.tanyuan.event.RefreshIssueEvent
import com.app.tanyuan.module.activity.question.UserAskQuestionActivity
import com.app.tanyuan.module.adapter.WonderfulActiveAdapter
import com.app.tanyuan.module.dialog.ActivitySortPopup
import com.app.tanyuan.module.dialog.AreaPopup
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.app.tanyuan.utils.UserUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.constant.RefreshState

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_wonderful_active.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import razerdp.basepopup.BasePopupWindow

class ActiveAndEducationActivity : BaseActivity() {

    /**
     * Backing list handed to the adapter; setData mutates it and then calls notifyDataSetChanged,
     * and item clicks index into it by position.
     */
    private val activityData = ArrayList<ActivityDetailBean>()
    private val activityAdapter = WonderfulActiveAdapter(activityData)
    /**
     * Next page to request; reset to 1 by refreshData and incremented after each successful load.
     */
    private var page = 1
    private var pageSize = 10
    /**
     * Overwritten in initData from the launch extra, which defaults to 0 when missing.
     */
    private var activityType = 1
    private var cityName = ""
    private var areaId = ""
    /**
     * True from refreshData until a load succeeds; it decides whether a result replaces the list
     * and whether an error shows the full error page or only fails load-more.
     */
    private var isRefresh = false
    /**
     * Both sort values start at 1, matching the labels initData sets (comprehensive rank and time
     * inverted order).
     */
    private var orderType = 1
    private var timeOrder = 1


    //城市部分的popup
    private var areaPopup: AreaPopup? = null

    //热度排序的popup
    private var hotSortPopup: ActivitySortPopup? = null

    //时间排序的popup
    private var timeSortPopup: ActivitySortPopup? = null

    /**
     * Registration here is paired with the unregister in onDestroy.
     */
    override fun initData() {
        EventBus.getDefault().register(this)
        activityType = intent.getIntExtra(ACTIVITY_TYPE, 0)
        cityName = intent.getStringExtra(CITY_NAME)
        areaId = intent.getStringExtra(AREA_ID)
        // With any type other than 1 or 2 (such as the default 0), neither branch runs and no
        // title or search hint is set.
        when (activityType) {
            schoolActivityType -> {
                tv_title.text = getString(R.string.wonderful_active)
                tv_center_search_tip.text = getString(R.string.search_kindergarten_and_active)
                // The issue button appears only when the user is a principal and the stored
                // organization type matches this screen: 1 for school activities, 2 for
                // child-family activities.
                if (UserUtil.isPrincipal() &&
                    SPUtils.getInt(MyApplication.getInstance(), "ORGANIZATION_TYPE") == 1
                ) {
                    showIssueButton()
                }
            }
            childFamilyType -> {
                tv_title.text = getString(R.string.children_early_education)
                tv_center_search_tip.text = getString(R.string.search_education_active)
                if (UserUtil.isPrincipal() &&
                    SPUtils.getInt(MyApplication.getInstance(), "ORGANIZATION_TYPE") == 2
                ) {
                    showIssueButton()
                }
            }
        }
        iv_back.setOnClickListener {
            finish()
        }

        CommonUtil.visibleAnim(fl_center_search)
        tv_center_title.visibility = View.GONE
        // The fallback city name is for display only; the request map still sends the empty
        // cityName.
        if (cityName.isEmpty()) {
            tv_home_city.text = getString(R.string.wuhan)
        } else {
            tv_home_city.text = cityName
        }
        tv_home_nearby.text = getString(R.string.comprehensive_rank)
        tv_home_filtrate.text = getString(R.string.time_inverted_order)
        rc_common.layoutManager = LinearLayoutManager(this)
        rc_common.adapter = activityAdapter
        val emptyView =
            LayoutInflater.from(this).inflate(R.layout.layout_empty_home, rc_common, false)
        activityAdapter.emptyView = emptyView
        listener()

        srf_common.setOnRefreshListener {
            refreshData()
        }
        // Load-more calls loadActiveData directly, so it requests whatever page setData last
        // advanced to.
        activityAdapter.setOnLoadMoreListener(
            { loadActiveData() },
            rc_common
        )
        // The loading page covers the list until the first response arrives.
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        refreshData()
    }

    private fun showIssueButton() {
        tv_right.visibility = View.VISIBLE
        tv_right.text = getString(R.string.issue)
        tv_right.setTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        tv_right.textSize = 12f
        tv_right.setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(this, R.mipmap.jchd_nav_icon_fb),
            null,
            null,
            null
        )
    }

    private fun listener() {
        tv_right.setOnClickListener {
            UserAskQuestionActivity.startUserAskQuestionActivity(
                this,
                UserAskQuestionActivity.issueActivity,
                activityType
            )
        }
        // The clicked position is used as an index into activityData to get the activity id.
        activityAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            ActiveDetailActivity.startActiveDetailActivity(
                this,
                ActiveDetailActivity.activityType,
                activityData[position].activityId
            )
        }

        fl_center_search.setOnClickListener {
            val intent = Intent(this, SearchActivity::class.java)
            // The search screen gets type 3 for school activities and 4 for child-family
            // activities; for any other type no extra is added.
            when (activityType) {
                schoolActivityType -> {
                    intent.putExtra(SearchActivity.SEARCH_TYPE, 3)
                }
                childFamilyType -> {
                    intent.putExtra(SearchActivity.SEARCH_TYPE, 4)
                }
            }
            startActivity(intent)
        }
        fl_home_city.setOnClickListener {
            // Each popup is built lazily on first tap and then reused, so its selection survives
            // between openings.
            if (areaPopup == null) {
                areaPopup =
                    AreaPopup(
                        this,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        CommonUtil.dp2px(this, 330f).toInt(),
                        cityName,
                        areaId
                    )
                areaPopup!!.setAlignBackground(true)
                // Dismissing the popup puts the tab's arrow and color back to the collapsed style.
                areaPopup!!.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                    override fun onDismiss() {
                        setSelectImgAndColor(tv_home_city, false)
                    }
                })
            }
            // Guarding on isShowing stops a second tap from showing the popup again while it is
            // open.
            if (!areaPopup!!.isShowing) {
                areaPopup!!.showPopupWindow(ll_home_center)
                setSelectImgAndColor(tv_home_city, true)
            }
        }
        fl_home_nearby.setOnClickListener {
            if (hotSortPopup == null) {
                hotSortPopup = ActivitySortPopup(
                    this, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, HOT_POPUP_TYPE
                )
                hotSortPopup!!.setAlignBackground(true)
                hotSortPopup!!.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                    override fun onDismiss() {
                        setSelectImgAndColor(tv_home_nearby, false)
                    }
                })
            }
            if (!hotSortPopup!!.isShowing) {
                hotSortPopup!!.showPopupWindow(ll_home_center)
                setSelectImgAndColor(tv_home_nearby, true)
            }
        }
        fl_home_filtrate.setOnClickListener {
            if (timeSortPopup == null) {
                timeSortPopup = ActivitySortPopup(
                    this, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, TIME_POPUP_TYPE
                )
                timeSortPopup!!.setAlignBackground(true)
                timeSortPopup!!.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                    override fun onDismiss() {
                        setSelectImgAndColor(tv_home_filtrate, false)
                    }
                })
            }
            if (!timeSortPopup!!.isShowing) {
                timeSortPopup!!.showPopupWindow(ll_home_center)
                setSelectImgAndColor(tv_home_filtrate, true)
            }
        }
        // Retry leaves page and isRefresh as they are. After a failed refresh, isRefresh is still
        // true and page is still 1, so the retry acts as a fresh first-page load.
        status_view.setOnRetryClickListener {
            status_view.chagePageStatus(StatusLayout.PageState.LOADING)
            loadActiveData()
        }
    }

    //下拉刷新
    private fun refreshData() {
        // Load-more is turned off while page 1 is in flight; setData turns it back on.
        page = 1
        isRefresh = true
        activityAdapter.setEnableLoadMore(false)
        loadActiveData()
    }

    /**
     * The request sends all current filter state plus paging. The limit is pageSize, so page 3
     * means rows 21–30.
     */
    private fun loadActiveData() {
        val map = HashMap<String, String>()
        map["type"] = activityType.toString()
        map["cityName"] = cityName
        map["areaId"] = areaId
        map["orderType"] = orderType.toString()
        map["timeOrder"] = timeOrder.toString()
        map["page"] = page.toString()
        map["limit"] = pageSize.toString()
        RetrofitHelper.getHomeApi()
            .getOrganizationActive(map)
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .compose(RxGlobalErrorUtils.handleGlobalError(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean ->
                status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                setData(bean.data)
                setRefreshStatus()
            }, { throwable ->
                if (isRefresh) {
                    srf_common.finishRefresh()
                    status_view.setErrorText(throwable.message)
                    status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                } else {
                    activityAdapter.loadMoreFail()
                }
                CommonUtil.toast(this, throwable.message)
            })
    }

    private fun setData(data: OrganizationActivityEntity.DataBean) {
        // The page advances before the rows are added. After the first refresh (page 1) it becomes
        // 2, so the next load-more asks for page 2.
        page++
        activityAdapter.setEnableLoadMore(true)
        // Old rows are cleared only on a refresh, so load-more results are appended.
        if (activityData.isNotEmpty() && isRefresh) {
            activityData.clear()
        }
        activityData.addAll(data.organizationActivityList)
        activityAdapter.notifyDataSetChanged()
        rc_common.stopScroll()
        // A short page ends paging. With pageSize 10, a page of 7 rows calls loadMoreEnd. A full
        // page of 10 calls loadMoreComplete, so one more request is made, and that request may
        // return 0 rows and then end.
        if (data.organizationActivityList.size < pageSize) {
            activityAdapter.loadMoreEnd()
        } else {
            activityAdapter.loadMoreComplete()
        }
    }

    private fun setRefreshStatus() {
        // Finishing only while Refreshing avoids acting on the header when the load came from
        // load-more or an initial call with no pull.
        if (srf_common.state === RefreshState.Refreshing) {
            srf_common.finishRefresh()
        }
        // Clearing the flag here means later errors go down the load-more failure path.
        isRefresh = false
    }

    /**
     * Expanded shows the up arrow and the accent color; collapsed shows the drop arrow and the
     * default text color.
     */
    fun setSelectImgAndColor(tv: TextView, isExpand: Boolean) {
        if (isExpand) {
            val drawable = ContextCompat.getDrawable(this, R.drawable.ic_action_up)
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            tv.setTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        } else {
            val drawable = ContextCompat.getDrawable(this, R.drawable.ic_action_drop)
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            tv.setTextColor(ContextCompat.getColor(this, R.color.color_4F3D3B))
        }
    }

    //接收更改筛选项的刷新事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getRefreshData(event: RefreshActivityDataEvent) {
        // Reads the new value from the popup instance matching popupType. The !! calls assume that
        // popup was created by an earlier tap on its tab.
        when (event.popupType) {
            AREA_POPUP_TYPE -> {
                areaId = areaPopup!!.areaId
                tv_home_city.text = areaPopup!!.areaName
            }
            HOT_POPUP_TYPE -> {
                orderType = hotSortPopup!!.orderType
                // Order type 1 is labeled comprehensive rank; any other value is labeled hot sort.
                if (orderType == 1) {
                    tv_home_nearby.text = getString(R.string.comprehensive_rank)
                } else {
                    tv_home_nearby.text = getString(R.string.hot_sort)
                }
            }
            TIME_POPUP_TYPE -> {
                timeOrder = timeSortPopup!!.timeOrder
                // Time order 1 is labeled inverted order; any other value is labeled positive
                // sequence.
                if (timeOrder == 1) {
                    tv_home_filtrate.text = getString(R.string.time_inverted_order)
                } else {
                    tv_home_filtrate.text = getString(R.string.time_positive_sequence)
                }
            }
        }
        // Any filter change shows the loading page, jumps to the top and restarts from page 1 with
        // the new filters.
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        rc_common.scrollToPosition(0)
        refreshData()
    }

    /*
    刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(event: RefreshIssueEvent) {
        // Only the publish-activity mode triggers a reload. This is the mode passed to
        // UserAskQuestionActivity from the issue button.
        if (event.issueType == UserAskQuestionActivity.issueActivity) {
            // autoRefresh runs the pull-refresh animation and fires the refresh listener set in
            // initData, which calls refreshData.
            srf_common.autoRefresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_wonderful_active
    }

    companion object {
        private const val ACTIVITY_TYPE = "ACTIVITY_TYPE"
        private const val CITY_NAME = "cityName"
        private const val AREA_ID = "areaId"

        /**
         * These values are used both as the popupType carried by RefreshActivityDataEvent and as
         * the mode passed to ActivitySortPopup.
         */
        const val AREA_POPUP_TYPE = 0
        const val HOT_POPUP_TYPE = 1
        const val TIME_POPUP_TYPE = 2

        //校园活动
        val schoolActivityType = 1

        //亲子公益活动
        val childFamilyType = 2

        /**
         * The type should be schoolActivityType or childFamilyType; initData uses it to pick the
         * title, the search type and the issue-button rule.
         */
        fun startActiveAndEducationActivity(
            context: Context, type: Int, cityName: String, areaId: String
        ) {
            val intent = Intent(context, ActiveAndEducationActivity::class.java)
            intent.putExtra(ACTIVITY_TYPE, type)
            intent.putExtra(CITY_NAME, cityName)
            intent.putExtra(AREA_ID, areaId)
            context.startActivity(intent)
        }
    }
}
