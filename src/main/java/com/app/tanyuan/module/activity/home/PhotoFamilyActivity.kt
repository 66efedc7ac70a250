/*
 * Shows a paged two-column grid of album entries in one of two modes chosen by an Intent extra: a
 * banner-headed list requested with the stored USER_ID alone, or a list for targetUserId. initData
 * wires views and listeners, then starts the first load; pull-to-refresh, the sort toggle and
 * retry all go through refreshData, which resets page to 1. loadPhotoFamilyData gets the request
 * from getDynamicAlbumObservable, runs it on the io scheduler and hands the result on the main
 * thread to the setter for the current mode. Both setters advance the shared page counter and
 * append to photoFamilyData, which backs the adapter; a refresh clears the list first.
 */
package com.app.tanyuan.module.activity.home

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.BannerBean
import com.app.tanyuan.entity.home.AlbumFamilyEntity
import com.app.tanyuan.entity.mine.DynamicAlbumBean
import com.app.tanyuan.module.activity.mine.KLHomePageActivity
import com.app.tanyuan.module.adapter.CustomBannerViewHolder
import com.app.tanyuan.module.adapter.PhotoListGridAdapter
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.BannerUtil
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.ms.banner.Banner
import com.scwang.smartrefresh.layout.constant.RefreshState

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_photo_family.*

class PhotoFamilyActivity : BaseActivity() {
    // Assigned only in photoFamily mode in initData, and read only by setAlbumFamilyData, which
    // also runs only in that mode.
    private lateinit var banner: Banner
    // initData reads this with a default of 0, which equals photoFamily, so an Intent without the
    // extra opens the banner mode.
    private var fromType = 0
    private val albumBannerData = ArrayList<BannerBean>()    //轮播数据

    companion object {
        val photoFamily = 0
        val dynamicAlbum = 1
        val FORM_TYPE = "formType"
        val TARGET_USER_ID = "targetUserId"

        // Both values travel as extras under FORM_TYPE and TARGET_USER_ID and are read back at the
        // start of initData.
        fun startPhotoFamilyActivity(context: Context, fromType: Int, targetUserId: String) {
            val intent = Intent(context, PhotoFamilyActivity::class.java)
            intent.putExtra(FORM_TYPE, fromType)
            intent.putExtra(TARGET_USER_ID, targetUserId)
            context.startActivity(intent)
        }
    }

    override fun setLayoutId() = R.layout.activity_photo_family

    private val photoFamilyData = ArrayList<DynamicAlbumBean>()    //照片谱数据
    private val photoFamilyAdapter = PhotoListGridAdapter(photoFamilyData)
    // Next page to request: 1 after a reset, then raised by one after each successful response, so
    // the first load-more asks for page 2.
    private var page = 1
    private var pageSize = 10
    private var orderType = 1   //排序类型 1-热度排序 2-时间排序
    private var targetUserId = ""

    override fun initData() {
        fromType = intent.getIntExtra(FORM_TYPE, 0)
        targetUserId = intent.getStringExtra(TARGET_USER_ID)
        //返回
        iv_back.setOnClickListener { finish() }
        //切换排序
        iv_right.visibility = View.VISIBLE
        iv_right.setImageResource(R.mipmap.wtxq_hd_cd)

        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        rc_common.layoutManager = GridLayoutManager(this, 2)
        rc_common.adapter = photoFamilyAdapter
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_full_empty, rc_common, false)
        emptyView.findViewById<TextView>(R.id.tv_empty_content).text = getString(R.string.not_dynamic_album)
        // The adapter shows this view when it holds no album items.
        photoFamilyAdapter.emptyView = emptyView

        // Only photoFamily mode adds the banner header, which is why banner is initialised here
        // and nowhere else.
        if (fromType == photoFamily) {
            tv_title.text = getString(R.string.photo_family)
            //轮播
            val headerView = LayoutInflater.from(this).inflate(R.layout.item_photo_family_header, rc_common, false)
            banner = headerView.findViewById(R.id.banner_photo_family)
            photoFamilyAdapter.addHeaderView(headerView)
        } else if (fromType == dynamicAlbum) {
            tv_title.text = getString(R.string.dynamic_photo)
        }

