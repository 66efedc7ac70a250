/*
 * Shows an organization's dynamic page, with a header holding a notice list and a photo album grid
 * above a paged activity list that loads more as it scrolls. initData reads the organization id,
 * builds the adapters and header views, wires the listeners and then requests page 1. Each request
 * sends the same query with location, user id and page. setDynamicData fills notices and albums
 * only on the first load, but appends activities on every load. The page counter advances after
 * each successful response, and load-more ends once a page returns fewer than pageSize activities.
 */
package com.app.tanyuan.module.fragment.inner

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseLazyLoadFragment
import com.app.tanyuan.entity.mine.ActivityBean
import com.app.tanyuan.entity.mine.DynamicAlbumBean
import com.app.tanyuan.entity.mine.NoticeDetailBean
import com.app.tanyuan.entity.mine.PrincipalHomePageEntity
import com.app.tanyuan.module.activity.home.ActiveDetailActivity
import com.app.tanyuan.module.activity.home.DynamicAlbumDetailActivity
import com.app.tanyuan.module.activity.home.PhotoFamilyActivity
import com.app.tanyuan.module.activity.main.MainActivity
import com.app.tanyuan.module.activity.mine.NoticeListActivity
import com.app.tanyuan.module.adapter.DynamicActiveAdapter
import com.app.tanyuan.module.adapter.DynamicNoticeAdapter
import com.app.tanyuan.module.adapter.DynamicPhotoGridAdapter
import com.app.tanyuan.module.widget.MyGridView
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.scwang.smartrefresh.layout.constant.RefreshState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.layout_common_recyclerview.*

