/*
 * Shows a paged list of questions under a header holding the user's top circles, with a count
 * badge on the my-answer icon. initData builds the header, the empty view and the badge, wires the
 * listeners, then calls refreshData, which resets the paging state and calls loadData. A
 * successful response goes to setQAData, which appends the rows, advances page and refills the
 * header. isRefresh decides whether old rows are cleared and whether a failure shows the error
 * page or a load-more failure. EventBus events received between onCreate and onDestroy trigger a
 * pull refresh, a circle re-query or a badge update.
 */
package com.app.tanyuan.module.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseFragment
import com.app.tanyuan.entity.qa.CircleBean
import com.app.tanyuan.entity.qa.CircleEntity
import com.app.tanyuan.entity.qa.QaEntity
import com.app.tanyuan.entity.qa.QuestionDetailBean
import com.app.tanyuan.event.RedDotEvent
import com.app.tanyuan.event.RefreshIssueEvent
import com.app.tanyuan.event.RefreshQACircleEvent
import com.app.tanyuan.module.activity.home.SearchActivity
import com.app.tanyuan.module.activity.login.LoginActivity
import com.app.tanyuan.module.activity.question.QuestionDetailActivity
import com.app.tanyuan.module.activity.question.UserAskQuestionActivity
import com.app.tanyuan.module.activity.question.UserCircleActivity
import com.app.tanyuan.module.activity.question.UserDynamicActivity
import com.app.tanyuan.module.adapter.QuestionAdapter
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.BadgeUtil
import com.app.tanyuan.utils.GlideUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.trello.rxlifecycle2.android.FragmentEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_question_and_answer.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import q.rorbin.badgeview.Badge

/**
 * 问答
 */
class QuestionAndAnswerFragment : BaseFragment() {
    /**
     * The adapter's own backing list: clearing it in setQAData and calling addData both act on the
     * same rows, and item clicks index into it by position.
     */
    private val questionData = ArrayList<QuestionDetailBean>()
    private val questionAdapter = QuestionAdapter(questionData)
    /**
     * The next page to request. refreshData resets it to 1, and only a successful response
     * advances it.
     */
    private var page = 1
    /**
     * Also serves as the end-of-list test in setQAData: a page shorter than this ends load-more.
     */
    private var pageSize = 10
    private var textLimit = 200
    private var circleLimit = "3"
    /**
     * Set by refreshData and cleared by setRefreshStatus after either outcome, so it covers
     * exactly one request.
     */
    private var isRefresh = false

    /**
     * Header inflated in initData. setMyCricle looks up its image and tip views again on every
     * call.
     */
    private lateinit var headView: View

