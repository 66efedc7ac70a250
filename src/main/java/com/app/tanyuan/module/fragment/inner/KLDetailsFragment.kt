/*
 * Shows the detail page of one organization: a banner that can play a video inline, basic facts
 * and labels, up to four teacher cards and a paged list of questions under them. Everything is
 * built from one home-page request. loadKlData sends it and setKlDetailData fills the views. The
 * first call (isRefresh true) fills the header and each later call only appends questions. The
 * page counter, isCount and the cached organization detail carry state between requests, and the
 * follow and collect buttons reuse that cached detail. The banner and the video player take turns:
 * showing the video stops the banner's auto-play, and quitVideoPlayer hides and releases the
 * player and restarts it.
 */
package com.app.tanyuan.module.fragment.inner

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseLazyLoadFragment
import com.app.tanyuan.entity.BannerBean
import com.app.tanyuan.entity.mine.OrganizationBean
import com.app.tanyuan.entity.mine.PrincipalHomePageEntity
import com.app.tanyuan.entity.mine.ResultEntity
import com.app.tanyuan.entity.mine.TeacherListBean
import com.app.tanyuan.entity.qa.QuestionDetailBean
import com.app.tanyuan.event.RefreshQACircleEvent
import com.app.tanyuan.module.activity.home.WebActivity
import com.app.tanyuan.module.activity.main.MainActivity
import com.app.tanyuan.module.activity.message.CardActivity
import com.app.tanyuan.module.activity.mine.FacultyActivity
import com.app.tanyuan.module.activity.mine.KLHomePageActivity
import com.app.tanyuan.module.activity.mine.MapActivity
import com.app.tanyuan.module.activity.question.CircleQuestionListActivity
import com.app.tanyuan.module.activity.question.QuestionDetailActivity
import com.app.tanyuan.module.adapter.CustomBannerViewHolder
import com.app.tanyuan.module.adapter.KLTeacherGridAdapter
import com.app.tanyuan.module.adapter.QuestionAdapter
import com.app.tanyuan.module.dialog.CancelOrOkDialog
import com.app.tanyuan.module.widget.CustomFlexLayout
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.module.widget.videoplayer.CustomVideoPlayer
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.BannerUtil
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import com.ms.banner.Banner
import com.ms.banner.listener.OnBannerClickListener
import com.scwang.smartrefresh.layout.constant.RefreshState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.layout_common_recyclerview.*
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.HashMap

/**
 * Fragment whose RecyclerView holds the question list, with the whole organization detail inflated
 * as that list's header view.
 */
class KLDetailsFragment : BaseLazyLoadFragment() {

    private lateinit var banner: Banner
    private lateinit var klpageVidioPlayer: CustomVideoPlayer
    private lateinit var tvSchoolName: TextView
    private lateinit var ivSchoolV: ImageView
    private lateinit var ivSchoolInvite: ImageView
    private lateinit var tvAddress: TextView
    private lateinit var llAddress: LinearLayout
    private lateinit var tvPrice: TextView
    private lateinit var ivCall: ImageView
    private lateinit var tvBrowseCount: TextView
    private lateinit var tvAttention: TextView
    private lateinit var tvCollect: TextView
    private lateinit var etvIntro: ExpandableTextView
    private lateinit var tvTeacherMore: TextView
    private lateinit var tvQuestionMore: TextView
    private lateinit var gridTeacher: GridView
    private lateinit var tvEmpty: TextView
    private lateinit var flEmpty: FrameLayout
    private lateinit var flexboxLabel: CustomFlexLayout
    /**
     * Optional host listener, set through setCallBack; it receives the data of every successful
     * load, including later pages.
     */
    private var klDetailCallBack: CallBack? = null
    /**
     * Cached organization record from the first successful load; the map, question-more and
     * collect actions depend on it.
     */
    private var organizationDetail: OrganizationBean? = null
    /**
     * Coordinates sent with each request; they stay 0.0 until MainActivity has location info, and
     * otherwise keep the last value read.
     */
    private var lng: Double = 0.0
    private var lat: Double = 0.0
    /**
     * 机构类型，收藏时使用
     */
    private var currentOrganizationType: Int = 0
    private lateinit var teacherAdapter: KLTeacherGridAdapter

