/*
 * Shows a parent's profile page: initData puts up a loading overlay, wires the toolbar popup, the
 * album grid, the baby card list and a two-tab question/answer pager, and registers the activity
 * with EventBus. The profile data arrives as a ParentDataEvent handled on the main thread by
 * getParentInfoData. That handler stores the parent detail and calls setParentInfo, which refills
 * albumList and babyCardList in place and tells their adapters. Most click handlers read
 * parentDetailData or those shared lists, so they do nothing useful until the first successful
 * event. A null payload switches the status layout to its error page, whose retry button posts
 * RestartLoadHomePageDataEvent.
 */
package com.app.tanyuan.module.activity.mine

import android.animation.AnimatorInflater
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.BabyInfo
import com.app.tanyuan.entity.mine.DynamicAlbumBean
import com.app.tanyuan.entity.mine.ParentHomePageEntity
import com.app.tanyuan.event.ParentDataEvent
import com.app.tanyuan.event.RestartLoadHomePageDataEvent
import com.app.tanyuan.module.activity.home.DynamicAlbumDetailActivity
import com.app.tanyuan.module.activity.home.PhotoFamilyActivity
import com.app.tanyuan.module.activity.photo.ImagePreviewActivity
import com.app.tanyuan.module.activity.setting.ReportListActivity
import com.app.tanyuan.module.adapter.BabyCardAdapter
import com.app.tanyuan.module.adapter.DynamicPhotoGridAdapter
import com.app.tanyuan.module.adapter.HomePageAdapter
import com.app.tanyuan.module.dialog.MoreOptionPopup
import com.app.tanyuan.module.fragment.inner.HomepageQAFragment
import com.app.tanyuan.module.widget.AppBarStateChangeListener
import com.app.tanyuan.module.widget.MyGridView
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.GlideUtil
import com.app.tanyuan.utils.SPUtils
import com.app.tanyuan.utils.ShareUtil
import com.flyco.tablayout.SlidingTabLayout

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 家长主页
 */
