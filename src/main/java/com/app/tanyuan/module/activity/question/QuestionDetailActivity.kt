/*
 * Shows one question's detail and its paged list of answers. The problem id comes from the
 * launching intent, and the user id is read from SPUtils. refreshData resets paging and calls
 * loadQuestionDetail. On success, setQuestionDetailData fills the header views and appends the
 * answers. Pull-to-refresh, load-more, sort toggling, retry and RefreshIssueEvent all lead back to
 * that same request path. The page, orderType and isCount fields are shared state that each
 * request reads and that each success advances.
 */
package com.app.tanyuan.module.activity.question

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.widget.TextView
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.qa.AnswerDetailBean
import com.app.tanyuan.entity.qa.QuestionDetailBean
import com.app.tanyuan.entity.qa.QuestionDetailEntity
import com.app.tanyuan.event.RefreshIssueEvent
import com.app.tanyuan.module.activity.setting.ReportListActivity
import com.app.tanyuan.module.adapter.AnswerAdapter
import com.app.tanyuan.module.dialog.MoreOptionPopup
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.HtmlUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.app.tanyuan.utils.ShareUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.constant.RefreshState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_question_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @desc 问题详情
 */
class QuestionDetailActivity : BaseActivity() {
    private val answerListData = ArrayList<AnswerDetailBean>()
    /**
     * The adapter is built on answerListData itself, so clearing or adding to that list followed
     * by notifyDataSetChanged is how the visible rows change.
     */
    private val answerDetailAdapter = AnswerAdapter(answerListData)
    /**
     * Holds the next page to request. refreshData sets it to 1, and each successful load
     * increments it.
     */
    private var page = 1
    private var pageSize = 10
    /*提问问题Id*/
    private var problemId = ""
    private lateinit var emptyView: View //空布局
    private lateinit var footerView: View //footer
    /**
     * Toggles between 1 and 2 on the sort button and is sent as orderType with every request and
     * share link.
     */
    private var orderType = 1 //排序方式
    private lateinit var rightOption: MoreOptionPopup
    private var questionData: QuestionDetailBean? = null
    /**
     * Set from the server flag on each refresh, then flipped locally after a successful follow
     * request.
     */
    private var isAttention = false
    private var userId = ""
    /**
     * Sent as 1 until the first successful load and as 0 afterwards, so only the first successful
     * response is requested with counting on. A failed first load keeps it at 1 for the retry.
     */
    private var isCount = 1//是否统计回答数量

