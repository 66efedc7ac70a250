/*
 * Shows the current user's paged list of question-and-answer activity notices, loaded from the QA
 * API into a RecyclerView with pull-to-refresh and scroll-to-load-more. initData wires the views
 * and listeners, then requests the first page; each successful response goes to setMyDynamicData,
 * which advances page and replaces or extends the dynamicData list the adapter renders. Marking
 * notices read, one on tap or all through the right title button, calls setDynamicReaded and sets
 * isNoticeChange. When isNoticeChange is set, leaving through the back icon or the back key posts
 * a NoticeChangeEvent on EventBus.
 */
package com.app.tanyuan.module.activity.question

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.qa.QaDynamicEntity
import com.app.tanyuan.event.RedDotEvent
import com.app.tanyuan.module.adapter.UserDynamicAdapter
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

/**
 * 动态列表
 */
class UserDynamicActivity : BaseActivity() {
    private var isRefresh = false
    /**
     * The same list object is handed to the adapter, so the screen changes by mutating this list
     * and then notifying the adapter; click handlers index it by adapter position.
     */
    private val dynamicData = arrayListOf<QaDynamicEntity.DataBean.ProblemDynamicListBean>()
    private val dynamicAdapter = UserDynamicAdapter(dynamicData)
    /**
     * One-based number of the next page to request; it only advances after a successful load, so a
     * failed load-more asks for the same page again.
     */
    private var page = 1
    private var pageSize = 15
    /**
     * Becomes true once anything is marked read and stays true for the life of the screen; both
     * exit paths check it before posting the event.
     */
    private var isNoticeChange = false
    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.dynamic)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            this.finish()
            // finish() only schedules the close, so the event below is still posted during this
            // click.
            if (isNoticeChange) {
                EventBus.getDefault().post(RedDotEvent.NoticeChangeEvent())
            }
        }
        findViewById<TextView>(R.id.tv_right).text = getString(R.string.all_have_been_read)
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE

        findViewById<RecyclerView>(R.id.rc_common).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rc_common).adapter = dynamicAdapter

        //空页面
        val emptyView = LayoutInflater.from(this)
                .inflate(R.layout.layout_full_empty, findViewById<RecyclerView>(R.id.rc_common), false)
        emptyView.findViewById<TextView>(R.id.tv_empty_content).text = getString(R.string.not_dynamic)
        // The adapter shows this view instead of rows whenever dynamicData is empty.
        dynamicAdapter.emptyView = emptyView
        // 监听
        listener()
        // Stays in the loading state until the first response switches it to NORMAL or ERROR in
        // loadData.
        findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.LOADING)
        loadData(true)
    }

    /**
     * 监听
     */
    private fun listener() {
        /**
         * 下拉刷新
         */
        findViewById<SmartRefreshLayout>(R.id.srf_common).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                refreshData()
            }
        })

        /**
         * 上滑加载更多
         */
        dynamicAdapter.setOnLoadMoreListener({ loadData(false) }, findViewById<RecyclerView>(R.id.rc_common))
        /**
         * 设置已读
         */
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            //设置变化同步
            isNoticeChange = true
            setDynamicReaded()
        }

        /**
         * 动态点击
         */
        dynamicAdapter.setOnItemClickListener { _, _, i ->
            //设置变化同步
            isNoticeChange = true
            //刷新页面为已读状态
            dynamicData[i].isRead = 1
            // The row is marked read locally before the server call and is not reverted if that
            // call fails.
            dynamicAdapter.notifyItemChanged(i)

            val pdId = dynamicData[i].pdid
            // A non-empty id marks only this notice on the server; the success branch in
            // setDynamicReaded does nothing for it, since the row was already updated above.
            setDynamicReaded(pdId)
            val problemId = dynamicData[i].problemId
            val otherId = dynamicData[i].objId
            // Picks the target screen from the notice scene; for example scene 4 opens the answer
            // detail with problemId, 1 and objId. Any scene outside 1 to 9 is marked read without
            // navigating.
            when (dynamicData[i].scene) {
                //关注问题我的提问
                1 -> QuestionDetailActivity.startQuestionDetailActivity(this, problemId)
                //邀请回答
                2 -> QuestionDetailActivity.startQuestionDetailActivity(this, problemId)
                //评议通过
                3 -> CommentDetailActivity.startRemarkActivity(this, otherId)
                //我的回答被采纳
                4 -> AnswerDetailActivity.startAnswerDetailActivity(this, problemId, 1, otherId)
                //回答被评论
                5 -> CommentDetailActivity.startRemarkActivity(this, otherId)
                //点赞回答评论
                6 -> CommentDetailActivity.startRemarkActivity(this, otherId)
                //发布的评论被评论
                7 -> CommentDetailActivity.startRemarkActivity(this, otherId)
                //点赞评论
                8 -> CommentDetailActivity.startRemarkActivity(this, otherId)
                //创建的话题有人提问
                9 -> CircleQuestionListActivity.startCircleQuestionListActivity(this, otherId, dynamicData[i].nick)
            }
        }
    }

    /**
     * 刷新数据
     */
    private fun refreshData() {
        page = 1
        isRefresh = true
        // Stops load-more while page 1 is reloaded so an older page request cannot append to the
        // list being replaced; setMyDynamicData turns it back on.
        dynamicAdapter.setEnableLoadMore(false)
        loadData(true)
    }

    /**
     * 获取我的动态数据
     */
    private fun loadData(isRefresh: Boolean) {
        // The user id is read from SharedPreferences on every request, and bindToLifecycle drops
        // the result once the activity ends.
        RetrofitHelper.getQaApi().queryQADynamic(SPUtils.getString(MyApplication.getInstance(), "USER_ID"), page, pageSize)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    setRefreshStatus()
                    findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.NORMAL)
                    setMyDynamicData(it.data, isRefresh)
                }, {
                    setRefreshStatus()
                    // A failed first load or pull refresh replaces the page with the error state,
                    // while a failed load-more keeps the rows and shows the adapter's failure
                    // footer.
                    if (isRefresh) {
                        findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.ERROR)
                    } else {
                        dynamicAdapter.loadMoreFail()
                    }
                    CommonUtil.toast(this.applicationContext, it.message)
                })
    }

    /**
     * 设置我的动态数据
     */
    private fun setMyDynamicData(data: QaDynamicEntity.DataBean, isRefresh: Boolean) {
        // Example: after the first load page goes from 1 to 2, so the next load-more asks for page
        // 2.
        page++
        dynamicAdapter.setEnableLoadMore(true)
        // Only a refresh discards old rows; a load-more appends.
        if (isRefresh && dynamicData.isNotEmpty()) {
            dynamicData.clear()
        }
        dynamicData.addAll(data.problemDynamicList)
        dynamicAdapter.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.rc_common).stopScroll()
        // A short page marks the end. With pageSize 15, a page of 9 calls loadMoreEnd and stops
        // further requests; a full page of 15 allows another request, which ends the list if it
        // returns fewer than 15.
        if (data.problemDynamicList.size < pageSize) {
            dynamicAdapter.loadMoreEnd()
        } else {
            dynamicAdapter.loadMoreComplete()
        }
    }

    /**
     * 关闭刷新
     */
    private fun setRefreshStatus() {
        when {
            // Closes whichever indicator of the refresh layout is active, whether the request
            // succeeded or failed.
            findViewById<SmartRefreshLayout>(R.id.srf_common).state == RefreshState.Refreshing -> findViewById<SmartRefreshLayout>(R.id.srf_common).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.srf_common).state == RefreshState.Loading -> findViewById<SmartRefreshLayout>(R.id.srf_common).finishLoadMore()
        }
        isRefresh = false
    }

    /**
     * 返回页面
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Posts the change event before the default back handling closes the screen.
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK ->
                if (isNoticeChange) {
                    EventBus.getDefault().post(RedDotEvent.NoticeChangeEvent())
                    super.onKeyDown(keyCode, event)
                } else {
                    super.onKeyDown(keyCode, event)
                }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * 设置已读状态 pdId为空全部更新
     */
    private fun setDynamicReaded(pdId: String = "") {
        // An empty pdId asks the server to mark every notice read; only that case updates all
        // local rows on success, and errors are ignored.
        RetrofitHelper.getQaApi().setDynamicReaded(SPUtils.getString(MyApplication.getInstance(), "USER_ID"), pdId)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (pdId == "") {
                        dynamicData.forEach {
                            it.isRead = 1
                        }
                        dynamicAdapter.notifyDataSetChanged()
                    }
                }, {

                })
    }

    override fun setLayoutId() = R.layout.activity_user_dynamic

    /**
     * 启动页面
     */
    companion object {
        /**
         * Starts the screen from any Context with no extras; data loading begins in initData.
         */
        fun startUserDynamicActivity(context: Context) {
            context.startActivity(Intent(context, UserDynamicActivity::class.java))
        }
    }
}