class ParentHomepageActivity : BaseActivity() {
    private var isRefresh = false
    private val fragments = ArrayList<Fragment>()
    /**
     * This same list object is handed to DynamicPhotoGridAdapter, so it must be cleared and
     * refilled, never reassigned; the grid click handler indexes into it by position.
     */
    private var albumList = ArrayList<DynamicAlbumBean>()//家庭动态相册列表
    /**
     * Backs BabyCardAdapter and is also read by the share text builder and the head-image preview,
     * so all three see the same cards.
     */
    var babyCardList = ArrayList<BabyInfo>()//家庭宝宝名片列表
    private var page = 1
    private var pageSize = 10
    private var userId = "" //当前登录用户的ID
    /**
     * Read once from the tab layout's current tab in initData; nothing shown here updates it
     * afterwards.
     */
    private var tabType = 1//tab切换的是哪一个fragment
    private lateinit var albumGridAdapter: DynamicPhotoGridAdapter
    private lateinit var babyCardAdapter: BabyCardAdapter
    private lateinit var albumEmptyView: View //动态相册的空白页
    private lateinit var babyCardEmptyView: View//宝宝名片的空白页
    /**
     * Stays null until a ParentDataEvent with data arrives; the share, album-more, photo and head
     * handlers check it before use.
     */
    var parentDetailData: ParentHomePageEntity.DataBean.ParentDetailBean? = null //获取到的家长数据
    /**
     * Filled from the TARGET_USER_ID extra in initData and passed to both Q&A fragments, the share
     * link and the report screen.
     */
    var targetUserId = "" //点某个该家长的时候，传过来的用户id
    /**
     * Built on the first tap of the right icon and reused afterwards, so its three item listeners
     * are attached only once.
     */
    var rightOption: MoreOptionPopup? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_parent_homepage
    }

    /**
     * The adapters are assigned here before any data arrives, because setParentInfo calls
     * notifyDataSetChanged on them and would fail on an unset lateinit property.
     */
    override fun initData() {
        //初始化 loading、错误页面、返回按钮等
        findViewById<LinearLayout>(R.id.ll_parent_homepage_loading).visibility = View.VISIBLE
        findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.LOADING)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.personal_detail)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        //注册EventBus
        EventBus.getDefault().register(this)

        findViewById<TextView>(R.id.tv_homepage_title).text = getString(R.string.personal_detail)
        findViewById<ImageView>(R.id.iv_homepage_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_right).setOnClickListener {
            // Creating the popup only when it is null keeps repeated taps from stacking listeners
            // or popups.
            if (rightOption == null) {
                rightOption = MoreOptionPopup(this@ParentHomepageActivity)
                rightOption!!.llShare.setOnClickListener {
                    rightOption!!.dismiss()
                    //分享
                    var babyInfo = ""
                    // Builds the share description from baby names, each followed by a space; for
                    // babies "A" and "B" this gives "A B ".
                    for (baby in babyCardList) {
                        babyInfo += baby.babyName + " "
                    }
                    if (babyCardList.size > 0) {
                        // Only when at least one baby card exists, the parent's nick and identity
                        // are appended directly after the names with no separator.
                        babyInfo += parentDetailData!!.nick + parentDetailData!!.userIdentity
                    }
                    if (parentDetailData != null) {
                        // The share path carries both the viewed parent's id and the logged-in
                        // user's id read from SPUtils.
                        ShareUtil.share(this@ParentHomepageActivity, "parent?userId=$targetUserId&curUserId=${SPUtils.getString(this, "USER_ID")}",
                                "${parentDetailData!!.nick} ${parentDetailData!!.userIdentity}", babyInfo, parentDetailData!!.faceImg)
                    }
                }
                rightOption!!.llEdit.setOnClickListener {
                    //编辑
                    ParentInputInfoActivity.startParentInputInfoActivity(this@ParentHomepageActivity, ParentInputInfoActivity.fromBaseInfoType)
                    rightOption!!.dismiss()
                }
                //举报
                rightOption!!.llReport.setOnClickListener {
                    ReportListActivity.startReportListActivity(this@ParentHomepageActivity, targetUserId, ReportListActivity.parentHomepageReport)
                    rightOption!!.dismiss()
                }
            }
            // Shows the popup anchored to the right icon only if it is not already visible.
            if (!rightOption!!.isShowing) rightOption!!.showPopupWindow(findViewById(R.id.iv_right))
        }

        // The extra is put by startParentHomepageActivity under the same key.
        targetUserId = intent.getStringExtra(TARGET_USER_ID)
        userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        tabType = findViewById<SlidingTabLayout>(R.id.tab_parent_homepage).currentTab
        val mContext: Context = this@ParentHomepageActivity
        albumGridAdapter = DynamicPhotoGridAdapter(mContext, albumList)
        findViewById<MyGridView>(R.id.grid_parent_homepage_photo).adapter = albumGridAdapter
        // Inflated with the grid as parent only to get layout params; passing false keeps it
        // detached.
        albumEmptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_common_empty, findViewById<MyGridView>(R.id.grid_parent_homepage_photo), false) //绑定父容器
        // A second inflation is needed because one view cannot serve as the empty view of two
        // containers.
        babyCardEmptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_common_empty, findViewById<MyGridView>(R.id.grid_parent_homepage_photo), false) //绑定父容器
        albumEmptyView.findViewById<TextView>(R.id.tv_empty_content).text = getString(R.string.not_dynamic_album)
        // findViewById returns the first tv_empty_content in the activity hierarchy, which is
        // separate from albumEmptyView's text.
        findViewById<TextView>(R.id.tv_empty_content).text = getString(R.string.not_dynamic_album)
        // The grid shows fl_empty_view from the activity layout when albumGridAdapter is empty,
        // not albumEmptyView.
        findViewById<MyGridView>(R.id.grid_parent_homepage_photo).emptyView = findViewById(R.id.fl_empty_view)

        findViewById<RecyclerView>(R.id.rc_parent_homepage_card).layoutManager = LinearLayoutManager(mContext)
        babyCardAdapter = BabyCardAdapter(babyCardList)
        babyCardEmptyView.findViewById<TextView>(R.id.tv_empty_content).text = getString(R.string.not_baby_card)
        babyCardAdapter.emptyView = babyCardEmptyView
        findViewById<RecyclerView>(R.id.rc_parent_homepage_card).adapter = babyCardAdapter

        // The fragment order must match the titles array: index 0 is questions and index 1 is
        // answers. setParentInfo writes the counts into tab titles 0 and 1 by this order.
        val qaFragment = HomepageQAFragment.newInstance(HomepageQAFragment.questionType, HomepageQAFragment.parent, targetUserId)
        val aaFragment = HomepageQAFragment.newInstance(HomepageQAFragment.answerType, HomepageQAFragment.parent, targetUserId)
        fragments.add(qaFragment)
        fragments.add(aaFragment)
        val titles = arrayOf(getString(R.string.question), getString(R.string.answer))
        findViewById<ViewPager>(R.id.vp_parent_homepage).adapter = HomePageAdapter(supportFragmentManager, titles, fragments)
        // With two titles the limit is 2, so both Q&A pages stay alive while switching tabs.
        findViewById<ViewPager>(R.id.vp_parent_homepage).offscreenPageLimit = titles.size
        findViewById<SlidingTabLayout>(R.id.tab_parent_homepage).setViewPager(findViewById(R.id.vp_parent_homepage)) //绑定ViewPager

        // EXPANDED gives a transparent toolbar, white title and icons, and a translucent status
        // bar. Any intermediate state switches to a white toolbar, dark title and icons, zero
        // elevation and a visible divider. COLLAPSED only adds the elevation animator and hides
        // the divider, so it keeps the colors set by the intermediate state it passed through.
        findViewById<AppBarLayout>(R.id.appbar_parent_homepage).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, offset: Int, state: State) {
                if (state === State.EXPANDED) {
                    findViewById<TextView>(R.id.tv_homepage_title).setTextColor(ContextCompat.getColor(this@ParentHomepageActivity, R.color.white))
                    findViewById<ImageView>(R.id.iv_right).setImageResource(R.mipmap.grzy_js_nab_bar_gd)
                    findViewById<ImageView>(R.id.iv_homepage_back).setImageResource(R.mipmap.zc_icon_back_white)
                    findViewById<Toolbar>(R.id.toolbar_parent_homepage).setBackgroundColor(Color.TRANSPARENT)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && window != null) {
                        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    }
                } else if (state === State.COLLAPSED) {
                    // The state list animator and elevation need API 21, so older devices skip
                    // them.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) findViewById<AppBarLayout>(R.id.appbar_parent_homepage).stateListAnimator = AnimatorInflater.loadStateListAnimator(this@ParentHomepageActivity, R.animator.appbar_elevation)
                    findViewById<View>(R.id.view_line).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tv_homepage_title).setTextColor(ContextCompat.getColor(this@ParentHomepageActivity, R.color.color_2D1F1D))
                    findViewById<ImageView>(R.id.iv_right).setImageResource(R.mipmap.grzy_yf_nab_bar_gd)
                    findViewById<ImageView>(R.id.iv_homepage_back).setImageResource(R.mipmap.zc_icon_back)
                    findViewById<Toolbar>(R.id.toolbar_parent_homepage).setBackgroundColor(ContextCompat.getColor(this@ParentHomepageActivity, R.color.white))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) findViewById<AppBarLayout>(R.id.appbar_parent_homepage).elevation = 0f
                    findViewById<View>(R.id.view_line).visibility = View.VISIBLE
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && window != null) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    }
                }
            }
        })

        //查看更多动态相册
        findViewById<TextView>(R.id.tv_parent_dynamic_photo_more).setOnClickListener {
            // Opens the full album list for the userId from the loaded data, not for targetUserId.
            if (parentDetailData != null) PhotoFamilyActivity.startPhotoFamilyActivity(mContext, PhotoFamilyActivity.dynamicAlbum, parentDetailData!!.userId)
        }

        //查看照片
        findViewById<MyGridView>(R.id.grid_parent_homepage_photo).setOnItemClickListener { parent, view, position, id ->
            if (parentDetailData != null) {
                // The tapped position indexes albumList, which is the same list the grid adapter
                // shows.
                val dynamicAlbum = albumList[position]
                DynamicAlbumDetailActivity.startDynamicAlbumDetailActivity(this@ParentHomepageActivity, dynamicAlbum.dynamicAlbumId)
            }
        }

        //对宝宝名片中的不同点击事件区分 （大头像查看、去点评）
        babyCardAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_baby_card_head -> {
                    //大头像查看
                    val photos = ArrayList<String>()
                    // The preview gets every baby's face image, so the tapped card's position
                    // becomes the starting index; for a tap on card 2 of 3 the preview opens at
                    // index 1.
                    for (babyInfo in babyCardList) {
                        photos.add(babyInfo.babyFaceImg)
                    }
                    ImagePreviewActivity.startImagePreviewActivity(this, photos, position)
                }
                R.id.tv_baby_card_go_evaluate -> {
                    //去点评
                    EvaluateActivity.startEvaluateActivity(this, babyCardList.get(position))
                }
            }
        }

        findViewById<ImageView>(R.id.iv_parent_homepage_head).setOnClickListener { // 头像查看
            if (parentDetailData != null) {
                // A single-item list, so the preview always starts at index 0.
                ImagePreviewActivity.startImagePreviewActivity(this, arrayListOf(parentDetailData!!.faceImg), 0)
            }
        }

        //错误重试
        findViewById<StatusLayout>(R.id.status_view).setOnRetryClickListener {
            // The page goes back to the loading state; it changes again only when the next
            // ParentDataEvent arrives.
            findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.LOADING)
            EventBus.getDefault().post(RestartLoadHomePageDataEvent())
        }
    }

    /**
     * 设置家长信息
     */
    private fun setParentInfo(data: ParentHomePageEntity.DataBean) {
        // Both lists are cleared before the visibility flags are checked. A hidden section
        // therefore keeps an empty list, but only the visible branch notifies its adapter.
        val mContext: Context = this@ParentHomepageActivity

        //家长信息
        GlideUtil.loadCircleImage(mContext, data.parentDetail.faceImg, findViewById(R.id.iv_parent_homepage_head), R.mipmap.tx)
        findViewById<TextView>(R.id.tv_parent_homepage_name).text = data.parentDetail.nick
        findViewById<TextView>(R.id.tv_parent_homepage_identity).text = data.parentDetail.userIdentity

        //动态相册（判断是否显示，显示的话就设置值）
        albumList.clear()
        babyCardList.clear()
        // Only the value 0 hides the album section; any other value shows it and loads
        // data.dynamicAlbumList.
        if (data.parentDetail.isShowAlbum == 0) {
            //不显示
            findViewById<LinearLayout>(R.id.ll_dynamic_photo).visibility = View.GONE
        } else {
            //显示
            findViewById<LinearLayout>(R.id.ll_dynamic_photo).visibility = View.VISIBLE
            albumList.addAll(data.dynamicAlbumList)
            albumGridAdapter.notifyDataSetChanged()
        }
        // Same rule as the album section: 0 hides the baby cards, any other value shows them and
        // fills the list from data.babyList.
        if (data.parentDetail.isShowBaby == 0) {
            //不显示
            findViewById<LinearLayout>(R.id.ll_baby_card).visibility = View.GONE
        } else {
            //显示
            findViewById<LinearLayout>(R.id.ll_baby_card).visibility = View.VISIBLE
            babyCardList.addAll(data.babyList)
            babyCardAdapter.notifyDataSetChanged()
        }

        //问答
        findViewById<SlidingTabLayout>(R.id.tab_parent_homepage).getTitleView(0).text = getString(R.string.question) + " " + data.problemCount
        findViewById<SlidingTabLayout>(R.id.tab_parent_homepage).getTitleView(1).text = getString(R.string.answer) + " " + data.answerCount
    }

    /**
     * 接受到网络请求家长数据完毕的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getParentInfoData(event: ParentDataEvent) {
        // A null payload is treated as a failed load and leads to the error page with its retry
        // button.
        if (event.data != null) {
            // The loading overlay is hidden with an animation only on success; on error the status
            // layout takes over instead.
            CommonUtil.goneAnim(findViewById<LinearLayout>(R.id.ll_parent_homepage_loading))
            parentDetailData = event.data!!.parentDetail
            setParentInfo(event.data!!)
        } else {
            findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.ERROR)
        }
    }

    /**
     * This pairs with the register call in initData, so events stop reaching a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        //反注册EventBus
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Key shared by the launcher below and the read in initData.
         */
        const val TARGET_USER_ID = "TARGET_USER_ID"

        /**
         * Puts the viewed parent's id into the intent and starts this screen from any Context.
         */
        fun startParentHomepageActivity(context: Context, targetUserId: String) {
            val intent = Intent(context, ParentHomepageActivity::class.java)
            intent.putExtra(TARGET_USER_ID, targetUserId)
            context.startActivity(intent)
        }
    }
}
