/*
 * Shows one tab of the home screen: the kindergarten list or the education list, chosen by the
 * fragmentType argument that newInstance puts in the bundle. A paged recommendation list is loaded
 * from the home API using the current location and the filter fields (city, area, order type,
 * nature, label, audit). refreshData resets page to 1 and sets isRefresh, and setHomeData then
 * replaces the list and rebuilds the banner instead of appending. The city, sort and filter popups
 * open only after the collapsing header is fully folded. Their chosen values are copied back into
 * the fields when a RefreshHomeDataEvent arrives, and location results arrive through EventBus
 * subscriptions registered in initData and dropped in onDestroyView.
 */
package com.app.tanyuan.module.fragment.inner

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseLazyLoadFragment
import com.app.tanyuan.entity.BannerBean
import com.app.tanyuan.entity.home.HomeEntity
import com.app.tanyuan.entity.mine.OrganizationBean
import com.app.tanyuan.event.LocationClickResultEvent
import com.app.tanyuan.event.LocationFirstResultEvent
import com.app.tanyuan.event.LocationPermissionFailEvent
import com.app.tanyuan.event.RefreshHomeDataEvent
import com.app.tanyuan.event.RelocationEvent
import com.app.tanyuan.module.activity.home.ActiveAndEducationActivity
import com.app.tanyuan.module.activity.home.PhotoFamilyActivity
import com.app.tanyuan.module.activity.home.SearchActivity
import com.app.tanyuan.module.activity.home.WebActivity
import com.app.tanyuan.module.activity.login.LoginActivity
import com.app.tanyuan.module.activity.main.MainActivity
import com.app.tanyuan.module.activity.mine.AddNewSchoolActivity
import com.app.tanyuan.module.activity.mine.KLHomePageActivity
import com.app.tanyuan.module.adapter.CustomBannerViewHolder
import com.app.tanyuan.module.adapter.HomeRecommendAdapter
import com.app.tanyuan.module.dialog.CityPopup
import com.app.tanyuan.module.dialog.FiltratePopup
import com.app.tanyuan.module.dialog.NearbyPopup
import com.app.tanyuan.module.dialog.TipDialog
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.module.widget.videoplayer.CustomVideoPlayer
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.BannerUtil
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.app.tanyuan.utils.UserUtil
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.layout_empty_home.view.*
import kotlinx.android.synthetic.main.layout_home_refresh.*

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import razerdp.basepopup.BasePopupWindow

/**
 * 主页内容界面fragment
 */
class HomeInnerFragment : BaseLazyLoadFragment() {

    private val TAG = "HomeInnerFragment"

    /**
     * fragment类型
     */
    var fragmentType = 0

    /**
     * 地址列表弹窗
     */
    var cityPopup: CityPopup? = null

    /**
     * 附近排序弹窗
     */
    var nearbyPopup: NearbyPopup? = null

    /**
     * 筛选弹窗
     */
    var filtratePopup: FiltratePopup? = null

    /**
     * 顶部布局是否完全折叠
     */
    @Volatile
    var expandState = false

    /**
     * 首页列表无数据时显示的view
     */
    private lateinit var homeEmptyView: View

    /**
     * Longitude and latitude are sent with every home request. They stay 0.0 until
     * MainActivity.locationInfo is set, and keep the last read value if it later becomes null.
     */
    private var lng = 0.0
    private var lat = 0.0

    /**
     * isRefresh is true from refreshData until setRefreshStatus runs at the end of the request.
     * While it is true, a result replaces the list and banners, and an error shows the full-page
     * error state instead of a load-more failure.
     */
    private var isRefresh = false
    private var isSucceedLocation = false

    /**
     * 推荐数据
     */
    private val recommendData = ArrayList<OrganizationBean>()

    /**
     * banner数据
     */
    private val bannerData = ArrayList<BannerBean>()

    /**
     * 推荐列表adapter
     */
    private val recommendAdapter = HomeRecommendAdapter(recommendData)