        srf_common.setOnRefreshListener { refreshData() }
        // Load-more requests the current page with isRefresh false, so the data is appended and a
        // failure is reported through loadMoreFail, not the error page.
        photoFamilyAdapter.setOnLoadMoreListener({
            loadPhotoFamilyData(false)
        }, rc_common)
        //排序切换
        iv_right.setOnClickListener {
            // Toggles between 1 (hot) and 2 (time), and the toast names the order just chosen; the
            // list is then reloaded from page 1 in that order.
            if (orderType == 1) {
                orderType = 2
                CommonUtil.centerToast(this, getString(R.string.time_sort))
            } else {
                orderType = 1
                CommonUtil.centerToast(this, getString(R.string.comment_hot_sort))
            }
            status_view.chagePageStatus(StatusLayout.PageState.LOADING)
            refreshData()
        }
        photoFamilyAdapter.setOnItemChildClickListener { _, _, position ->
            DynamicAlbumDetailActivity.startDynamicAlbumDetailActivity(this, photoFamilyData[position].dynamicAlbumId)
        }
        status_view.setOnRetryClickListener(object : StatusLayout.IOnRetryClickListener {
            override fun onRetryClick() {
                status_view.chagePageStatus(StatusLayout.PageState.LOADING)
                refreshData()
            }
        })

        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        loadPhotoFamilyData(true)
    }

    // Resetting page before the request makes the setter's increment leave it at 2 after a
    // refresh.
    private fun refreshData() {
        page = 1
        loadPhotoFamilyData(true)
    }

    // Re-reads USER_ID from SPUtils on every call; targetUserId is sent only in the dynamicAlbum
    // branch.
    private fun getDynamicAlbumObservable(orderType: Int, page: Int, pageSize: Int): Observable<AlbumFamilyEntity> {
        val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        if (fromType == photoFamily) {
            return RetrofitHelper.getHomeApi().getAlbumFamily(userId, orderType, page, pageSize)
        } else {
            return RetrofitHelper.getHomeApi().getOtherPersonAlbum(targetUserId, userId, orderType, page, pageSize)
        }
    }

    // isRefresh decides whether the setter clears existing data and whether a failure shows the
    // full error page or only fails the load-more footer.
    private fun loadPhotoFamilyData(isRefresh: Boolean) {
        getDynamicAlbumObservable(orderType, page, pageSize)
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .compose(bindToLifecycle<AlbumFamilyEntity>())
                .compose(RxGlobalErrorUtils.handleGlobalError<AlbumFamilyEntity>(this))
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更新UI
                .subscribe({ entity ->
                    status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                    if (fromType == photoFamily) {
                        setAlbumFamilyData(entity.data, isRefresh)
                    } else if (fromType == dynamicAlbum) {
                        setDynamicAlbumData(entity.data, isRefresh)
                    }
                    // Only a pull gesture puts the layout into Refreshing; loads started by the
                    // sort toggle, retry or initData skip this call.
                    if (srf_common.state == RefreshState.Refreshing) {
                        srf_common.finishRefresh()
                    }
                }, {
                    if (isRefresh) {
                        srf_common.finishRefresh()
                        status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                    } else {
                        photoFamilyAdapter.loadMoreFail()
                    }
                })
    }

    /**
     * 设置照片谱数据
     */
    private fun setAlbumFamilyData(data: AlbumFamilyEntity.DataBean, isRefresh: Boolean) {
        // page advances on every successful response, even one with an empty list.
        page++
        if (isRefresh) {
            photoFamilyData.clear()
            // Notifying right after clear keeps the adapter from holding positions for items that
            // are gone before addData runs.
            photoFamilyAdapter.notifyDataSetChanged()
            //轮播
            albumBannerData.clear()
            // The banner is rebuilt only on a refresh, so load-more pages leave it untouched; the
            // delay comes from BannerUtil using the banner count.
            banner.setAutoPlay(true)
                    .setDelayTime(BannerUtil.getBannerStopTime(data.bannerList.size))
                    .setBannerStyle(1)
                    .setPages(data.bannerList) { CustomBannerViewHolder() }
                    .setIndicatorGravity(6)
                    .setOnBannerClickListener { position ->
                        //轮播跳转：1-网页，2-个人主页
                        when (data.bannerList[position].jumpType) {
                            1 -> {
                                // jumpAddress is passed unchanged to both targets; any other
                                // jumpType does nothing.
                                WebActivity.startInviteActivityActivity(this, WebActivity.bannerActivity, data.bannerList[position].jumpAddress)
                            }
                            2 -> {
                                KLHomePageActivity.startKLHomePageActivity(this, data.bannerList[position].jumpAddress)
                            }
                            else -> {
                            }
                        }
                    }
                    .start()
        }
        photoFamilyAdapter.addData(data.albumList)

        rc_common.stopScroll()
        // A short page marks the end: with pageSize 10, 7 items calls loadMoreEnd and stops
        // further loading, while exactly 10 calls loadMoreComplete and allows one more request,
        // which may come back empty and end there.
        if (data.albumList.size < pageSize) {
            photoFamilyAdapter.loadMoreEnd()
        } else {
            photoFamilyAdapter.loadMoreComplete()
        }
    }

    /**
     * 设置动态相册数据
     */
    private fun setDynamicAlbumData(data: AlbumFamilyEntity.DataBean, isRefresh: Boolean) {
        page++
        if (isRefresh && !photoFamilyData.isEmpty()) {
            photoFamilyData.clear()
            photoFamilyAdapter.notifyDataSetChanged()
        }
        // This mode appends dynamicAlbumList, whereas photoFamily mode appends albumList from the
        // same response type.
        photoFamilyAdapter.addData(data.dynamicAlbumList)
        rc_common.stopScroll()
        if (data.dynamicAlbumList.size < pageSize) {
            photoFamilyAdapter.loadMoreEnd()
        } else {
            photoFamilyAdapter.loadMoreComplete()
        }
    }
}
