/*
 * Shows a teacher's homepage: a header with avatar, name, job, school, introduction and tags, an
 * optional grid of dynamic albums, and three tabs of HomepageQAFragment lists for questions,
 * answers and evaluations. The activity does not fetch the profile itself: initData wires up the
 * views and registers with EventBus, then it waits for a TeacherDataEvent. That event either fills
 * the header through setTeacherData or switches the status layout to its error page. Retry posts
 * RestartLoadHomePageDataEvent for subscribers to reload. Until the first event with data arrives,
 * teacherDetailData is null and every click handler that needs it does nothing.
 */
package com.app.tanyuan.module.activity.mine

import android.animation.AnimatorInflater
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.mine.DynamicAlbumBean
import com.app.tanyuan.entity.mine.TeacherHomePageEntity
import com.app.tanyuan.event.RestartLoadHomePageDataEvent
import com.app.tanyuan.event.TeacherDataEvent
import com.app.tanyuan.module.activity.home.DynamicAlbumDetailActivity
import com.app.tanyuan.module.activity.home.PhotoFamilyActivity
import com.app.tanyuan.module.activity.photo.ImagePreviewActivity
import com.app.tanyuan.module.activity.setting.ReportListActivity
import com.app.tanyuan.module.adapter.DynamicPhotoGridAdapter
import com.app.tanyuan.module.adapter.HomePageAdapter
import com.app.tanyuan.module.dialog.MoreOptionPopup
import com.app.tanyuan.module.fragment.inner.HomepageQAFragment
import com.app.tanyuan.module.widget.AppBarStateChangeListener
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.GlideUtil
import com.app.tanyuan.utils.SPUtils
import com.app.tanyuan.utils.ShareUtil