    private lateinit var rlMyCircle: RelativeLayout
    /**
     * Lateinit, so the event handlers check isInitialized, because events can arrive before
     * initData runs.
     */
    private lateinit var answerBadge: Badge

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, longer than the view exists, which is why
        // the badge handlers guard their use of the badge.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initView(view: View?) {
    }

    override fun setFragmentLayoutId(): Int {
        return R.layout.fragment_question_and_answer
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The loading state stays until the first response sets the page to normal or error.
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        rc_common.layoutManager = LinearLayoutManager(activity)
        // Inflated against rc_common without attaching it, so the layout params fit the list; the
        // adapter adds it as a header below.
        headView = LayoutInflater.from(activity).inflate(R.layout.item_question_header, rc_common, false)
        rlMyCircle = headView.findViewById(R.id.rl_my_circle)
        rc_common.adapter = questionAdapter

        val emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_full_empty, rc_common, false)
        emptyView.findViewById<TextView>(R.id.tv_empty_content).text = getString(R.string.not_q_a)
        questionAdapter.addHeaderView(headView)
        questionAdapter.emptyView = emptyView
        // Keeps the header visible together with the empty view when the list has no questions.
        questionAdapter.setHeaderAndEmpty(true)

        answerBadge = BadgeUtil.setCommonBadge(activity, iv_my_answer,12)
        // Stays hidden until the first page's dynamicNum or a red-dot event sets a number.
        answerBadge.hide(false)
        listener()
        refreshData()
    }

    private fun listener() {
        srf_common.setOnRefreshListener { refreshData() }
        // Load-more calls loadData directly, so it requests whatever page the last success left in
        // page.
        questionAdapter.setOnLoadMoreListener({ loadData() }, rc_common)
        //提问题
        tv_ask_question.setOnClickListener { UserAskQuestionActivity.startUserAskQuestionActivity(activity, UserAskQuestionActivity.userQuestion, UserAskQuestionActivity.noActivityType) }
        //搜索
        fl_search_question.setOnClickListener {
            SearchActivity.startSearchActivity(activity, 5)
        }
        //我的回答
        iv_my_answer.setOnClickListener {
            // Both the my-answer and my-circle entries require a stored token; a null or empty
            // token opens login instead.
            val token = SPUtils.getString(MyApplication.getInstance(), "TOKEN")
            if (token.isNullOrEmpty()) {
                LoginActivity.startLoginActivity(activity)
            } else
                UserDynamicActivity.startUserDynamicActivity(activity)
        }
        //我的圈子
        rlMyCircle.setOnClickListener {
            val token = SPUtils.getString(MyApplication.getInstance(), "TOKEN")
            if (token.isNullOrEmpty()) {
                LoginActivity.startLoginActivity(activity)
            } else
                UserCircleActivity.startUserCircleActivity(activity)
        }

        questionAdapter.setOnItemClickListener { _, _, position ->
            val questionId = questionData[position].problemId
            QuestionDetailActivity.startQuestionDetailActivity(activity, questionId)
        }
        // Retry shows loading again and starts over from page 1.
        status_view.setOnRetryClickListener {
            status_view.chagePageStatus(StatusLayout.PageState.LOADING)
            refreshData()
        }

    }

    private fun refreshData() {
        page = 1
        isRefresh = true
        // Load-more is turned off while page 1 loads, so scrolling cannot start a second request.
        // setQAData turns it back on.
        questionAdapter.setEnableLoadMore(false)
        loadData()
    }

    private fun loadData() {
        val map = HashMap<String, String>()
        val uid = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        map["userId"] = uid
        map["page"] = page.toString()
        map["limit"] = pageSize.toString()
        map["textLimit"] = textLimit.toString()
        map["circleLimit"] = circleLimit
        RetrofitHelper.getQaApi().getQAList(map)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent<QaEntity>(FragmentEvent.DESTROY))
                .compose(RxGlobalErrorUtils.handleGlobalError(activity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                    setQAData(it.data)
                    setRefreshStatus()
                }, {
                    // A failed refresh shows the error page and its retry. A failed load-more only
                    // marks the footer as failed. page is unchanged either way, so the same page
                    // is requested again.
                    if (isRefresh) {
                        status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                    } else {
                        questionAdapter.loadMoreFail()
                    }
                    setRefreshStatus()
                })
    }

    //请求关注的圈子信息
    private fun queryCircleData() {
        val uid = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        // Called only from refreshCircle. Errors are swallowed, which leaves the header as it was.
        RetrofitHelper.getQaApi().queryAttentionCricle(uid)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle<CircleEntity>())
                .compose(RxGlobalErrorUtils.handleGlobalError(activity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ setMyCricle(it.data.circle) }, {})
    }

    private fun setQAData(data: QaEntity.DataBean) {
        // Example: a refresh requests page 1, and on success page becomes 2, so the next load-more
        // requests page 2.
        page++
        questionAdapter.setEnableLoadMore(true)
        // Old rows are cleared only on a refresh, right before the new first page is added, so the
        // list does not flash empty while loading; the adapter is told, as addData reports only
        // the insertion.
        if (questionData.size != 0 && isRefresh) {
            questionData.clear()
            questionAdapter.notifyDataSetChanged()
        }
        data.topCircle.let {
            setMyCricle(it)
        }

        data.dynamicNum.let {
            // Overwrites any count a red-dot event set earlier with the server's value for this
            // page.
            answerBadge.setBadgeNumber(it.toInt())
        }
        questionAdapter.addData(data.questionList)

        rc_common.stopScroll()
        // With pageSize 10, a page of 7 rows ends load-more. A full page of 10 leaves it open, and
        // if the next request returns 0 rows it ends there.
        if (data.questionList.size < pageSize) {
            questionAdapter.loadMoreEnd()
        } else {
            questionAdapter.loadMoreComplete()
        }
    }

    /**
     * All three icons are hidden first, so a shorter list than last time leaves no stale images.
     * Only indices 0 to 2 are shown, and the when skips any further circles.
     */
    private fun setMyCricle(topCricleList: List<CircleBean>) {
        val iv1 = headView.findViewById<ImageView>(R.id.iv_circle1)
        val iv2 = headView.findViewById<ImageView>(R.id.iv_circle2)
        val iv3 = headView.findViewById<ImageView>(R.id.iv_circle3)
        iv1.visibility = View.GONE
        iv2.visibility = View.GONE
        iv3.visibility = View.GONE
        if (topCricleList.isEmpty()) {
            // An empty list hides the icon row but keeps its space with INVISIBLE, and shows the
            // tip in its place.
            headView.findViewById<RelativeLayout>(R.id.rl_my_circle_list).visibility = View.INVISIBLE
            headView.findViewById<TextView>(R.id.tv_circle_tip).visibility = View.VISIBLE
        } else {
            headView.findViewById<RelativeLayout>(R.id.rl_my_circle_list).visibility = View.VISIBLE
            headView.findViewById<TextView>(R.id.tv_circle_tip).visibility = View.INVISIBLE
            topCricleList.indices.forEach {
                when (it) {
                    0 -> {
                        iv1.visibility = View.VISIBLE
                        GlideUtil.loadCircleImage(activity, topCricleList[it].faceImg, iv1,R.mipmap.yftx)
                    }
                    1 -> {
                        iv2.visibility = View.VISIBLE
                        GlideUtil.loadCircleImage(activity, topCricleList[it].faceImg, iv2,R.mipmap.yftx)
                    }
                    2 -> {
                        iv3.visibility = View.VISIBLE
                        GlideUtil.loadCircleImage(activity, topCricleList[it].faceImg, iv3,R.mipmap.yftx)
                    }
                }
            }
        }
    }

    private fun setRefreshStatus() {
        // Only a pull or autoRefresh puts the layout in the Refreshing state; loads started by
        // retry or load-more have no spinner to stop.
        if (srf_common.state == RefreshState.Refreshing)
            srf_common.finishRefresh()
        isRefresh = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(refreshIssueEvent: RefreshIssueEvent) {
        // Only the ask-question mode refreshes this list; it is the mode this list starts that
        // screen with.
        if (refreshIssueEvent.issueType == UserAskQuestionActivity.userQuestion)
            // autoRefresh plays the pull animation and fires the refresh listener, which runs
            // refreshData.
            srf_common.autoRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshCircle(circleEvent: RefreshQACircleEvent) {
        queryCircleData()
    }

    /*动态状态红点*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getInitialRedDot(myDynamicEvent: RedDotEvent) {
        // A null dotBean leaves the badge unchanged, as does an event before initData made the
        // badge; the first page sets it then.
        if (myDynamicEvent.dotBean != null && ::answerBadge.isInitialized) {
            val redDotData = myDynamicEvent.dotBean
            answerBadge.setBadgeNumber(redDotData.problemDynamicDotNum)
        }
    }

    /*刷新动态状态红点 RefreshUserDynamicRedDotEvent*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUserDynamicRedDot(refreshUserDynamicRedDotEvent: RedDotEvent.RefreshUserDynamicRedDotEvent) {
        // The event's count replaces the badge value directly, and is ignored until initData has
        // made the badge.
        if (::answerBadge.isInitialized) answerBadge.setBadgeNumber(refreshUserDynamicRedDotEvent.count)
    }
}