    override fun setLayoutId(): Int {
        return R.layout.activity_question_detail
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData() {
        // Paired with the unregister in onDestroy; without registration refreshList would never
        // receive events.
        EventBus.getDefault().register(this)
        //问题Id
        problemId = intent.getStringExtra(PROBLEM_ID)
        // An empty stored USER_ID is what the follow and answer handlers treat as not logged in.
        userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        tv_title.text = getString(R.string.question_detail)
        iv_back.setOnClickListener {
            finish()
        }
        iv_right.setImageResource(R.mipmap.grzy_yf_nab_bar_gd)
        iv_right.visibility = View.VISIBLE
        //右侧菜单
        rightOption = MoreOptionPopup(this)
        rightOption.llShare.setOnClickListener {
            rightOption.dismiss()
            questionData?.let {
                // When the description is null or empty, the asker's nickname becomes the share
                // text.
                val detail = if (it.des.isNullOrEmpty()) it.userNick else it.des
                // Does nothing until the first load has set questionData.
                ShareUtil.share(this, "questions?problemId=$problemId&page=1&orderType=$orderType", it.title, detail)
            }
        }

        rightOption.llEdit.setOnClickListener {
            //编辑
            UserAskQuestionActivity.startUserAskQuestionActivity(this, UserAskQuestionActivity.userEditQuestion, problemId, questionData, null, null, null)
            rightOption.dismiss()
        }
        rightOption.llReport.setOnClickListener {
            //举报
            ReportListActivity.startReportListActivity(this, problemId, ReportListActivity.questionReport)
            rightOption.dismiss()
        }
        //回答
        rc_question_detail.layoutManager = LinearLayoutManager(this)
        rc_question_detail.adapter = answerDetailAdapter
        //空布局
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_full_empty, rc_question_detail, false)
        emptyView.findViewById<TextView>(R.id.tv_empty_content).text = getText(R.string.not_answer)
        //footer
        footerView = LayoutInflater.from(this).inflate(R.layout.layout_common_empty_footer, rc_question_detail, false)
        answerDetailAdapter.emptyView = emptyView
        // Keeps the empty view shown alongside any header when the answer list is empty.
        answerDetailAdapter.setHeaderAndEmpty(true)
        //web设置

        val mWebSettings = web_question_detail.settings
        mWebSettings.javaScriptEnabled = true
        mWebSettings.builtInZoomControls = false
        // Cached web content is used whenever present, even if stale, and the network is used only
        // on a cache miss.
        mWebSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        mWebSettings.domStorageEnabled = true
        mWebSettings.setAppCacheEnabled(true)
        srf_question_detail.setOnRefreshListener {
            refreshData()
        }
        // Passes false so that a failed load-more calls loadMoreFail on the list instead of
        // switching the whole page to the error state.
        answerDetailAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            loadQuestionDetail(false)
        }, rc_question_detail)
        iv_right.setOnClickListener {
            if (!rightOption.isShowing) {
                rightOption.showPopupWindow(iv_right)
            }
        }
        iv_answer_sort.setOnClickListener {
            // Each tap flips the order: 1 becomes 2 with the time_sort toast, and 2 becomes 1 with
            // the comment_hot_sort toast.
            if (orderType == 1) {
                orderType = 2
                CommonUtil.centerToast(this, getString(R.string.time_sort))
            } else {
                orderType = 1
                CommonUtil.centerToast(this, getString(R.string.comment_hot_sort))
            }
            // Collapses the app bar and jumps to the top so that autoRefresh shows its header.
            // That triggers the refresh listener, and refreshData then reloads page 1 in the new
            // order.
            appbar_detail.setExpanded(false, false)
            rc_question_detail.scrollToPosition(0)
            srf_question_detail.autoRefresh()
        }
        //问题简介
        tv_expanded_content.setOnClickListener {
            web_question_detail.visibility = View.VISIBLE
            ll_question_des.visibility = View.GONE
        }
        fl_question_detail_attention.setOnClickListener {
            if (TextUtils.equals(userId, "")) {
                CommonUtil.toast(this, getString(R.string.please_login))
            } else {
                //关注
                attentionQuestion()
            }
        }
        tv_user_add_answer.setOnClickListener {
            //回答
            if (TextUtils.equals(userId, "")) {
                CommonUtil.toast(this, getString(R.string.please_login))
            } else {
                UserAskQuestionActivity.startUserAskQuestionActivity(this, UserAskQuestionActivity.userAnswer, problemId, null, null, null, null)
            }
        }

        answerDetailAdapter.setOnItemClickListener { adapter, view, position ->
            //答案详情
            AnswerDetailActivity.startAnswerDetailActivity(this, problemId, orderType, answerListData[position].answerId)
        }
        status_view.setOnRetryClickListener {
            status_view.chagePageStatus(StatusLayout.PageState.LOADING)
            // Reloads as a refresh so the header is filled and any failure shows the error page
            // again.
            loadQuestionDetail(true)
        }
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        refreshData()
    }

    private fun refreshData() {
        page = 1
        // Blocks load-more while page is being reset. setQuestionDetailData turns it back on after
        // a successful response.
        answerDetailAdapter.setEnableLoadMore(false)
        loadQuestionDetail(true)
    }

    private fun loadQuestionDetail(isRefresh: Boolean) {
        val map = HashMap<String, String>()
        map["problemId"] = problemId
        map["page"] = page.toString()
        map["limit"] = pageSize.toString()
        map["orderType"] = orderType.toString()
        map["textLimit"] = ""
        map["userId"] = userId
        map["isCount"] = isCount.toString()
        RetrofitHelper.qaApi.getQuestionDetail(map)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                    // setRefreshStatus runs on both outcomes so a pull-to-refresh spinner is
                    // always stopped.
                    setQuestionDetailData(it.data, isRefresh)
                    setRefreshStatus()
                }, {
                    // A refresh failure replaces the page with the error layout, whose retry
                    // handler reloads, while a page-two-or-later failure only marks the list
                    // footer as failed.
                    if (isRefresh) {
                        status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                    } else {
                        answerDetailAdapter.loadMoreFail()
                    }
                    CommonUtil.toast(this, it.message)
                    setRefreshStatus()
                })

    }

    private fun setQuestionDetailData(data: QuestionDetailEntity.DataBean, isRefresh: Boolean) {
        // Advances to the next page before rendering. After refreshing page 1 it becomes 2, and
        // after a full page 2 it becomes 3.
        page++
        isCount = 0
        answerDetailAdapter.setEnableLoadMore(true)
        val questionDetail = data.questionDetail
        questionData = questionDetail
        // Header views, the follow icon, the edit option and the clearing of old answers happen
        // only on refresh; load-more only appends.
        if (isRefresh) {
            //刷新问题详情
            tv_question_detail_title.text = questionDetail.title
            etv_question_describe.text = questionDetail.des
            // With a null base URL, relative links in the HTML have no page to resolve against.
            web_question_detail.loadDataWithBaseURL(null, HtmlUtil.getHtmlContent(questionDetail.content), "text/html", "UTF-8", null)
            tv_question_detail_attention.text = "${questionDetail.attentionCount} 关注"
            tv_question_detail_answer.text = questionDetail.replyNum
            tv_center_answer_num.text = getString(R.string.answer) + "(" + data.replyCount + ")"
            tv_question_detail_browser.text = questionDetail.browseNum
            isAttention = data.isIsAttention
            //是否关注
            tv_user_attention.setCompoundDrawablesWithIntrinsicBounds(
                    if (data.isIsAttention) ContextCompat.getDrawable(this, R.mipmap.icon_heart_focus)
                    else ContextCompat.getDrawable(this, R.mipmap.wtxq_tab_bar_icon_heart_default),
                    null, null, null)
            // The edit entry in the menu is shown only when the logged-in user is the question's
            // author.
            rightOption.setEditShow(TextUtils.equals(userId, questionDetail.userId))
            if (answerListData.isNotEmpty()) {
                answerListData.clear()

            }
        }
        answerListData.addAll(data.answerList)
        answerDetailAdapter.notifyDataSetChanged()
        rc_question_detail.stopScroll()
        // With a pageSize of 10, a response of 7 answers ends paging (loadMoreEnd), while exactly
        // 10 leaves load-more open for the next page. A page of 0 answers also ends it.
        if (data.answerList.size < pageSize) {
            answerDetailAdapter.loadMoreEnd()
        } else {
            answerDetailAdapter.loadMoreComplete()
        }
    }

    /**
     * Sends the same call whether the question is currently followed or not. Only a response code
     * of 200 flips the local flag and icon; the attention count text is not updated here.
     */
    private fun attentionQuestion() {
        showLoading()
        RetrofitHelper.qaApi.setQuestionAttention(problemId, userId)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    if (it.code == 200) {
                        isAttention = !isAttention
                        //是否关注
                        tv_user_attention.setCompoundDrawablesWithIntrinsicBounds(
                                if (isAttention) ContextCompat.getDrawable(this, R.mipmap.icon_heart_focus)
                                else ContextCompat.getDrawable(this, R.mipmap.wtxq_tab_bar_icon_heart_default),
                                null, null, null)
                    } else {
                        CommonUtil.toast(applicationContext, it.message)
                    }
                }, {
                    // Errors only hide the loading dialog here, and any message handling is left
                    // to RxGlobalErrorUtils.
                    hideLoading()
                })

    }

    private fun setRefreshStatus() {
        // The initial load, retry and load-more also end here without a pull gesture, so
        // finishRefresh is only called when the layout is actually refreshing.
        if (srf_question_detail.state == RefreshState.Refreshing) {
            srf_question_detail.finishRefresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(event: RefreshIssueEvent) {
        // Only answer and edit-question events reload the page, via autoRefresh and the refresh
        // listener.
        if (event.issueType == UserAskQuestionActivity.userAnswer || event.issueType == UserAskQuestionActivity.userEditQuestion) {
            srf_question_detail.autoRefresh()
        }

    }

    companion object {
        val PROBLEM_ID = "problemId"
        fun startQuestionDetailActivity(context: Context, id: String) {
            val intent = Intent(context, QuestionDetailActivity::class.java)
            intent.putExtra(PROBLEM_ID, id)
            // If this activity is already in the task, the activities above it are cleared and
            // that instance receives the intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)

        }
    }
}
