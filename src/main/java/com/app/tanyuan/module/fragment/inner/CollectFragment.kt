/*
 * Shows one category of the signed-in user's collected items as a paged list with pull-to-refresh
 * and swipe-to-cancel. The category comes from an integer argument set by newInstance. initData
 * reads that argument, shows the loading state and builds the empty view, then runs one init
 * routine. That routine wires the swipe menu, the cancel dialog, refresh, load-more and item
 * clicks, attaches its adapter and starts the first load. loadMyCollectData requests a page;
 * setCollectData fills the matching list and advances the page. A confirmed cancel goes through
 * removeRequest, whose success triggers an automatic refresh from page 1.
 */
package com.app.tanyuan.module.fragment.inner

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseLazyLoadFragment
import com.app.tanyuan.entity.EmptyEntity
import com.app.tanyuan.entity.home.ActivityDetailBean
import com.app.tanyuan.entity.mine.AnswerListBean
import com.app.tanyuan.entity.mine.NoticeDetailBean
import com.app.tanyuan.entity.mine.OrganizationBean
import com.app.tanyuan.entity.mine.UserCollectEntity
import com.app.tanyuan.module.activity.home.ActiveDetailActivity
import com.app.tanyuan.module.activity.main.MainActivity
import com.app.tanyuan.module.activity.mine.KLHomePageActivity
import com.app.tanyuan.module.activity.question.AnswerDetailActivity
import com.app.tanyuan.module.adapter.HomePageAnswerAdapter
import com.app.tanyuan.module.adapter.HomeRecommendAdapter
import com.app.tanyuan.module.adapter.NoticeAdapter
import com.app.tanyuan.module.adapter.WonderfulActiveAdapter
import com.app.tanyuan.module.dialog.CancelOrOkDialog
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CollectFragment : BaseLazyLoadFragment() {
    /**
     * Zero until initData reads the argument; it picks the branch in every when block and is sent
     * as the collectType request value.
     */
    private var fragmentType = 0
    private lateinit var emptyView: View
    /**
     * Latitude and longitude stay 0.0 until MainActivity.locationInfo is non-null. After that they
     * keep the last value read, even if the location later becomes null.
     */
    private var lat = 0.0
    private var lng = 0.0
    private var userId: String = ""
    /**
     * The next page to request. It starts at 1, goes up by one after each successful response, and
     * is reset to 1 by pull-to-refresh and by retry.
     */
    private var page: Int = 1
    /**
     * Sent as limit and also used to detect the last page: a response shorter than this ends
     * load-more.
     */
    private var pageSize: Int = 10
    companion object {
        private const val FRAGMENT_TYPE = "FRAGMENT_TYPE"
        /**
         * Stores the type in the argument Bundle so initData can read it back after the fragment
         * is created.
         */
        fun newInstance(fragmentType: Int): CollectFragment {
            val fragment = CollectFragment()
            val bundle = Bundle()
            bundle.putInt(FRAGMENT_TYPE, fragmentType)
            fragment.arguments = bundle
            return fragment
        }
        /**
         * These values are sent unchanged as collectType. Only six of them have a branch in
         * initData.
         */
        const val schoolCollectType = 1
        const val educationCollectType = 2
        const val dynamicAlbumCollectType = 3
        const val answerCollectType = 4
        const val activityCollectType = 5
        const val childCollectType = 6
        const val noticeCollectType = 7
    }
    /**
     * The adapters below are built over these lists, and the click and swipe handlers read rows
     * from the lists by adapter position. Each list must therefore stay the same list its adapter
     * shows.
     */
    private var schoolCollectData: ArrayList<OrganizationBean> = arrayListOf()
    private var educationCollectData: ArrayList<OrganizationBean> = arrayListOf()
    private var answerCollectData: ArrayList<AnswerListBean> = arrayListOf()
    private var activityCollectData: ArrayList<ActivityDetailBean> = arrayListOf()
    private var childCollectData: ArrayList<ActivityDetailBean> = arrayListOf()
    private var noticeCollectData: ArrayList<NoticeDetailBean> = arrayListOf()
    /**
     * All six adapters are created with every fragment, but initData attaches only the one
     * matching fragmentType.
     */
    private val schoolCollectAdapter: HomeRecommendAdapter = HomeRecommendAdapter(schoolCollectData)
    private val educationCollectAdapter: HomeRecommendAdapter = HomeRecommendAdapter(educationCollectData)
    private val answerCollectAdapter: HomePageAnswerAdapter = HomePageAnswerAdapter(answerCollectData)
    private val activityCollectAdapter: WonderfulActiveAdapter = WonderfulActiveAdapter(activityCollectData)
    private val childCollectAdapter: WonderfulActiveAdapter = WonderfulActiveAdapter(childCollectData)
    private val noticeCollectAdapter: NoticeAdapter = NoticeAdapter(noticeCollectData)

    /**
     * The layout must contain status_view, rc_swipe, srf_swipe and the recycler that the rest of
     * the class looks up by id.
     */
    override fun setFragmentLayoutId(): Int {
        return R.layout.layout_common_swiprecycler
    }

    /**
     * Each step uses view!!, so the fragment's view must already exist when this runs.
     */
    override fun initData() {
        arguments?.let {
            fragmentType = it.getInt(FRAGMENT_TYPE)
        }
        // The loading state stays until the first response succeeds (NORMAL) or a refresh fails
        // (ERROR).
        view!!.findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.LOADING)
        // The user id is read from shared preferences under "USER_ID" and is sent with both the
        // list request and the cancel request.
        userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).layoutManager = LinearLayoutManager(activity)
        // The empty view takes its layout params from the recycler, but it is not attached to it.
        // setEmptyView in each init routine places it.
        emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_common_empty, view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe), false)
        emptyView.findViewById<TextView>(R.id.tv_empty_content).text = activity!!.getString(R.string.not_collect)
        // A type without a branch here, dynamicAlbumCollectType among them, attaches no adapter
        // and starts no request.
        when (fragmentType) {
            schoolCollectType -> {
                initSchoolCollectData()
            }
            educationCollectType -> {
                initEducationCollectData()
            }
            answerCollectType -> {
                initAnswerCollectData()
            }
            activityCollectType -> {
                initActivityCollectData()
            }
            childCollectType -> {
                initChildCollectData()
            }
            noticeCollectType -> {
                initNoticeCollectData()
            }
        }
        // Retry resets the page and loads as a refresh, so a successful retry replaces the list
        // instead of appending to it.
        view!!.findViewById<StatusLayout>(R.id.status_view).setOnRetryClickListener(object : StatusLayout.IOnRetryClickListener {
            override fun onRetryClick() {
                page = 1
                loadMyCollectData(true)
            }
        })
    }

    /**
     * Wires the school list. The other init routines repeat this wiring with their own list,
     * adapter, id field and detail screen.
     */
    private fun initSchoolCollectData() {
        // The creator runs per row. The position equal to the list size, one past the last item,
        // is the adapter's load-more footer and gets no cancel item. For example, with 10 items,
        // rows 0 to 9 get the item and row 10 does not.
        view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).setSwipeMenuCreator { _, rightMenu, position ->
            if (position == schoolCollectData.size) {
                view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).setSwipeItemMenuEnabled(position, true)
            } else {
                rightMenu.addMenuItem(createCancelCollectView())
            }
        }
        // The swiped row's adapterPosition is kept in the closure. The menu is closed before the
        // confirmation dialog opens.
        view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).setSwipeMenuItemClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            val dialog = CancelOrOkDialog(activity, activity!!.getString(R.string.sure_cancel_collect))
            dialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                override fun onOkClickListener() {
                    // The id is read when OK is pressed, not when the row is swiped, so it comes
                    // from the list as it is at that moment.
                    val organizationId = schoolCollectData[adapterPosition].organizationId
                    removeRequest(organizationId, adapterPosition)
                }
            })
            if (!dialog.isShowing()) dialog.show()
        }
        // A pull resets the page to 1 and loads as a refresh. The old rows are cleared only once
        // the new page arrives.
        view!!.findViewById<SmartRefreshLayout>(R.id.srf_swipe).setOnRefreshListener {
            page = 1
            loadMyCollectData(true)
        }
        // Load-more appends the next page and does not reset it. It is bound to the same recycler
        // that receives the adapter.
        schoolCollectAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadMyCollectData(false)
            }
        }, view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe))
        // Opens the organization home page using the organizationId of the tapped row.
        schoolCollectAdapter.setOnItemClickListener { _, _, position ->
            KLHomePageActivity.startKLHomePageActivity(activity!!, schoolCollectData[position].organizationId)
        }
        // The adapter is attached before the empty view is set and before the first load. A first
        // page with no items then shows the "not collected" text.
        view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).adapter = schoolCollectAdapter
        schoolCollectAdapter.setEmptyView(emptyView)
        loadMyCollectData(true)
    }

    /**
     * Same flow as the school routine, over educationCollectData. Cancelling and tapping use
     * organizationId here as well.
     */
    private fun initEducationCollectData() {
        view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).setSwipeMenuCreator { _, rightMenu, position ->
            if (position == educationCollectData.size) {
                view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).setSwipeItemMenuEnabled(position, true)
            } else {
                rightMenu.addMenuItem(createCancelCollectView())
            }
        }
        view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).setSwipeMenuItemClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            val dialog = CancelOrOkDialog(activity, activity!!.getString(R.string.sure_cancel_collect))
            dialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                override fun onOkClickListener() {
                    val organizationId = educationCollectData[adapterPosition].organizationId
                    removeRequest(organizationId, adapterPosition)
                }
            })
            if (!dialog.isShowing()) dialog.show()
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.srf_swipe).setOnRefreshListener {
            page = 1
            loadMyCollectData(true)
        }
        educationCollectAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadMyCollectData(false)
            }
        }, view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe))
        educationCollectAdapter.setOnItemClickListener { _, _, position ->
            KLHomePageActivity.startKLHomePageActivity(activity!!, educationCollectData[position].organizationId)
        }
        view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).adapter = educationCollectAdapter
        educationCollectAdapter.setEmptyView(emptyView)
        loadMyCollectData(true)
    }

    /**
     * Answer list. Cancelling sends answerId. Tapping opens the answer detail with the row's
     * problemId, the fixed value 2 and its answerId.
     */
    private fun initAnswerCollectData() {
        view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).setSwipeMenuCreator { _, rightMenu, position ->
            if (position == answerCollectData.size) {
                view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).setSwipeItemMenuEnabled(position, true)
            } else {
                rightMenu.addMenuItem(createCancelCollectView())
            }
        }
        view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).setSwipeMenuItemClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            val dialog = CancelOrOkDialog(activity, activity!!.getString(R.string.sure_cancel_collect))
            dialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                override fun onOkClickListener() {
                    val answerId = answerCollectData[adapterPosition].answerId
                    removeRequest(answerId, adapterPosition)
                }
            })
            if (!dialog.isShowing()) dialog.show()
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.srf_swipe).setOnRefreshListener {
            page = 1
            loadMyCollectData(true)
        }
        answerCollectAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadMyCollectData(false)
            }
        }, view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe))
        answerCollectAdapter.setOnItemClickListener { _, _, position ->
            AnswerDetailActivity.startAnswerDetailActivity(activity!!, answerCollectData[position].problemId, 2, answerCollectData[position].answerId)
        }
        view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).adapter = answerCollectAdapter
        answerCollectAdapter.setEmptyView(emptyView)
        loadMyCollectData(true)
    }

    /**
     * Activity list. Cancelling and tapping both use activityId, and the detail opens with
     * ActiveDetailActivity.activityType.
     */
    private fun initActivityCollectData() {
        view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).setSwipeMenuCreator { _, rightMenu, position ->
            if (position == activityCollectData.size) {
                view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).setSwipeItemMenuEnabled(position, true)
            } else {
                rightMenu.addMenuItem(createCancelCollectView())
            }
        }
        view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).setSwipeMenuItemClickListener { menuBridge, adapterPostition ->
            menuBridge.closeMenu()
            val dialog = CancelOrOkDialog(activity, activity!!.getString(R.string.sure_cancel_collect))
            dialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                override fun onOkClickListener() {
                    val activityId = activityCollectData[adapterPostition].activityId
                    removeRequest(activityId, adapterPostition)
                }
            })
            if (!dialog.isShowing()) dialog.show()
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.srf_swipe).setOnRefreshListener {
            page = 1
            loadMyCollectData(true)
        }
        activityCollectAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadMyCollectData(false)
            }
        }, view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe))
        activityCollectAdapter.setOnItemClickListener { _, _, position ->
            ActiveDetailActivity.startActiveDetailActivity(activity!!, ActiveDetailActivity.activityType, activityCollectData[position].activityId)
        }
        view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).adapter = activityCollectAdapter
        activityCollectAdapter.setEmptyView(emptyView)
        loadMyCollectData(true)
    }

    /**
     * Works like the activity routine, over its own list and adapter. The detail screen and the
     * activityType argument are the same as there.
     */
    private fun initChildCollectData() {
        view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).setSwipeMenuCreator { _, rightMenu, position ->
            if (position == childCollectData.size) {
                view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).setSwipeItemMenuEnabled(position, true)
            } else {
                rightMenu.addMenuItem(createCancelCollectView())
            }
        }
        view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).setSwipeMenuItemClickListener { menuBridge, adapterPostition ->
            menuBridge.closeMenu()
            val dialog = CancelOrOkDialog(activity, activity!!.getString(R.string.sure_cancel_collect))
            dialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                override fun onOkClickListener() {
                    val activityId = childCollectData[adapterPostition].activityId
                    removeRequest(activityId, adapterPostition)
                }
            })
            if (!dialog.isShowing()) dialog.show()
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.srf_swipe).setOnRefreshListener {
            page = 1
            loadMyCollectData(true)
        }
        childCollectAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadMyCollectData(false)
            }
        }, view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe))
        childCollectAdapter.setOnItemClickListener { _, _, position ->
            ActiveDetailActivity.startActiveDetailActivity(activity!!, ActiveDetailActivity.activityType, childCollectData[position].activityId)
        }
        view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).adapter = childCollectAdapter
        childCollectAdapter.setEmptyView(emptyView)
        loadMyCollectData(true)
    }

    /**
     * Notice list. Cancelling sends noticeId. The click handler is empty, so tapping a row does
     * nothing, although rows can still be swiped.
     */
    private fun initNoticeCollectData() {
        view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).setSwipeMenuCreator { _, rightMenu, position ->
            if (position == noticeCollectData.size) {
                view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).setSwipeItemMenuEnabled(position, true)
            } else {
                rightMenu.addMenuItem(createCancelCollectView())
            }
        }
        view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).setSwipeMenuItemClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            val dialog = CancelOrOkDialog(activity, activity!!.getString(R.string.sure_cancel_collect))
            dialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                override fun onOkClickListener() {
                    val noticeId = noticeCollectData[adapterPosition].noticeId
                    removeRequest(noticeId, adapterPosition)
                }
            })
            if (!dialog.isShowing()) dialog.show()
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.srf_swipe).setOnRefreshListener {
            page = 1
            loadMyCollectData(true)
        }
        noticeCollectAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadMyCollectData(false)
            }
        }, view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe))
        // An empty lambda still sets a listener on the adapter, but nothing happens when it is
        // called.
        noticeCollectAdapter.setOnItemClickListener { _, _, _ ->
        }
        view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).adapter = noticeCollectAdapter
        noticeCollectAdapter.setEmptyView(emptyView)
        loadMyCollectData(true)
    }

    /**
     * isRefresh decides two things: whether a success replaces or appends rows, and whether a
     * failure shows the error page or a failed footer.
     */
    private fun loadMyCollectData(isRefresh: Boolean) {
        // The location is re-read on every call, so each page request carries the latest known
        // position.
        if (MainActivity.locationInfo != null) {
            lng = MainActivity.locationInfo!!.info.longitude
            lat = MainActivity.locationInfo!!.info.latitude
        }
        // All values go as strings. For example, the second page of the answer list sends
        // collectType=4, page=2, limit=10.
        val map = hashMapOf<String, String>()
        map.put("userId", userId)
        map.put("collectType", fragmentType.toString())
        map.put("lng", lng.toString())
        map.put("lat", lat.toString())
        map.put("page", page.toString())
        map.put("limit", pageSize.toString())
        // The request runs on the IO scheduler and is tied to the fragment lifecycle through
        // bindToLifecycle. It passes through the global error handler, and results are handled on
        // the main thread.
        RetrofitHelper.userApi.userCollectList(map)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(activity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<UserCollectEntity> {
                    // Any successful response, including a load-more, switches the page out of the
                    // loading or error state.
                    view!!.findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.NORMAL)
                    // The matching branch of setCollectData also advances the page counter.
                    setCollectData(fragmentType, it.data, isRefresh)
                    setRefreshState()
                }, Consumer<Throwable> {
                    // On a failed refresh the error page appears and its retry starts over. On a
                    // failed load-more the rows stay and only the footer fails. The page is not
                    // advanced in either case, so the same page is asked for again.
                    if (isRefresh) {
                        view!!.findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.ERROR)
                    } else {
                        setLoadMoreFiled(fragmentType)
                    }
                    // The header is finished on failure too, so a failed pull does not leave the
                    // spinner running.
                    setRefreshState()
                })
    }

    /**
     * Sends the cancel for one object id and the current user. The row is not removed locally; the
     * list is rebuilt by the refresh that follows.
     */
    fun removeRequest(objId: String, position: Int) {
        RetrofitHelper.userApi.cancelUserCollect(userId, objId)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(activity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<EmptyEntity> {
                    // On success the loading indicator is hidden. autoRefresh then fires the
                    // refresh listener, which resets the page to 1 and reloads, so the cancelled
                    // item drops out.
                    hideLoading()
                    view!!.findViewById<SmartRefreshLayout>(R.id.srf_swipe).autoRefresh()
                }, Consumer<Throwable> {
                    // On failure only the indicator is hidden, and the list stays as it was.
                    hideLoading()
                })
    }

    /**
     * type picks which adapter and which response list to use. It must match the list the adapter
     * displays, or rows land in an unattached adapter.
     */
    private fun setCollectData(type: Int, data: UserCollectEntity.DataBean, isRefresh: Boolean) {
        // The page advances before the rows are added. For example, a first refresh with page 1
        // leaves page at 2 for the next load-more.
        page++
        when (type) {
            schoolCollectType -> {
                // Load-more is turned back on each time, because a refresh after a loadMoreEnd
                // must allow paging again.
                schoolCollectAdapter.setEnableLoadMore(true)
                // A refresh replaces the list: the old rows are cleared, and the adapter told,
                // before the new page is added. A load-more appends to what is already there.
                if (isRefresh && !schoolCollectData.isEmpty()) {
                    schoolCollectData.clear()
                    schoolCollectAdapter.notifyDataSetChanged()
                }
                schoolCollectAdapter.addData(data.organizationList)
                // Stops any fling before the footer state changes.
                view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).stopScroll()
                // A short page ends paging and a full page allows another request. With 25 items
                // and a limit of 10, the pages hold 10, 10 and 5, and the third one ends. With
                // exactly 20 items, a third request returns 0 and ends.
                if (data.organizationList.size < pageSize) {
                    schoolCollectAdapter.loadMoreEnd()
                } else {
                    schoolCollectAdapter.loadMoreComplete()
                }
            }
            // Education entries come from organizationList, the same response field used for
            // schools.
            educationCollectType -> {
                educationCollectAdapter.setEnableLoadMore(true)
                if (isRefresh && !educationCollectData.isEmpty()) {
                    educationCollectData.clear()
                    educationCollectAdapter.notifyDataSetChanged()
                }
                educationCollectAdapter.addData(data.organizationList)
                view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).stopScroll()
                if (data.organizationList.size < pageSize) {
                    educationCollectAdapter.loadMoreEnd()
                } else {
                    educationCollectAdapter.loadMoreComplete()
                }
            }
            // Answers come from answerList and follow the same replace-or-append and end-of-list
            // rules.
            answerCollectType -> {
                answerCollectAdapter.setEnableLoadMore(true)
                if (isRefresh && !answerCollectData.isEmpty()) {
                    answerCollectData.clear()
                    answerCollectAdapter.notifyDataSetChanged()
                }
                answerCollectAdapter.addData(data.answerList)
                view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).stopScroll()
                if (data.answerList.size < pageSize) {
                    answerCollectAdapter.loadMoreEnd()
                } else {
                    answerCollectAdapter.loadMoreComplete()
                }
            }
            // Activities are read from activityList.
            activityCollectType -> {
                activityCollectAdapter.setEnableLoadMore(true)
                if (isRefresh && !activityCollectData.isEmpty()) {
                    activityCollectData.clear()
                    activityCollectAdapter.notifyDataSetChanged()
                }
                activityCollectAdapter.addData(data.activityList)
                view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).stopScroll()
                if (data.activityList.size < pageSize) {
                    activityCollectAdapter.loadMoreEnd()
                } else {
                    activityCollectAdapter.loadMoreComplete()
                }
            }
            // This branch also reads activityList, but it fills childCollectData.
            childCollectType -> {
                childCollectAdapter.setEnableLoadMore(true)
                if (isRefresh && !childCollectData.isEmpty()) {
                    childCollectData.clear()
                    childCollectAdapter.notifyDataSetChanged()
                }
                childCollectAdapter.addData(data.activityList)
                view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).stopScroll()
                if (data.activityList.size < pageSize) {
                    childCollectAdapter.loadMoreEnd()
                } else {
                    childCollectAdapter.loadMoreComplete()
                }
            }
            // Notices come from noticeList and end paging on the same short-page rule.
            noticeCollectType -> {
                noticeCollectAdapter.setEnableLoadMore(true)
                if (isRefresh && !noticeCollectData.isEmpty()) {
                    noticeCollectData.clear()
                    noticeCollectAdapter.notifyDataSetChanged()
                }
                noticeCollectAdapter.addData(data.noticeList)
                view!!.findViewById<SwipeMenuRecyclerView>(R.id.rc_swipe).stopScroll()
                if (data.noticeList.size < pageSize) {
                    noticeCollectAdapter.loadMoreEnd()
                } else {
                    noticeCollectAdapter.loadMoreComplete()
                }
            }
        }
    }

    /**
     * Puts the footer of the matching adapter into its failed state. A type without a branch
     * changes nothing.
     */
    private fun setLoadMoreFiled(type: Int) {
        when (type) {
            schoolCollectType -> {
                schoolCollectAdapter.loadMoreFail()
            }
            educationCollectType -> {
                educationCollectAdapter.loadMoreFail()
            }
            answerCollectType -> {
                answerCollectAdapter.loadMoreFail()
            }
            activityCollectType -> {
                activityCollectAdapter.loadMoreFail()
            }
            childCollectType -> {
                childCollectAdapter.loadMoreFail()
            }
            noticeCollectType -> {
                noticeCollectAdapter.loadMoreFail()
            }
        }
    }

    /**
     * Builds a new menu item for each row, because the swipe creator runs per position. The height
     * fills the row, and the width value 300 is passed as it is.
     */
    private fun createCancelCollectView(): SwipeMenuItem {
        val item = SwipeMenuItem(activity)
            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT) // 高度
            .setText(getString(R.string.cancel_collect)) // 文字
            .setTextColor(ContextCompat.getColor(activity!!, R.color.white)) // 文字颜色
            .setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_F34001)) // 背景色
            .setWidth(300)
        return item
    }

    /**
     * finishRefresh is called only while the header is refreshing. A load-more success or failure
     * therefore leaves the header alone.
     */
    private fun setRefreshState() {
        // Both the success path and the failure path of loadMyCollectData call this method.
        if (view!!.findViewById<SmartRefreshLayout>(R.id.srf_swipe).state == RefreshState.Refreshing) {
            view!!.findViewById<SmartRefreshLayout>(R.id.srf_swipe).finishRefresh()
        }
    }
}