    override fun setFragmentLayoutId(): Int {
        return R.layout.layout_common_recyclerview
    }

    companion object {
        private const val ORGANIZATION_ID = "organizationId"
        /**
         * Shared by every instance, since it lives in the companion object; it is reset in
         * newInstance and then set to the organization's userId after the first successful load.
         */
        var organization_user_id=""

        /**
         * Passes the id through fragment arguments so initData can read it back, and clears the
         * shared organization_user_id so another organization's value is not left behind.
         */
        fun newInstance(organizationId: String): KLDetailsFragment {
            val klDetailsFragment = KLDetailsFragment()
            val args = Bundle()
            args.putString(ORGANIZATION_ID, organizationId)
            klDetailsFragment.arguments = args
            organization_user_id=""
            return klDetailsFragment
        }
    }

    /**
     * The adapter wraps this same list, so appending here and calling notifyDataSetChanged is how
     * new pages reach the screen.
     */
    private var questionData: ArrayList<QuestionDetailBean> = ArrayList()
    private val questionAdapter: QuestionAdapter = QuestionAdapter(questionData)
    //讲师
    private val teacherList = ArrayList<TeacherListBean>()
    private var bannerList = ArrayList<BannerBean>()

    /**
     * Next page to request; it starts at 1 and setKlDetailData increments it after each successful
     * response.
     */
    private var page: Int = 1
    private var pageSize: Int = 10

    /**
     * Order matters: findView must bind the lateinit header views before the adapters, listeners
     * and player settings below touch them.
     */
    override fun initData() {
        val args = arguments
        if (args != null) {
            organizationId = args.getString(ORGANIZATION_ID)
        }
        rc_common.layoutManager = LinearLayoutManager(activity)

        val headerView = LayoutInflater.from(activity).inflate(R.layout.item_kl_homepage_detail_top, rc_common, false)

        findView(headerView)

        questionAdapter.addHeaderView(headerView)
        val emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_common_empty, rc_common, false)
        val emptyData = emptyView.findViewById<TextView>(R.id.tv_empty_content)
        emptyData.text = activity!!.getText(R.string.not_q_a)
        questionAdapter.emptyView = emptyView
        // Keeps the header visible while the empty view is shown, so the organization detail still
        // appears when there are no questions.
        questionAdapter.setHeaderAndEmpty(true)
        rc_common.adapter = questionAdapter

        teacherAdapter = KLTeacherGridAdapter(activity!!, teacherList)
        gridTeacher.adapter = teacherAdapter
        tvEmpty.text = activity!!.getString(R.string.not_teacher_card)
        // The grid shows flEmpty, a view inside the header, when teacherList is empty.
        gridTeacher.emptyView = flEmpty

        // The player is only set up here; setKlDetailData shows it and starts it when a video
        // banner is tapped.
        klpageVidioPlayer.setIsTouchWiget(false)
        val fullscreenButton = klpageVidioPlayer.fullscreenButton
        fullscreenButton.visibility = View.GONE