class KLDynamicFragment : BaseLazyLoadFragment() {
    private var TAG = "KLDynamicFragment"
    private lateinit var gridAdapter: DynamicPhotoGridAdapter
    private lateinit var activityAdapter: DynamicActiveAdapter
    private lateinit var noticeAdapter: DynamicNoticeAdapter
    private val noticeData = arrayListOf<NoticeDetailBean>()
    private val photoData = arrayListOf<DynamicAlbumBean>()
    private val activityData = arrayListOf<ActivityBean>()
    // One-based page sent as "page". It is incremented only in setDynamicData, so a failed request
    // leaves it unchanged and the next request asks for the same page.
    private var page = 1
    // Sent as "limit" and compared with the number of returned activities. For example, 7
    // activities is less than 10, so load-more is ended.
    private var pageSize = 10
    private var isRefresh = false // 是否刷新
    // Empty until initData reads it from the arguments. It is sent with every request and passed
    // to the notice list screen.
    private var organizationId = ""
    private lateinit var tvNoticeMore: TextView
    private lateinit var tvAlbumMore: TextView
    private lateinit var rcNotice: RecyclerView
    private lateinit var gridAlbum: MyGridView
    private lateinit var flGridEmpty: FrameLayout
    private lateinit var tvGridEmpty: TextView
    // Start at 0.0 and keep the last location copied in loadDynamicData. If no location is ever
    // available, 0.0 is sent.
    private var lng = 0.0
    private var lat = 0.0
    companion object {
        private const val ORGANIZATION_ID = "organizationId"
        /**
         * Puts the id in the arguments Bundle so that initData can read it back, including after
         * Android recreates the fragment.
         */
        fun newInstance(organizationId: String): KLDynamicFragment {
            val fragment = KLDynamicFragment()
            val bundle = Bundle()
            bundle.putString(ORGANIZATION_ID, organizationId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setFragmentLayoutId(): Int =
            R.layout.layout_common_recyclerview

    // initAdapter must run before listener, because listener uses the lateinit adapters and header
    // views it assigns. Pull-to-refresh is disabled, so paging happens only through load-more, and
    // the page stays in LOADING until the first response.
    override fun initData() {
        arguments?.let {
            // The !! throws if the Bundle has no string under ORGANIZATION_ID, for example when
            // the fragment was not created through newInstance.
            organizationId = it.getString(ORGANIZATION_ID)!!
        }
        initAdapter()
        srf_common.setEnableRefresh(false)
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        listener()
        loadDynamicData(true)
    }

    // The activity adapter owns the outer list and carries the inflated header, so notices and
    // albums scroll together with activities. setHeaderAndEmpty(true) keeps the header visible
    // while the empty view shows that there are no activities.
    private fun initAdapter() {
        val layoutManager = LinearLayoutManager(activity)
        rc_common.layoutManager = layoutManager
        activityAdapter = DynamicActiveAdapter(activityData)
        noticeAdapter = DynamicNoticeAdapter(noticeData)
        gridAdapter = DynamicPhotoGridAdapter(activity, photoData)
        val headView = LayoutInflater.from(activity).inflate(R.layout.item_kl_homepage_dynamic_top, rc_common, false)
        val emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_common_empty, rc_common, false)
        emptyView.findViewById<TextView>(R.id.tv_empty_content).text = activity.getText(R.string.not_activity)
        tvNoticeMore = headView.findViewById(R.id.tv_notice_more)
        tvAlbumMore = headView.findViewById(R.id.tv_dynamic_photo_more)
        rcNotice = headView.findViewById(R.id.rc_klpage_dynamic_notce)
        flGridEmpty = headView.findViewById(R.id.fl_empty_view)
        tvGridEmpty = headView.findViewById(R.id.tv_empty_content)
        gridAlbum = headView.findViewById(R.id.grid_klhome_dynamic_album)
        rcNotice.layoutManager = LinearLayoutManager(activity)
        rcNotice.setHasFixedSize(true)
        rcNotice.adapter = noticeAdapter
        // Inflated against rcNotice only for layout params, with attach set to false, and then
        // handed to noticeAdapter as its empty view.
        val emptyNoticeView = LayoutInflater.from(context).inflate(R.layout.layout_common_empty, rcNotice, false)
        emptyNoticeView.findViewById<TextView>(R.id.tv_empty_content).text = activity.getText(R.string.not_notice)
        noticeAdapter.emptyView = emptyNoticeView
        noticeAdapter.setHeaderAndEmpty(true)
        tvGridEmpty.text = activity.getText(R.string.not_dynamic_album)
        gridAlbum.adapter = gridAdapter
        // The grid is an AdapterView, so flGridEmpty is shown whenever gridAdapter reports zero
        // items.
        gridAlbum.emptyView = flGridEmpty
        rc_common.adapter = activityAdapter
        activityAdapter.setHeaderView(headView)
        activityAdapter.setHeaderAndEmpty(true)
        activityAdapter.emptyView = emptyView
    }

    private fun listener() {
        // Load-more passes false, so only activities are appended and the header lists stay as
        // they are.
        activityAdapter.setOnLoadMoreListener({
            loadDynamicData(false)
        }, rc_common)
        // The position indexes noticeData directly, because noticeAdapter is built on that same
        // list.
        noticeAdapter.setOnItemClickListener { adapter, view, position ->
            // 跳转通告详情
            ActiveDetailActivity.startActiveDetailActivity(activity, ActiveDetailActivity.noticeType, noticeData[position].noticeId)
        }
        tvNoticeMore.setOnClickListener {
            NoticeListActivity.startKLNoticeActivity(activity, organizationId, NoticeListActivity.klNoticeType)
        }
        tvAlbumMore.setOnClickListener {
            // Does nothing while KLDetailsFragment.organization_user_id is an empty string.
            if (TextUtils.equals("", KLDetailsFragment.organization_user_id)) {
                return@setOnClickListener
            }
            PhotoFamilyActivity.startPhotoFamilyActivity(activity, PhotoFamilyActivity.dynamicAlbum, KLDetailsFragment.organization_user_id)
        }
        gridAlbum.setOnItemClickListener { parent, view, position, id ->
            DynamicAlbumDetailActivity.startDynamicAlbumDetailActivity(activity, photoData[position].dynamicAlbumId)
        }
        activityAdapter.setOnItemClickListener { adapter, view, position ->
            ActiveDetailActivity.startActiveDetailActivity(activity, ActiveDetailActivity.activityType, activityData[position].activityId)
        }

        // The retry view appears only after a failed first load, and it repeats that load as a
        // refresh. Because page was not advanced, the same page is requested again.
        status_view.setOnRetryClickListener(object : StatusLayout.IOnRetryClickListener {

            override fun onRetryClick() {
                status_view.chagePageStatus(StatusLayout.PageState.LOADING)
                loadDynamicData(true)
            }
        })

    }
    // Takes the current location from MainActivity.locationInfo when it is set, and otherwise
    // reuses the stored lng and lat. The request runs on the io scheduler, is bound to the
    // fragment lifecycle, goes through the global error handler, and delivers results on the main
    // thread.
    private fun loadDynamicData(isRefresh: Boolean) {
        if (MainActivity.locationInfo != null) { // 定位
            this.lng = MainActivity.locationInfo!!.info.longitude
            this.lat = MainActivity.locationInfo!!.info.latitude
        }
        val param = hashMapOf<String, String>()
        param["organizationId"] = organizationId
        param["type"] = "2"
        param["lng"] = lng.toString()
        param["lat"] = lat.toString()
        param["userId"] = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        param["page"] = page.toString()
        param["limit"] = pageSize.toString()
        RetrofitHelper.getUserApi().getPrincipalHomePageInfo(param)
                .subscribeOn(Schedulers.io()).compose(this.bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError<PrincipalHomePageEntity>(activity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Ends any refresh animation and leaves the loading state before the data is
                    // applied.
                    setRefreshStatus()
                    status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                    setDynamicData(it.data, isRefresh)
                }, {
                    // A failed first load turns the whole page into the error state. A failed
                    // load-more only marks the list footer as failed, so activities already shown
                    // stay visible.
                    if (isRefresh) {
                        status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                    } else {
                        activityAdapter.loadMoreFail()
                    }
                    CommonUtil.toast(activity, it.message)
                    setRefreshStatus()
                })
    }

    // Advances page before the data is applied, so the next load-more asks for the following page.
    private fun setDynamicData(data: PrincipalHomePageEntity.DataBean, isRefresh: Boolean) {
        page++
        if (isRefresh) {
            // Notices and albums are appended, not replaced, and only on a refresh load. Their
            // "more" links are hidden when the resulting list is empty.
            noticeData.addAll(data.noticeList)
            noticeAdapter.notifyDataSetChanged()
            if (noticeData.isEmpty()) {
                tvNoticeMore.visibility = View.GONE
            } else {
                tvNoticeMore.visibility = View.VISIBLE
            }
            photoData.addAll(data.dynamicAlbumList)
            gridAdapter.notifyDataSetChanged()
            if (photoData.isEmpty()) {
                tvAlbumMore.visibility = View.GONE
            } else {
                tvAlbumMore.visibility = View.VISIBLE
            }
        }
        activityData.addAll(data.activityList)
        activityAdapter.notifyDataSetChanged()
        rc_common.stopScroll()
        // With pageSize 10, a page of 10 activities calls loadMoreComplete so another page can
        // load. A page of 4 calls loadMoreEnd, and no further pages are requested.
        if (data.activityList.size < pageSize) {
            activityAdapter.loadMoreEnd()
        } else {
            activityAdapter.loadMoreComplete()
        }
        rc_common.stopScroll()
    }

    // Finishes whichever smart-refresh animation is running, leaves any other state untouched, and
    // clears the isRefresh field. It runs on both success and failure.
    private fun setRefreshStatus() {
        if (srf_common.state == RefreshState.Refreshing) {
            srf_common.finishRefresh()
        } else if (srf_common.state == RefreshState.Loading) {
            srf_common.finishLoadMore()
        }
        isRefresh = false
    }


}