    /**
     * page is the next page to request: refreshData resets it to 1 and each successful response
     * adds 1, so after two successful loads it is 3. pageSize also marks the last page, because a
     * response with fewer organizations than this ends load-more.
     */
    private var page = 1
    private var pageSize = 10

    /**
     * homePosition is the first argument of getHomeData: 1 for the school tab, 2 for the education
     * tab, set in onViewCreated. The filter fields below start empty or null and are overwritten
     * from the popups in refreshHomeData; natureSearch and isAudit stay null until the filter
     * popup exists.
     */
    private var homePosition = 1
    private var cityId = ""
    private var areaId = ""
    private var cityName = ""
    /**
     * Order types 1, 2 and 3 match the comprehensive, closest and most-popular labels that
     * refreshHomeData puts on tv_home_nearby.
     */
    private var orderType = 1
    private var natureSearch: Int? = null
    private var labelSearch = ""
    private var isAudit: Int? = null


    /**
     * The synthetic view references used below (srf_home, rc_home, banner_home, home_top and
     * others) come from this layout.
     */
    override fun setFragmentLayoutId(): Int {
        return R.layout.layout_home_refresh
    }

    /**
     * With no arguments, or a type other than the two known ones, the layout defaults stay as they
     * are and homePosition keeps 1.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            fragmentType = it.getInt(FRAGMENT_TYPE, 0)
            Log.e("onViewCreated", "fragmentType:$fragmentType")
            when (fragmentType) {
                schoolFragment -> {
                    // Only the school tab shows the center button row and view_home.
                    ll_center_btn.visibility = View.VISIBLE
                    view_home.visibility = View.VISIBLE
                    tv_center_search_tip.text = getString(R.string.search_kindergarten)
                    homePosition = 1
                }
                educationFragment -> {
                    ll_center_btn.visibility = View.GONE
                    view_home.visibility = View.GONE
                    tv_center_search_tip.text = getString(R.string.search_education)
                    homePosition = 2
                }
            }
        }

        Log.e("onViewCreated", "--------------")
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        // The type-specific views are set up before super runs, since super triggers
        // the lazy load; the status layout is put into LOADING first so the first frame shows the
        // loading state rather than an empty list.
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * 初始化列表、空布局、监听和视频播放器
     */
    override fun initData() {
        // The subscribers below touch views, so registering happens here, after the view exists.
        // The sticky LocationFirstResultEvent can be delivered during this call; in this class,
        // setLocationInfo is what starts the first list load.
        EventBus.getDefault().register(this)

        Log.e("initData", "fragmentType:$fragmentType")

        //列表
        rc_home.layoutManager = LinearLayoutManager(activity)
        rc_home.adapter = recommendAdapter
        // The empty view is inflated against rc_home without being attached, so it gets list
        // layout params. The adapter shows it whenever the list is empty.
        homeEmptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty_home, rc_home, false)

        // The add-school link in the empty view is shown to visitors and hidden for everyone else.
        if (UserUtil.isVisitor()) {
            homeEmptyView.ll_empty_add.visibility = View.VISIBLE
        } else {
            homeEmptyView.ll_empty_add.visibility = View.GONE
        }
        recommendAdapter.emptyView = homeEmptyView
        // This must run after homeEmptyView is assigned, since listener() sets a click listener on
        // its tv_empty_add.
        listener()

        // Touch gestures and the fullscreen button are turned off. The player is closed through
        // its back button, the end-of-play callback, pause or tab switch, which all call
        // quitVideoPlayer.
        video_player_home.setIsTouchWiget(false)

        video_player_home.fullscreenButton.visibility = View.GONE