        listener()
        // Pull-to-refresh is disabled, so the question list only grows through the adapter's
        // load-more callback.
        srf_common.setEnableRefresh(false)
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        loadKlData(true)
    }

    private fun listener() {
        // Each load-more request passes isRefresh false, so only questions are appended and the
        // header is left as it is.
        questionAdapter.setOnLoadMoreListener({ loadKlData(false) }, rc_common)
        questionAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            QuestionDetailActivity.startQuestionDetailActivity(activity!!, questionData[position].problemId)
        }

        // Does nothing until the first load has set organizationDetail.
        llAddress.setOnClickListener {
            organizationDetail?.let { MapActivity.startMapActivity(activity, it) }
        }
        tvAttention.setOnClickListener { attentionOrganization(organizationId) }
        tvCollect.setOnClickListener { collectOrganization(organizationId, currentOrganizationType) }
        //拨打电话
        ivCall.setOnClickListener {
            // The number stays empty until the detail is loaded, so before then a tap shows no
            // dialog.
            if (callNum.isNotEmpty()) {
                CancelOrOkDialog(activity!!, String.format(activity!!.getString(R.string.call_tip), callNum, callName))
                        .setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                            override fun onOkClickListener() {
                                requestPhonePermission(callNum)
                            }
                        })
            }
        }
        tvTeacherMore.setOnClickListener {
            FacultyActivity.startFacultyActivity(activity, organizationId)
        }

        //老师名片
        gridTeacher.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            CardActivity.startCardActivity(activity!!, teacherList[position].userId)
        }
        //圈子提问
        tvQuestionMore.setOnClickListener {
            // Needs the loaded detail because the circle list is opened with its organizationId
            // and signName.
            if (organizationDetail != null) {
                CircleQuestionListActivity.startCircleQuestionListActivity(activity!!, organizationDetail!!.organizationId, organizationDetail!!.signName)
            }
        }
        klpageVidioPlayer.backButton.setOnClickListener { quitVideoPlayer() }
        // Only END is handled: when playback finishes, the player is hidden and the banner
        // resumes.
        klpageVidioPlayer.setIOnPlayStateListener(object : CustomVideoPlayer.IOnPLayStateListener {
            override fun playState(state: CustomVideoPlayer.PlayState) {
                when (state) {
                    CustomVideoPlayer.PlayState.START -> {
                    }
                    CustomVideoPlayer.PlayState.END -> quitVideoPlayer()
                    else -> {
                    }
                }
            }
        })
        // This runs only after the first load has failed, because only isRefresh calls set the
        // ERROR state. Page only increments on success, so it is still 1 here.
        status_view.setOnRetryClickListener(object : StatusLayout.IOnRetryClickListener {
            override fun onRetryClick() {
                status_view.chagePageStatus(StatusLayout.PageState.LOADING)
                loadKlData(true)
            }
        })
    }

    /**
     * @param isRefresh 是否是第一页
     */
    private fun loadKlData(isRefresh: Boolean) {
        // Keeps the previous lng/lat, 0.0 at first, when no location is known yet.
        if (MainActivity.locationInfo != null) {
            lng = MainActivity.locationInfo!!.info.longitude
            lat = MainActivity.locationInfo!!.info.latitude
        }
        val map: MutableMap<String, String> = HashMap()
        map["organizationId"] = organizationId
        map["type"] = "1"
        //		经度
        map["lng"] = lng.toString()
        //		纬度
        map["lat"] = lat.toString()
        map["userId"] = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        //		当前页
        map["page"] = page.toString()
        //		显示记录数
        map["limit"] = pageSize.toString()
        //		是否需要查询总数
        map["isCount"] = isCount.toString()

        // bindToLifecycle ties the request to the fragment lifecycle, and the global error handler
        // is applied before results are moved to the main thread.
        val schoolHome = RetrofitHelper.getUserApi().getPrincipalHomePageInfo(map)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle<PrincipalHomePageEntity>())
        schoolHome.compose(RxGlobalErrorUtils.handleGlobalError(activity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // The total count is only requested on the first successful call; later pages
                    // send isCount 0.
                    isCount = 0
                    status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                    // The non-null assertion on data means a response without data goes to the
                    // error consumer below.
                    setKlDetailData(it.data!!, isRefresh)
                }, Consumer {
                    // If the first load fails, the whole page shows an error with retry. If a
                    // later page fails, only the load-more footer shows a failure.
                    if (isRefresh) {
                        status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                    } else {
                        questionAdapter.loadMoreFail()
                    }
                    CommonUtil.toast(activity, it.message)
                })
    }

    /**
     * Fills the views from one response. The header, banners, labels and teachers are filled only
     * on the first page, and the questions are appended on every page.
     */
    private fun setKlDetailData(data: PrincipalHomePageEntity.DataBean, isRefresh: Boolean) {
        // Incremented before anything else, so the next load-more asks for the following page. For
        // example, after the first success page goes from 1 to 2.
        this.page++
        if (klDetailCallBack != null) {
            klDetailCallBack!!.getKlDetailData(data)
        }
        if (isRefresh) {
            val mbaList = data.bannerList
            bannerList.clear()
            // At most 10 banners are kept: 7 incoming keeps all 7, and 12 keeps the first 10.
            if (mbaList.size < 10) {
                bannerList.addAll(mbaList)
            } else {
                bannerList.addAll(mbaList.subList(0, 10))
            }
            banner.setAutoPlay(true)
                    .setDelayTime(BannerUtil.getBannerStopTime(bannerList.size))
                    .setBannerStyle(1)
                    .setIndicatorGravity(6)
                    .setPages(bannerList) { CustomBannerViewHolder() }
                    .setOnBannerClickListener(object : OnBannerClickListener {
                        override fun onBannerClick(position: Int) {
                            //是否是视频
                            if (TextUtils.equals(bannerList[position].ranking, "0")) {
                                klpageVidioPlayer.visibility = View.VISIBLE
                                klpageVidioPlayer.setUp(
                                        bannerList[position].jumpAddress,
                                        true,
                                        bannerList[position].theme)
                                klpageVidioPlayer.startPlayLogic()
                                banner.stopAutoPlay()
                            } else {
                                // Other banners navigate by jumpType: 1 opens a web page and 2
                                // opens another organization page, both using jumpAddress. Any
                                // other value does nothing.
                                when (bannerList[position].jumpType) {
                                    1 -> WebActivity.startInviteActivityActivity(activity!!, WebActivity.bannerActivity, bannerList[position].jumpAddress)
                                    2 -> KLHomePageActivity.startKLHomePageActivity(activity, bannerList[position].jumpAddress)
                                    else -> {
                                    }
                                }
                            }
                        }
                    }).start()
            organizationDetail = data.organizationDetail

            // The assertions here assume the first page always includes organizationDetail; the
            // value is published through the shared companion field.
            organization_user_id=organizationDetail!!.userId

            currentOrganizationType = organizationDetail!!.organizationType

            tvSchoolName.text = organizationDetail!!.signName
            // Both badges use the flag value 1 for visible; any other value hides them.
            if (organizationDetail!!.isAddv == 1) {
                ivSchoolV.visibility = View.VISIBLE
            } else {
                ivSchoolV.visibility = View.GONE
            }
            if (organizationDetail!!.isHasPin == 1) {
                ivSchoolInvite.visibility = View.VISIBLE
            } else {
                ivSchoolInvite.visibility = View.GONE
            }

            // Stored for the call button, which reads them later in the confirmation dialog and
            // the dial request.
            callNum = organizationDetail!!.phone
            callName = organizationDetail!!.contact

            tvAddress.text = organizationDetail!!.address
            tvPrice.text = organizationDetail!!.tuition
            tvBrowseCount.text = organizationDetail!!.viewCount
            if (organizationDetail!!.introduction.isNullOrEmpty()) {
                etvIntro.setContent(activity!!.getString(R.string.not_intro))
            } else {
                etvIntro.setContent(organizationDetail!!.introduction)
            }

            //标签
            flexboxLabel.removeAllViews()
            // Rebuilt from scratch each time (removeAllViews above). The label string is split by
            // CommonUtil and one TextView is made per item.
            val strings = CommonUtil.stringToList(organizationDetail!!.label)
            val labelCount = strings!!.size
            for (i in 0 until labelCount) {
                val textView = TextView(activity)
                // setPadding takes pixels, so these values do not scale with screen density.
                textView.setPadding(16, 4, 16, 4)
                textView.textSize = 12f
                textView.gravity = Gravity.CENTER
                textView.text = strings[i]
                // The index picks the style: for three labels, the first gets the tag-1 look and
                // the other two the tag-3 look.
                setTextBackgorund(textView, i)
                flexboxLabel.addView(textView)
            }

            //设置是否关注
            tvAttention.setCompoundDrawablesWithIntrinsicBounds(if (data.isIsAttention) ContextCompat.getDrawable(activity!!,
                    R.mipmap.icon_heart_focus) else ContextCompat.getDrawable(activity!!,
                    R.mipmap.wtxq_tab_bar_icon_heart_default), null, null, null)
            //设置是否收藏
            tvCollect.setCompoundDrawablesWithIntrinsicBounds(if (data.isIsCollect) ContextCompat.getDrawable(activity!!,
                    R.mipmap.grzy_yf_dt_hd_icon_collection_focus) else ContextCompat.getDrawable(activity!!,
                    R.mipmap.grzy_yf_dt_hd_icon_collection_default), null, null, null)

            teacherList.clear()
            // The grid shows at most four teachers: 3 incoming shows 3, and 6 shows the first 4.
            // The rest are reached through the more link, which opens FacultyActivity.
            if (data.teacherList.size <= 4) {
                teacherList.addAll(data.teacherList)
            } else {
                teacherList.addAll(data.teacherList.subList(0, 4))
            }
            teacherAdapter.notifyDataSetChanged()
        }
        questionData.addAll(data.questionList)
        questionAdapter.notifyDataSetChanged()
        rc_common.stopScroll()
        // A short page ends paging. For example, 7 questions with pageSize 10 calls loadMoreEnd.
        // Exactly 10 leaves load-more active, and the next request decides.
        if (data.questionList.size < pageSize) {
            questionAdapter.loadMoreEnd()
        } else {
            questionAdapter.loadMoreComplete()
        }
    }

    private var isCount: Int = 1  // 首次请求为 1，之后为 0

    private var organizationId: String = ""

    /**
     * Filled from the organization's phone and contact on the first load, and empty until then.
     */
    var callNum: String = ""
    var callName: String = ""

    /**
     * Sends a follow toggle for the current user. The icon is set from the server's returned
     * isAttention value rather than flipped locally.
     */
    private fun attentionOrganization(organizationId: String?) {
        val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        // showLoading is paired with hideLoading in both the success and the error consumer.
        showLoading()
        val attentionOrganization = RetrofitHelper.getUserApi().userAttentionOrganization(userId!!, organizationId!!)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle<ResultEntity>())
        attentionOrganization.compose(RxGlobalErrorUtils.handleGlobalError(activity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    hideLoading()
                    tvAttention.setCompoundDrawablesWithIntrinsicBounds(
                            if (it.data!!.isAttention == 1) ContextCompat.getDrawable(activity!!, R.mipmap.icon_heart_focus) else ContextCompat.getDrawable(activity!!, R.mipmap.wtxq_tab_bar_icon_heart_default),
                            null, null, null)

                    //刷新问答圈
                    EventBus.getDefault().post(RefreshQACircleEvent())
                }, Consumer {
                    hideLoading()
                    CommonUtil.toast(activity, it.message)
                })
    }

    /**
     * Same flow as the follow toggle. type is the organization type cached by the first load, and
     * the icon follows the returned isCollect value.
     */
    private fun collectOrganization(organizationId: String?, type: Int) {
        val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        showLoading()
        val userCollect = RetrofitHelper.getUserApi().userCollect(userId!!, organizationId!!, type)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle<ResultEntity>())
        userCollect.compose(RxGlobalErrorUtils.handleGlobalError(activity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    tvCollect.setCompoundDrawablesWithIntrinsicBounds(
                            if (it.data!!.isCollect == 1) ContextCompat.getDrawable(activity!!, R.mipmap.grzy_yf_dt_hd_icon_collection_focus)
                            else ContextCompat.getDrawable(activity!!, R.mipmap.grzy_yf_dt_hd_icon_collection_default),
                            null, null, null)
                }) {
                    hideLoading()
                    CommonUtil.toast(activity, it.message)
                }
    }

    /**
     * Every id is looked up in the inflated header view, not in the fragment root; this includes
     * the teacher grid's empty view.
     */
    private fun findView(v: View) {
        banner = v.findViewById(R.id.banner_klpage_detail)
        klpageVidioPlayer = v.findViewById(R.id.video_player_klpage)
        tvSchoolName = v.findViewById(R.id.tv_kl_school_name)
        ivSchoolV = v.findViewById(R.id.iv_kl_school_v)
        ivSchoolInvite = v.findViewById(R.id.iv_kl_school_invite)
        tvAddress = v.findViewById(R.id.tv_kl_address)
        llAddress = v.findViewById(R.id.ll_kl_address)
        tvPrice = v.findViewById(R.id.tv_kl_price)
        ivCall = v.findViewById(R.id.iv_kl_call)
        tvBrowseCount = v.findViewById(R.id.tv_kl_browse_count)
        tvAttention = v.findViewById(R.id.tv_kl_attention)
        tvCollect = v.findViewById(R.id.tv_kl_collect)
        etvIntro = v.findViewById(R.id.etv_kl_intro)
        tvTeacherMore = v.findViewById(R.id.tv_teacher_more)
        tvQuestionMore = v.findViewById(R.id.tv_kl_question_answer_more)
        gridTeacher = v.findViewById(R.id.grid_kl_teacher)
        tvEmpty = v.findViewById(R.id.tv_empty_content)
        flEmpty = v.findViewById(R.id.fl_empty_view)
        flexboxLabel = v.findViewById(R.id.flexbox_kl_label)
    }

    /**
     * Only the first label gets the tag-1 shape and colour; every other position gets tag-3.
     */
    private fun setTextBackgorund(tv: TextView, position: Int) {
        when (position) {
            0 -> {
                tv.setBackgroundResource(R.drawable.tv_recommend_tag_1_shape)
                tv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_1CCFAB))
            }
            else -> {
                tv.setBackgroundResource(R.drawable.tv_recommend_tag_3_shape)
                tv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_FF7E0C))
            }
        }
    }

    /**
     * 关闭 LoadMore 加载状态
     */
    private fun setLoadMoreState() {
        if (srf_common.getState() == RefreshState.Loading) {
            srf_common.finishLoadMore()
        }
    }

    /**
     * Leaving the screen always stops and releases any playing video and lets the banner turn
     * again.
     */
    override fun onPause() {
        super.onPause()
        quitVideoPlayer()
    }

    override fun onResume() {
        super.onResume()
        // Auto-play resumes only if no video is showing, so returning to a visible player does not
        // start the banner behind it.
        if (klpageVidioPlayer.visibility == View.GONE) {
            banner.startAutoPlay()
        }
    }

    /**
     * Hiding, releasing and restarting auto-play together undo what a video banner click set up.
     */
    private fun quitVideoPlayer() {
        klpageVidioPlayer.visibility = View.GONE
        klpageVidioPlayer.release()
        banner.startAutoPlay()
    }

    /**
     * This can be called before initData has bound the views, so the isInitialized checks guard
     * against touching unset lateinit fields.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            if (this::klpageVidioPlayer.isInitialized && this::banner.isInitialized) {
                quitVideoPlayer()
            }
        }
    }

    /**
     * 动态权限 拨打电话
     *
     * @param phone
     */
    internal fun requestPhonePermission(phone: String) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        fun callPhone(p: String) {
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:$p")
            intent.data = data
            startActivity(intent)
        }
        // If CALL_PHONE is already granted, the dialer opens at once; otherwise it is requested
        // first.
        if (XXPermissions.isHasPermission(activity, Manifest.permission.CALL_PHONE)) {
            callPhone(phone)
        } else {
            XXPermissions.with(activity)
                    .permission(Manifest.permission.CALL_PHONE)
                    .request(object : OnPermission {
                        override fun noPermission(denied: List<String>?, quick: Boolean) {
                            // quick marks a denial the app cannot simply ask about again, so the
                            // dialog offers to open the permission settings. A plain denial only
                            // shows a toast.
                            if (quick) {
                                val dialog = CancelOrOkDialog(activity!!, "拨打电话需要您打开相关权限")
                                dialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                                    override fun onOkClickListener() {
                                        XXPermissions.gotoPermissionSettings(activity, true)
                                    }
                                })
                            } else {
                                CommonUtil.toast(activity, "请打开权限")
                            }
                        }

                        override fun hasPermission(granted: List<String>?, isAll: Boolean) {
                            // The dialer opens only when every requested permission was granted.
                            if (isAll) {
                                callPhone(phone)
                            }
                        }
                    })
        }
    }

    //接口回调
    fun setCallBack(callBack: CallBack) {
        this.klDetailCallBack = callBack
    }

    //接口
    interface CallBack {
        /**
         * Called on every successful load with the full response, before this fragment updates its
         * own views.
         */
        fun getKlDetailData(data: PrincipalHomePageEntity.DataBean)
    }

}