import kotlinx.android.synthetic.main.activity_teacher_homepage.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TeacherHomepageActivity : BaseActivity() {
    private val TAG = "TeacherHomepage"
    private val fragments = ArrayList<Fragment>()
    /**
     * Read from the launching intent in initData. It is compared with the stored USER_ID to tell
     * whether the viewer is looking at their own homepage.
     */
    private var targetUserId = ""
    /**
     * The same list instance is handed to photoGridAdapter, so it is only ever cleared and
     * refilled in place, never reassigned; otherwise the grid would keep showing the old list.
     */
    private val albumList = ArrayList<DynamicAlbumBean>()
    //数据传输对象
    private var teacherDetailData: TeacherHomePageEntity.DataBean.TeacherDetailBean? = null
    private lateinit var option: MoreOptionPopup
    private lateinit var photoGridAdapter: DynamicPhotoGridAdapter

    companion object {
        const val TARGET_USER_ID = "TARGET_USER_ID"
        /**
         * The extra key must match the one read in initData. Callers are expected to always pass a
         * target id.
         */
        fun startTeacherHomepageActivity(context: Context,targetId:String) {
            val intent = Intent(context, TeacherHomepageActivity::class.java)
            intent.putExtra(TARGET_USER_ID,targetId)
            context.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_teacher_homepage
    }

    /**
     * Puts the page into its loading state first, so the user sees a spinner until a
     * TeacherDataEvent arrives.
     */
    override fun initData() {
        ll_teacher_homepage_loading.visibility=View.VISIBLE
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)

        tv_title.text = getString(R.string.personal_detail)
        iv_back.setOnClickListener {
            finish()
        }

        // Registration here is paired with unregister in onDestroy. After this call,
        // getTeacherInfoData receives TeacherDataEvent posts.
        EventBus.getDefault().register(this)

        tv_homepage_title.text = getString(R.string.personal_detail)
        iv_homepage_back.setOnClickListener {
            finish()
        }
        targetUserId = intent.getStringExtra(TARGET_USER_ID)
        //更多
        option = MoreOptionPopup(this)
        // Only the owner of the homepage gets the edit entry in the more-options popup.
        if (TextUtils.equals(targetUserId,SPUtils.getString(MyApplication.getInstance(),"USER_ID"))){
            option.setEditShow(true)
        }
        option.llShare.setOnClickListener {
            option.dismiss()
            // The share path is built by plain concatenation. For example, targetUserId "42" and
            // current user "7" give "teacher?userId=42&curUserId=7".
            if (teacherDetailData!=null) {
                ShareUtil.share(
                    this@TeacherHomepageActivity, "teacher?userId=" + targetUserId + "&curUserId=" + SPUtils.getString(this,"USER_ID"),"${teacherDetailData!!.nick} 教师","${teacherDetailData!!.introduction}",teacherDetailData!!.faceImg
                )
            }
        }
        option.llEdit.setOnClickListener {
            TeacherInputInfoActivity.startTeacherInputInfoActivity(this@TeacherHomepageActivity, TeacherInputInfoActivity.fromBaseInfoType)
            option.dismiss()
        }
        option.llReport.setOnClickListener {
            ReportListActivity.startReportListActivity(
                this@TeacherHomepageActivity, targetUserId, ReportListActivity.teacherHomepageReport
            )
            option.dismiss()
        }
        // The isShowing check stops a second tap from showing the popup again while it is already
        // open.
        iv_homepage_right.setOnClickListener {
            if (!option.isShowing){
                option.showPopupWindow(iv_homepage_right)
            }
        }

        photoGridAdapter = DynamicPhotoGridAdapter(this, albumList)
        grid_teacher_homepage_photo.adapter = photoGridAdapter
        tv_empty_content.text = getString(R.string.not_dynamic_album)
        // When albumList is empty the grid is replaced by fl_empty_view, which shows the
        // not_dynamic_album text.
        grid_teacher_homepage_photo.setEmptyView(fl_empty_view)
        // Each fragment gets the same targetUserId and only differs by type. The add order
        // (question, answer, evaluate) must match the tabs array and the title indices 0 to 2 used
        // in setTeacherData.
        val questionFragment =
            HomepageQAFragment.newInstance(HomepageQAFragment.questionType, HomepageQAFragment.teacher, targetUserId)
        val answerFragment =
            HomepageQAFragment.newInstance(HomepageQAFragment.answerType, HomepageQAFragment.teacher, targetUserId)
        val evaluateFragment =
            HomepageQAFragment.newInstance(HomepageQAFragment.evaluateType, HomepageQAFragment.teacher, targetUserId)
        fragments.add(questionFragment)
        fragments.add(answerFragment)
        fragments.add(evaluateFragment)
        val tabs = arrayOf(getString(R.string.question), getString(R.string.answer), getString(R.string.evaluate))
        val adapter = HomePageAdapter(supportFragmentManager, tabs, fragments)
        vp_teacher_homepage.adapter = adapter
        // A limit equal to the tab count (3) keeps all three fragments alive, so switching tabs
        // never recreates them.
        vp_teacher_homepage.offscreenPageLimit = tabs.size
        tab_teacher_homepage.setViewPager(vp_teacher_homepage)

        // 监听滑动来设置标题颜色的渐变
        appbar_teacher_homepage.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, offset: Int, state: State) {
                when (state) {
                    State.EXPANDED -> {
                        //展开状态
                        tv_homepage_title.setTextColor(ContextCompat.getColor(this@TeacherHomepageActivity, R.color.white))
                        iv_homepage_right.setImageResource(R.mipmap.grzy_js_nab_bar_gd)
                        iv_homepage_back.setImageResource(R.mipmap.zc_icon_back_white)
                        toolbar_teacher_homepage.setBackgroundColor(Color.TRANSPARENT)
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                            if (window != null) {
                                window.setFlags(
                                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                                )
                            }
                        }
                    }
                    State.COLLAPSED -> {
                        //折叠状态
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            // Restores the elevation animator that the intermediate branch removed
                            // by forcing elevation to 0.
                            appbar_teacher_homepage.stateListAnimator = AnimatorInflater.loadStateListAnimator(
                                this@TeacherHomepageActivity, R.animator.appbar_elevation
                            )
                        }
                        view_line.visibility = View.GONE

                    }
                    else -> {
                        //中间状态
                        tv_homepage_title.setTextColor(ContextCompat.getColor(this@TeacherHomepageActivity, R.color.color_2D1F1D))
                        iv_homepage_right.setImageResource(R.mipmap.grzy_yf_nab_bar_gd)
                        iv_homepage_back.setImageResource(R.mipmap.zc_icon_back)
                        toolbar_teacher_homepage.setBackgroundColor(ContextCompat.getColor(this@TeacherHomepageActivity, R.color.white))

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            // Elevation is dropped to zero while scrolling, and view_line provides
                            // the separator instead.
                            appbar_teacher_homepage.elevation = 0F
                        }

                        view_line.visibility = View.VISIBLE
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                            if (window != null) {
                                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                            }
                        }
                    }
                }
            }
        })

        tv_teacher_dynamic_photo_more.setOnClickListener {
            if (teacherDetailData!=null){
                PhotoFamilyActivity.startPhotoFamilyActivity(this,
                    PhotoFamilyActivity.dynamicAlbum, teacherDetailData!!.userId)
            }
        }

        // Positions index albumList directly, which is the same list the adapter renders, so a
        // click maps to the album shown in that cell.
        grid_teacher_homepage_photo.onItemClickListener=object:AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (teacherDetailData!=null){
                    DynamicAlbumDetailActivity.startDynamicAlbumDetailActivity(this@TeacherHomepageActivity,albumList[position].dynamicAlbumId)
                }
            }

        }


        iv_teacher_homepage_head.setOnClickListener {
            if (teacherDetailData!=null){
                ImagePreviewActivity.startImagePreviewActivity(
                    this,
                    arrayListOf(teacherDetailData!!.faceImg),
                    0
                )
            }
        }

        // Retry only shows the loading page again and broadcasts a reload request. The page
        // returns to content or error when the next TeacherDataEvent arrives.
        status_view.setOnRetryClickListener(object :
            StatusLayout.IOnRetryClickListener {
            override fun onRetryClick() {
                //点击重试
                //加载loading页面
                status_view.chagePageStatus(StatusLayout.PageState.LOADING)
                //发送重新加载数据通知

                EventBus.getDefault().post(RestartLoadHomePageDataEvent())
            }
        })

    }

    /**
     * Can run on every TeacherDataEvent, so each section overwrites or rebuilds its views instead
     * of appending to them.
     */
    private fun setTeacherData(teacher: TeacherHomePageEntity.DataBean) {
        GlideUtil.loadCircleImage(this@TeacherHomepageActivity, teacher.teacherDetail.faceImg, iv_teacher_homepage_head,R.mipmap.tx)
        // An empty nick falls back to the nickname stored in preferences only when the current user
        // views their own homepage.
        if (TextUtils.equals(teacher.teacherDetail.nick,"") && TextUtils.equals(targetUserId,SPUtils.getString(MyApplication.getInstance(),"USER_ID"))){
            tv_teacher_homepage_name.text = SPUtils.getString(MyApplication.getInstance(), "NICK")
        }else{
            tv_teacher_homepage_name.text = teacher.teacherDetail.nick
        }

        // Both values are assigned as they arrive, with no fallback for empty text.
        tv_teacher_homepage_job.text = teacher.teacherDetail.userIdentity
        tv_teacher_homepage_school.text = teacher.teacherDetail.signName
        //简介
        if (TextUtils.equals(teacher.teacherDetail.introduction,"")){
            etv_teacher_intro.setContent("暂无简介")
        }else{
            etv_teacher_intro.setContent(teacher.teacherDetail.introduction)
        }

        //标签
        val tagList = arrayListOf<String>()
        // An empty label string yields no tags. Otherwise the string is split into tags by
        // CommonUtil.stringToList.
        if (!TextUtils.equals(teacher.teacherDetail.label,"")){
            tagList.addAll(CommonUtil.stringToList(teacher.teacherDetail.label))
        }
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // These values are raw pixels, not dp. The left margin of 24 px and the padding of 16/8 px
        // therefore look different across screen densities. One LayoutParams instance is shared by
        // every tag view.
        params.setMargins(24, 0, 0, 0)
        // Clearing first stops tags from doubling up when a second event arrives.
        flexbox_teacher_tag.removeAllViews()
        for (i in 0 until tagList.size) {
            val textView = TextView(this@TeacherHomepageActivity)
            textView.setBackgroundResource(R.drawable.tv_teacher_tag_bg)
            textView.text = tagList[i]
            textView.setTextColor(ContextCompat.getColor(this@TeacherHomepageActivity, R.color.white))
            textView.setPadding(16, 8, 16, 8)
            textView.textSize = 10f
            textView.layoutParams = params
            textView.gravity = Gravity.CENTER//居中显示
            flexbox_teacher_tag.addView(textView)
        }

        // Only the exact value 1 shows the album section; any other value hides it and leaves
        // albumList untouched.
        if (teacher.teacherDetail.isShowAlbum==1){
            ll_teacher_dynamic_photo.visibility=View.VISIBLE
            albumList.clear()
            albumList.addAll(teacher.dynamicAlbumList)
            photoGridAdapter.notifyDataSetChanged()
        }else{
            ll_teacher_dynamic_photo.visibility=View.GONE
        }

        // Tab titles become the label plus a count. For example, problemCount 5 gives the question
        // string followed by " 5". Indices 0 to 2 rely on the fragment order set in initData.
        tab_teacher_homepage.getTitleView(0).text = getString(R.string.question) +" "+teacher.problemCount.toString()
        tab_teacher_homepage.getTitleView(1).text = getString(R.string.answer) + " "+teacher.answerCount.toString()
        tab_teacher_homepage.getTitleView(2).text = getString(R.string.evaluate) + " "+teacher.babyEvaluationCount.toString()

    }


    /**
     * Runs on the main thread because it updates views directly, whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getTeacherInfoData(event: TeacherDataEvent) {
        // The loading overlay is faded out only when data arrives. A null payload leaves it in
        // place and shows the error page, whose retry starts the cycle again.
        if (event.data!=null){
            CommonUtil.goneAnim(ll_teacher_homepage_loading)
            teacherDetailData = event.data.teacherDetail
            setTeacherData(event.data)
        }else{
            //加载错误
            status_view.chagePageStatus(StatusLayout.PageState.ERROR)
        }
    }

    /**
     * Unregistering stops EventBus from delivering to a destroyed activity whose views are gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