        val gsyVideoManager = video_player_home.gsyVideoManager
    }

    /**
     * Wires every user action of the page and is called once from initData.
     */
    private fun listener() {
        //刷新
        srf_home.setOnRefreshListener {
            refreshData()
        }

        //列表加载更多
        recommendAdapter.setOnLoadMoreListener({
            // Load-more runs with isRefresh still false and the current page, so the result is
            // appended to the list.
            loadHomeData()
        }, rc_home)

        //列表单个选中
        recommendAdapter.setOnItemClickListener { adapter, view, position ->
            KLHomePageActivity.startKLHomePageActivity(activity,recommendData[position].organizationId)
        }

        //查找
        iv_home_search.setOnClickListener {
            // Search type 1 or 2 follows the tab type; any other type does nothing.
            when (fragmentType) {
                schoolFragment -> {
                    SearchActivity.startSearchActivity(activity, 1)
                }
                educationFragment -> {
                    SearchActivity.startSearchActivity(activity, 2)
                }
            }

        }

        //幼儿园粉丝
        ll_home_school_wonderful.setOnClickListener {
            // Uses the cityName and areaId held at click time, which the location and city popup
            // keep updating.
            ActiveAndEducationActivity.startActiveAndEducationActivity(activity, ActiveAndEducationActivity.schoolActivityType, cityName, areaId)
        }

        //亲子相册
        ll_home_photo_family.setOnClickListener {
            PhotoFamilyActivity.startPhotoFamilyActivity(activity, PhotoFamilyActivity.photoFamily,"")
        }

        //教育科普
        ll_home_education.setOnClickListener {
            ActiveAndEducationActivity.startActiveAndEducationActivity(activity, ActiveAndEducationActivity.childFamilyType, cityName, areaId)
        }

        //邀请活动
        ll_home_invitation_action.setOnClickListener {
            // The invite page needs a login; otherwise the login screen opens instead.
            if (UserUtil.isLogin()) {
                WebActivity.startInviteActivityActivity(activity, WebActivity.inviteActivity, "")
            } else {
                LoginActivity.startLoginActivity(activity)
            }
        }

        //显示同城列表
        fl_home_city.setOnClickListener {
            // The header is collapsed first. selectCity and the other popup methods wait until the
            // offset listener below sets expandState for the finished collapse.
            smoothToList()
            selectCity()
        }

        //显示附近排序列表
        fl_home_nearby.setOnClickListener {
            smoothToList()
            selectNearby()
        }

        //显示筛选列表
        fl_home_filtrate.setOnClickListener {
            smoothToList()
            selectFiltrate()
        }

        //监听整段列表是否折叠
        home_top.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            expandState = abs(verticalOffset) >= appBarLayout.totalScrollRange
            // verticalOffset is 0 when expanded and -totalScrollRange when fully collapsed. With a
            // range of 300, an offset of -300 sets expandState and -299 clears it. The visibility
            // checks make each swap between title and search box happen once per change, not on
            // every offset event.
            if (expandState) {
                //全折叠，显示搜索框
                if (fl_center_search.visibility == View.GONE) {
                    CommonUtil.visibleAnim(fl_center_search)
                    tv_center_title.visibility = View.GONE
                }
            } else {
                if (tv_center_title.visibility == View.GONE) {
                    CommonUtil.visibleAnim(tv_center_title)
                    fl_center_search.visibility = View.GONE
                }
            }
        }

        //搜索
        fl_center_search.setOnClickListener {
            when (fragmentType) {
                schoolFragment -> {
                    SearchActivity.startSearchActivity(activity, 1)
                }
                educationFragment -> {
                    SearchActivity.startSearchActivity(activity, 2)
                }
            }
        }


        //重试
        status_view.setOnRetryClickListener(object : StatusLayout.IOnRetryClickListener {
            override fun onRetryClick() {
                // Retry shows the loading page and reloads from page 1.
                status_view.chagePageStatus(StatusLayout.PageState.LOADING)
                refreshData()
            }
        })

        //退出视频播放
        video_player_home.backButton.setOnClickListener {
            quitVideoPlayer()
        }

        video_player_home.setIOnPlayStateListener(object : CustomVideoPlayer.IOnPLayStateListener {
            override fun playState(state: CustomVideoPlayer.PlayState) {
                // Only the END state closes the player; other states are ignored.
                when (state) {
                    CustomVideoPlayer.PlayState.END -> {
                        quitVideoPlayer()
                    }
                    else -> {}
                }
            }
        })

        //首页无数据时添加学校
        homeEmptyView.tv_empty_add.setOnClickListener {
            // The stored organization id is passed to AddNewSchoolActivity in the fromAddSchool
            // mode.
            val organizationId = SPUtils.getString(MyApplication.getInstance() as Context, "ORGANIZATION_ID")
            AddNewSchoolActivity.startAddNewSchoolActivity(activity, organizationId, AddNewSchoolActivity.fromAddSchool)
        }
    }


    /**
     * 刷新列表
     */
    private fun refreshData() {
        // Load-more is switched off while refreshing so the list cannot request the next page at
        // the same time; setHomeData turns it back on after a successful response.
        page = 1
        isRefresh = true
        recommendAdapter.setEnableLoadMore(false)
        loadHomeData()
    }

    /**
     * 获取首页数据
     */
    @SuppressLint("CheckResult")
    private fun loadHomeData() {
        // Location is read again before each request, so a relocation takes effect on the next
        // load. cityName is also overwritten from the location on every load.
        if (MainActivity.locationInfo != null) {
            lng = MainActivity.locationInfo!!.info.longitude
            lat = MainActivity.locationInfo!!.info.latitude
            cityName = MainActivity.locationInfo!!.info.city
        }

        // The request runs on the io scheduler and is dropped when the fragment reaches DESTROY.
        // The global error transformer is applied to it, and both callbacks run on the main
        // thread, where the views are touched.
        RetrofitHelper.getHomeApi()
                .getHomeData(homePosition, lng, lat, cityId, areaId, page, pageSize, orderType, natureSearch, labelSearch, isAudit)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxGlobalErrorUtils.handleGlobalError(activity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Success puts the page back to the normal state before filling the list.
                    status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                    setHomeData(it.data)
                    setRefreshStatus()
                }, {
                    // A failed refresh replaces the page with the error layout, whose retry button
                    // calls refreshData. A failed page load only marks load-more as failed, so the
                    // list keeps what it already shows.
                    if (isRefresh) {
                        status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                    } else {
                        recommendAdapter.loadMoreFail()
                    }
                    // Both paths end by stopping the pull-to-refresh header and clearing
                    // isRefresh.
                    setRefreshStatus()
                })
    }


    /**
     * 设置首页数据 页数+1  添加数据  轮播图显示
     */
    private fun setHomeData(data: HomeEntity.DataBean) {
        // page is incremented before the data is used, so the next load-more asks for the
        // following page even when this response is empty.
        page++
        recommendAdapter.setEnableLoadMore(true)

        //刷新的时候清空数据然后刷新
        if (isRefresh) {
            // The adapter is told of the clear, as addData below reports only the insertion.
            recommendData.clear()
            recommendAdapter.notifyDataSetChanged()
            // Banners are rebuilt only on a refresh, and at most the first 10 are kept. With 12
            // banners, subList(0, 10) takes indexes 0 to 9; with 7 banners, all are added.
            bannerData.clear()

            //显示10张轮播图
            if (data.bannerList.size < 10) {
                bannerData.addAll(data.bannerList)
            } else {
                val sonList = data.bannerList.subList(0, 10)
                bannerData.addAll(sonList)
            }
            //图片轮播图
            banner_home.setAutoPlay(true).setDelayTime(BannerUtil.getBannerStopTime(bannerData.size)).setBannerStyle(1).setIndicatorGravity(6)
                    .setPages(bannerData) { CustomBannerViewHolder() }
                    .setOnBannerClickListener { position ->
                        //是否是视频
                        if (bannerData[position].ranking == "0") {
                            // A ranking of "0" is treated as a video. jumpAddress is passed as the
                            // video URL and theme as the title, and banner auto-play stops while
                            // the video plays.
                            video_player_home.visibility = View.VISIBLE
                            video_player_home.setUp(bannerData[position].jumpAddress, true, bannerData[position].theme)
                            video_player_home.startPlayLogic()
                            banner_home.stopAutoPlay()
                        } else {
                            // jumpType 1 opens jumpAddress as a web page, and 2 opens the
                            // organization home page with jumpAddress as its id. Other values do
                            // nothing.
                            when (bannerData[position].jumpType) {
                            //跳转网页
                                1 -> WebActivity.startInviteActivityActivity(activity, WebActivity.bannerActivity, bannerData[position].jumpAddress)
                            //活动参加者
                                2 -> KLHomePageActivity.startKLHomePageActivity(activity, bannerData[position].jumpAddress)
                            }
                        }
                    }.start()

            //视频显示时停止轮播图
            if (video_player_home.visibility == View.VISIBLE) {
                // Rebuilding the banner turns auto-play back on with setAutoPlay(true), so it is
                // stopped again while a video is still visible.
                banner_home.stopAutoPlay()
            }

        }

        // Organizations are appended on both refresh and load-more; on a refresh, the list was
        // cleared just above.
        recommendAdapter.addData(data.organizationList)
        rc_home.stopScroll()
        // A page shorter than pageSize counts as the last one. With pageSize 10, 4 items end
        // load-more and exactly 10 allow another request, so a total that is a multiple of 10 ends
        // on an empty page.
        if (data.organizationList.size < pageSize) {
            recommendAdapter.loadMoreEnd()
        } else {
            recommendAdapter.loadMoreComplete()
        }

        // The not-open tip is shown on each response, load-more pages included, while
        // isIsBeLocated is false.
        if (!data.isIsBeLocated) {
            val tipDialog = TipDialog(activity, activity.getString(R.string.not_open))
            tipDialog.show()
        }
    }


    /**
     * 设置下拉刷新状态
     */
    private fun setRefreshStatus() {
        // finishRefresh is called only while the header is refreshing, because loads from retry,
        // load-more and the location events never start the pull-to-refresh header.
        if (srf_home.state == RefreshState.Refreshing) {
            srf_home.finishRefresh()
        }
        isRefresh = false
    }

    /**
     * 让列表闭合
     */
    private fun smoothToList() {
        // Collapses the header with no animation; the select methods then wait for the expandState
        // this produces.
        home_top.setExpanded(false, false)
    }

    /**
     * 展开同城的列表
     */
    private fun selectCity() {
        // A background thread polls expandState until the header reports fully collapsed, then
        // posts the popup work to the UI thread and ends. The popup is built once and reused, and
        // showing it switches tv_home_city to the expanded arrow and color.
        Thread {
            // expandState is written on the UI thread and is volatile, so this loop sees the
            // write; a fragment detached meanwhile has no activity, and nothing is shown.
            while (true) {
                if (expandState) {
                    activity?.runOnUiThread {
                        if (cityPopup == null) {
                            // On first use, the dismiss listener is set to restore the city tab's
                            // look. The relocation link disables itself and shows the locating
                            // text until a location event makes it clickable again.
                            cityPopup = CityPopup(activity, fragmentType)
                            cityPopup!!.setAlignBackground(true)
                            cityPopup!!.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                                override fun onDismiss() {
                                    val view = tv_home_city
                                    setSelectImgAndColor(view, false)
                                }
                            })


                            cityPopup!!.setIOnClickRelocationListener(object : CityPopup.IOnItemClickListener {
                                override fun clickRelocation(textView: TextView) {
                                    textView.isClickable = false
                                    textView.text = getString(R.string.location_ing)
                                    Log.e(TAG, "$fragmentType 开始定位")
                                    // The event carries fragmentType so that, on the result, only
                                    // the tab that asked reloads its data and shows the toast.
                                    EventBus.getDefault().post(RelocationEvent(fragmentType))

                                }

                            })
                        }

                        // Showing is skipped when the popup is already visible, so repeated taps
                        // do not stack popups.
                        if (!cityPopup!!.isShowing) {
                            cityPopup!!.showPopupWindow(ll_home_center)
                            val view = tv_home_city
                            setSelectImgAndColor(view, true)
                        }
                    }

                    break
                }

            }

        }.start()
    }


    /**
     * 展开附近排序的列表
     */
    private fun selectNearby() {
        // Same wait-then-show pattern as selectCity, for the sort popup and tv_home_nearby.
        Thread {
            while (true) {
                if (expandState) {
                    activity?.runOnUiThread {
                        if (nearbyPopup == null) {
                            nearbyPopup = NearbyPopup(activity, fragmentType)
                            nearbyPopup!!.setAlignBackground(true)
                            nearbyPopup!!.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                                override fun onDismiss() {
                                    val view = tv_home_nearby
                                    setSelectImgAndColor(view, false)
                                }
                            })
                        }

                        if (!nearbyPopup!!.isShowing) {
                            nearbyPopup!!.showPopupWindow(ll_home_center)
                            val view = tv_home_nearby
                            setSelectImgAndColor(view, true)

                            //按当前显示的排序文字设置弹窗选中项
                            if (nearbyPopup!!.isShowing) {
                                nearbyPopup!!.setSelectItem(tv_home_nearby.text.toString())
                            }
                        }
                    }

                    break
                }

            }

        }.start()
    }

    /**
     * 展开筛选的列表
     */
    private fun selectFiltrate() {
        // Same wait-then-show pattern for the filter popup; here the tab look changes before the
        // popup is shown.
        Thread {
            while (true) {
                if (expandState) {
                    activity?.runOnUiThread {
                        if (filtratePopup == null) {
                            filtratePopup = FiltratePopup(activity, fragmentType)
                            filtratePopup!!.setAlignBackground(true)
                            filtratePopup!!.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                                override fun onDismiss() {
                                    val view = tv_home_filtrate
                                    setSelectImgAndColor(view, false)
                                }
                            })

                        }

                        if (!filtratePopup!!.isShowing) {
                            val view = tv_home_filtrate
                            setSelectImgAndColor(view, true)
                            filtratePopup!!.showPopupWindow(ll_home_center)
                        }
                    }

                    break
                }

            }

        }.start()
    }

    /**
     * 按钮展开后颜色改变并更改右边ic
     */
    fun setSelectImgAndColor(tv: TextView, isExpand: Boolean) {
        // Open means the up arrow and color_FF6F00, and closed means the drop arrow and
        // color_4F3D3B. It is called when a popup is shown and from each popup's dismiss listener.
        if (isExpand) {

            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(activity, R.drawable.ic_action_up), null)
            tv.setTextColor(ContextCompat.getColor(activity, R.color.color_FF6F00))
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(activity, R.drawable.ic_action_drop), null)
            tv.setTextColor(ContextCompat.getColor(activity, R.color.color_4F3D3B))
        }

    }

    /**
     * 首次定位成功失败之后显示结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun setLocationInfo(event: LocationFirstResultEvent) {
        // Because the subscription is sticky, a tab registered after the first location result
        // still gets it. Success shows the located city; failure uses a fixed city as both the
        // label and cityName. In either case the first list load starts here.
        if (event.isSuccessful) {
            tv_home_city.text = MainActivity.locationInfo!!.info.city
        } else {
            cityName = "武汉市"
            tv_home_city.text = cityName
            CommonUtil.toast(activity, "定位失败")
            event.resultCode
        }

        refreshData()
    }

    /**
     * 手动定位请求之后的结果改变定位结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setClikLocationInfo(event: LocationClickResultEvent) {
        // Every tab updates its own city popup texts and makes relocation clickable again. Only
        // the tab whose type matches currentFragmentType reloads or shows a toast, so one
        // relocation gives a single toast.
        if (event.isSuccessful) {
            if (cityPopup != null) {
                cityPopup!!.tvLocation.text = MainActivity.locationInfo!!.info.city + "·" + MainActivity.locationInfo!!.info.district
                cityPopup!!.tvRelocation.text = getString(R.string.again_location)
                cityPopup!!.tvRelocation.isClickable = true
            }

            if (event.currentFragmentType==fragmentType){
                refreshData()
                CommonUtil.toast(activity, "定位成功")
            }
        } else {
            if (cityPopup != null) {
                cityPopup!!.tvLocation.text = getString(R.string.location_fail)
                cityPopup!!.tvRelocation.text = getString(R.string.again_location)
                cityPopup!!.tvRelocation.isClickable = true
            }

            if (event.currentFragmentType==fragmentType){
                CommonUtil.toast(activity, "定位失败")
            }
        }
    }

    /**
     * 权限申请失败的时候显示定位失败
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getLocationPermissionFail(event: LocationPermissionFailEvent) {
        // The failure toast appears only when this tab has already created its city popup.
        isSucceedLocation = false
        if (cityPopup != null) {
            cityPopup!!.tvLocation.text = getString(R.string.location_fail)
            cityPopup!!.tvRelocation.text = getString(R.string.again_location)
            cityPopup!!.tvRelocation.isClickable = true
            CommonUtil.toast(activity, "定位失败")
        }
    }

    /**
     * 条件选整齐之后刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshHomeData(event: RefreshHomeDataEvent) {

        // Each tab copies the current choices from whichever popups it has created. Popups never
        // opened leave their fields at the defaults.
        if (cityPopup != null) {
            cityId = cityPopup!!.cityId
            areaId = cityPopup!!.areaId
            cityName = cityPopup!!.cityName
            tv_home_city.text = cityName
        }

        if (nearbyPopup != null) {
            orderType = nearbyPopup!!.orderType
            // Order types other than 1 to 3 leave the sort label unchanged.
            when (orderType) {
                1 -> tv_home_nearby.text = activity.getString(R.string.comprehensive_rank)
                2 -> tv_home_nearby.text = activity.getString(R.string.my_closest)
                3 -> tv_home_nearby.text = activity.getString(R.string.most_popular)
            }
        }

        if (filtratePopup != null) {
            natureSearch = filtratePopup!!.selectNaturePosition
            labelSearch = filtratePopup!!.selectLabel
            isAudit = filtratePopup!!.isAudit
        }

        //只有发起刷新的fragment重新加载数据
        if (event.currentFragmentType==fragmentType) {
            // The requesting tab shows the loading page and jumps to the top of the list before
            // reloading from page 1.
            status_view.chagePageStatus(StatusLayout.PageState.LOADING)
            rc_home.scrollToPosition(0)
            Log.e(TAG, "${fragmentType}刷新数据")
            refreshData()
        }

    }


    /**
     * schoolFragment and educationFragment are the values stored under FRAGMENT_TYPE;
     * onViewCreated and the click handlers branch on them.
     */
    companion object {
        val schoolFragment = 1
        val educationFragment = 2
        val FRAGMENT_TYPE = "fragmentType"
        var schoolCity: String = ""
        var educationCity: String = ""

        /**
         * The type goes into the arguments bundle, which is what onViewCreated reads, so instances
         * are expected to come from here.
         */
        fun newInstance(fragmentType: Int): HomeInnerFragment {
            val fragment = HomeInnerFragment()
            val args = Bundle()
            args.putInt(FRAGMENT_TYPE, fragmentType)
            fragment.arguments = args
            return fragment
        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.e("home", "isVisibleToUser:$isVisibleToUser")
        // Leaving the tab closes any banner video. The null check covers calls made while the view
        // does not exist, since ViewPager can set the hint before onViewCreated.
        if (!isVisibleToUser && video_player_home!=null) {
            quitVideoPlayer()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing closes the video in the same way, so it does not keep playing in the background.
        if (video_player_home!=null) {
            quitVideoPlayer()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Hides and releases the player and resumes banner auto-play, undoing what a video banner
     * click started.
     */
    private fun quitVideoPlayer(){
        video_player_home.visibility = View.GONE
        video_player_home.release()
        banner_home.startAutoPlay()
    }

    override fun onDestroyView() {
        // Sticky events are dropped only when the host screen itself is finishing, so a sibling or
        // recreated home fragment that registers later still receives the location result. This
        // removes every sticky event on the default bus, not only the location result.
        if (activity?.isFinishing == true) EventBus.getDefault().removeAllStickyEvents()
        // Stops event delivery once the views are gone, since every subscriber here touches views.
        // The check skips instances that were never registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)

        // Player cleanup runs before super.onDestroyView, while video_player_home can still be
        // reached.
        video_player_home.setVideoAllCallBack(null)
        GSYVideoManager.releaseAllVideos()
        super.onDestroyView()

    }
}
