/*
 * Shows a paged list of questions for one circle, with pull-to-refresh, load-more and a retry
 * button. The companion starter puts the circle id and name into the intent, and initData reads
 * them, wires the list, header, empty view and listeners, then loads the first page.
 * loadCircleQuestionData sends the shared page counter, page size, stored user id and circle id to
 * the QA API. On success it advances page and replaces or appends the adapter data; on failure a
 * refresh shows the error page, while a load-more marks the load as failed.
 */
package com.app.tanyuan.module.activity.question

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.qa.QuestionDetailBean
import com.app.tanyuan.module.adapter.QuestionAdapter
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * description:圈子问题列表
 */
class CircleQuestionListActivity : BaseActivity() {

    private lateinit var tvHeaderCircle: TextView
    /**
     * The adapter is built on this list, and the item-click handler indexes this same list by
     * position.
     */
    private var circleQuestionData: ArrayList<QuestionDetailBean> = arrayListOf()
    private val circleQuestionAdapter = QuestionAdapter(circleQuestionData)
    /**
     * Next 1-based page to request: it is 2 after the first successful load, and refresh and retry
     * set it back to 1.
     */
    private var page = 1
    /**
     * Sent as limit, and also compared with the returned count to tell whether another page
     * exists.
     */
    private var pageSize = 10
    private var organizationId: String = ""

    private var organizationName: String = ""

    companion object {
        val ORGANIZATION_ID = "organizationId"
        val ORGANIZATION_NAME = "organizationName"
        /**
         * @param organizationId 圈子ID
         */
        fun startCircleQuestionListActivity(context: Context, organizationId: String, organizationName: String) {
            val intent = Intent(context, CircleQuestionListActivity::class.java)
            intent.putExtra(ORGANIZATION_ID, organizationId)
            intent.putExtra(ORGANIZATION_NAME, organizationName)
            context.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_circle_question_list

    override fun initData() {
        // Expects both extras as put by startCircleQuestionListActivity, since they are assigned
        // to non-null String fields.
        organizationId = intent.getStringExtra(ORGANIZATION_ID)
        organizationName = intent.getStringExtra(ORGANIZATION_NAME)

        findViewById<TextView>(R.id.tv_title).text = "圈子问题"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.rc_common).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rc_common).adapter = circleQuestionAdapter
        var emptyView = LayoutInflater.from(this).inflate(R.layout.layout_full_empty, findViewById<RecyclerView>(R.id.rc_common), false)
        emptyView.findViewById<TextView>(R.id.tv_empty_content).text = "暂无问题"

        var headerView = LayoutInflater.from(this).inflate(R.layout.header_item_circle_quesiton_list, findViewById<RecyclerView>(R.id.rc_common), false)
        tvHeaderCircle = headerView.findViewById<TextView>(R.id.tv_circle_question_list_header)

        circleQuestionAdapter.setEmptyView(emptyView)
        circleQuestionAdapter.setHeaderView(headerView)
        // With false, the header is not shown together with the empty view when there are no
        // questions.
        circleQuestionAdapter.setHeaderAndEmpty(false)

        findViewById<SmartRefreshLayout>(R.id.srf_common).setOnRefreshListener {
            // Reset before the request so the refresh asks for page 1 and not the next page.
            page = 1
            loadCircleQuestionData(true)
        }

        // Load-more requests whatever page holds, which is one past the last loaded page, and
        // appends the results.
        circleQuestionAdapter.setOnLoadMoreListener({
            loadCircleQuestionData(false)
        }, findViewById(R.id.rc_common))

        circleQuestionAdapter.setOnItemClickListener { adapter, view, position ->
            val problemId = circleQuestionData[position].problemId
            QuestionDetailActivity.startQuestionDetailActivity(this, problemId)
        }

        findViewById<StatusLayout>(R.id.status_view).setOnRetryClickListener {
            page = 1
            // Retry shows the loading state again before reloading from page 1.
            findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.LOADING)
            loadCircleQuestionData(true)
        }

        // First load goes through the refresh path, so any failure here ends on the error page.
        findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.LOADING)
        loadCircleQuestionData(true)
    }

    private fun loadCircleQuestionData(isRefresh: Boolean) {
        val map = HashMap<String, String>()
        var userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        map["userId"] = userId
        map["page"] = page.toString()
        map["limit"] = pageSize.toString()
        map["circleId"] = organizationId

        RetrofitHelper.getQaApi().getQAList(map)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ entity ->
                    findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.NORMAL)
                    // Advanced only on success, so a failed load-more asks for the same page next
                    // time.
                    page++
                    tvHeaderCircle.text = entity.data.circleName
                    if (isRefresh) {
                        // A refresh drops the old items before the first page is added; otherwise
                        // pages would pile up on top of each other.
                        if (circleQuestionAdapter.data.isNotEmpty()) {
                            circleQuestionAdapter.data.clear()
                            circleQuestionAdapter.notifyDataSetChanged()
                        }
                    }
                    circleQuestionAdapter.addData(entity.data.questionList)
                    findViewById<RecyclerView>(R.id.rc_common).stopScroll()
                    // A short page marks the end, e.g. 7 items with pageSize 10 calls loadMoreEnd,
                    // while exactly 10 keeps load-more enabled.
                    if (entity.data.questionList.size < pageSize) {
                        circleQuestionAdapter.loadMoreEnd()
                    } else {
                        circleQuestionAdapter.loadMoreComplete()
                    }

                    // Only a pull-to-refresh puts the layout in Refreshing; the first load and
                    // retry do not, so they skip finishRefresh.
                    if (findViewById<SmartRefreshLayout>(R.id.srf_common).state == RefreshState.Refreshing) {
                        findViewById<SmartRefreshLayout>(R.id.srf_common).finishRefresh()
                    }
                }, { e ->
                    if (isRefresh) {
                        findViewById<SmartRefreshLayout>(R.id.srf_common).finishRefresh()
                        findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.ERROR)
                    } else {
                        circleQuestionAdapter.loadMoreFail()
                    }
                })
    }
}
