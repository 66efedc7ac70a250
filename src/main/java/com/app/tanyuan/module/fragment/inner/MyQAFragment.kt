/*
 * Lists the signed-in user's own questions or answers, depending on the type passed to
 * newInstance, in a swipe list with pull-to-refresh, paging and swipe-to-delete. initData reads
 * the type and sets up one of two near-identical flows. Each flow wires refresh, load-more and
 * delete to loadMyQAData, whose results go to setQuestionData or setAnswerData. The shared page
 * counter and the two lists the adapters were built with carry state between these calls. A delete
 * ends in srf_swipe.autoRefresh(), which reloads from page 1.
 */
package com.app.tanyuan.module.fragment.inner

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseLazyLoadFragment
import com.app.tanyuan.entity.mine.AnswerListBean
import com.app.tanyuan.entity.mine.ProblemListBean
import com.app.tanyuan.event.RefreshIssueEvent
import com.app.tanyuan.module.activity.question.AnswerDetailActivity
import com.app.tanyuan.module.activity.question.QuestionDetailActivity
import com.app.tanyuan.module.adapter.HomePageAnswerAdapter
import com.app.tanyuan.module.adapter.HomePageQuestionAdapter
import com.app.tanyuan.module.dialog.CancelOrOkDialog
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import kotlinx.android.synthetic.main.layout_common_swiprecycler.*
import kotlinx.android.synthetic.main.layout_full_empty.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyQAFragment : BaseLazyLoadFragment() {

    /**
     * 类型
     * questionType：提问
     * answerType：回答
     */

    companion object {
        /**
         * Key under which newInstance stores the type and initData reads it back.
         */
        private val FRAGMENT_TYPE = "fragmentType"
        /**
         * Callers should pass questionType or answerType; any other value matches neither branch
         * in initData, so no adapter is set and the status view stays on LOADING.
         */
        fun newInstance(fragmentType: Int): MyQAFragment {
            val fragment = MyQAFragment()
            val bundle = Bundle()
            bundle.putInt(FRAGMENT_TYPE, fragmentType)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Compared with fragmentType and also sent as the type argument of userQA, so these
         * numbers must match what the server expects.
         */
        var questionType = 1
            private set
        var answerType = 2
            private set
    }

    /**
     * Next page to request: reset to 1 by pull-to-refresh and raised after every successful
     * response, so after the first load it is 2.
     */
    private var page = 1
    private var pageSize = 10
    private var userId = ""
    /**
     * If arguments exist but lack the key, initData sets this to 0, which selects neither list.
     */
    private var fragmentType = 1
    /**
     * Passed to the adapter constructors below; item click and delete handlers index into these
     * lists with the adapter position.
     */
    private var questionData = ArrayList<ProblemListBean>() //提问
    private var answerData = ArrayList<AnswerListBean>() //回答
    private var answerAdapter: HomePageAnswerAdapter? = HomePageAnswerAdapter(answerData)
    private var questionAdapter: HomePageQuestionAdapter? = HomePageQuestionAdapter(questionData)
    private lateinit var emptyView: View

    override fun setFragmentLayoutId(): Int {
        return R.layout.layout_common_swiprecycler
    }


    override fun initData() {
        // Pairs with the unregister in onDestroy; refreshList receives RefreshIssueEvent only
        // while registered.
        EventBus.getDefault().register(this)
        arguments?.let {
            fragmentType = it.getInt(FRAGMENT_TYPE, 0)
        }
        // Sent with every page request, so the list holds only this user's items.
        userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        rc_swipe.layoutManager = LinearLayoutManager(activity)
        // Stays on LOADING until the first response switches it to NORMAL or ERROR.
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        if (fragmentType == questionType) {
            // show question
            initQuestionData()
        } else if (fragmentType == answerType) {
            //show answer
            initAnswerData()
        }

    }


    private fun initQuestionData() {
        // A position equal to the list size is the row just past the last item, so with 10
        // questions row 10 gets no delete button and every earlier row gets one.
        rc_swipe.setSwipeMenuCreator { leftMenu, rightMenu, position ->
            if (position == questionData.size) {
                rc_swipe.setSwipeItemMenuEnabled(position, true)
            } else {
                rightMenu.addMenuItem(createDeleteView())
            }
        }
        // The position captured here is used again when OK is pressed, so the item deleted is
        // whatever sits at that index in questionData at that moment.
        rc_swipe.setSwipeMenuItemClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            val cancelOrOkDialog = CancelOrOkDialog(activity, activity!!.getString(R.string.delete_sure))
            cancelOrOkDialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                override fun onOkClickListener() {
                    removeQuestionRequest(position)
                }
            })
            if (!cancelOrOkDialog.isShowing) {
                cancelOrOkDialog.show()
            }
        }
        // Page must be reset before loading so the request asks for page 1 and setQuestionData
        // clears the old rows.
        srf_swipe.setOnRefreshListener {
            page = 1
            loadMyQAData(true)
        }
        // Load-more keeps the current page and passes isRefresh false, so new rows are appended
        // and a failure calls loadMoreFail instead of showing the error page.
        questionAdapter!!.setOnLoadMoreListener({
            loadMyQAData(false)
        }, rc_swipe)
        questionAdapter!!.setOnItemClickListener { adapter, view, position ->
            QuestionDetailActivity.startQuestionDetailActivity(activity!!, questionData[position].problemId)
        }
        rc_swipe.adapter = questionAdapter
        // Only question mode gets an adapter empty view; answer mode relies on the status view's
        // EMPTY state alone.
        emptyView = LayoutInflater.from(activity).inflate(
            R.layout.layout_full_empty,
            rc_swipe, false
        )
        emptyView.tv_empty_content.text = activity!!.getString(R.string.not_question)
        questionAdapter!!.setEmptyView(emptyView)
        // The first load counts as a refresh, so if it fails the whole page shows ERROR.
        loadMyQAData(true)
    }

    private fun initAnswerData() {
        rc_swipe.setSwipeMenuCreator { leftMenu, rightMenu, position ->
            if (position == answerData.size) {
                rc_swipe.setSwipeItemMenuEnabled(position, true)
            } else {
                rightMenu.addMenuItem(createDeleteView())
            }

        }
        rc_swipe.setSwipeMenuItemClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            val cancelOrOkDialog =
                CancelOrOkDialog(activity, activity!!.getString(R.string.delete_sure))
            cancelOrOkDialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                override fun onOkClickListener() {
                    removeAnswerRequest(position)
                }
            })
            if (!cancelOrOkDialog.isShowing) {
                cancelOrOkDialog.show()
            }
        }
        srf_swipe.setOnRefreshListener {
            page = 1
            loadMyQAData(true)
        }
        // Same load-more wiring as question mode, but feeding answerAdapter.
        answerAdapter!!.setOnLoadMoreListener({
            loadMyQAData(false)
        },rc_swipe)
        answerAdapter!!.setOnItemClickListener { adapter, view, position ->
            AnswerDetailActivity.startAnswerDetailActivity(
                activity!!,
                answerData[position].problemId,
                1,
                answerData[position].answerId
            )
        }
        // Unlike question mode, no adapter empty view is set before this first load.
        rc_swipe.adapter = answerAdapter
        loadMyQAData(true)
    }


    private fun loadMyQAData(isRefresh: Boolean) {
        // The request runs on the io scheduler and is bound to the fragment lifecycle. Errors pass
        // through the global handler first, and the result is handled on the main thread.
        RetrofitHelper.getUserApi()
            .userQA(userId, fragmentType, page, pageSize)
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .compose(RxGlobalErrorUtils.handleGlobalError(activity))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // NORMAL is set before the data is applied so that the setters can still switch to
                // EMPTY when no rows remain.
                status_view.chagePageStatus(StatusLayout.PageState.NORMAL)

                if (fragmentType == questionType) {
                    setQuestionData(it.data.problemList, isRefresh)
                } else if (fragmentType == answerType) {
                    setAnswerData(it.data.answerList, isRefresh)
                }
                setRefreshState()
            }, {
                // Whether the failed call was a refresh decides where the error appears: on the
                // full page, or only in the load-more footer.
                if (isRefresh) {
                    status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                } else {
                    if (fragmentType == questionType) {
                        questionAdapter!!.loadMoreFail()
                    } else if (fragmentType == answerType) {
                        answerAdapter!!.loadMoreFail()
                    }
                }
                setRefreshState()
            })
    }

    private fun setQuestionData(data: List<ProblemListBean>, isRefresh: Boolean) {
        // Raised before the rows are looked at, so even an empty response moves the page on.
        page++
        if (isRefresh && !questionData.isNullOrEmpty()) {
            // Refresh replaces the list instead of appending to it. This is the list the adapter
            // was built with, so the adapter is told before the new page is added right after.
            questionData.clear()
            questionAdapter!!.notifyDataSetChanged()
        }
        // On refresh this runs after the clear, so the list holds only page 1.
        questionAdapter!!.addData(data)

        rc_swipe.stopScroll()
        // A short page marks the end: 10 rows calls loadMoreComplete and allows another request,
        // while 4 rows calls loadMoreEnd and stops paging.
        if (data.size < pageSize) {
            questionAdapter!!.loadMoreEnd()
        } else {
            questionAdapter!!.loadMoreComplete()
        }
        // Checks the adapter's total rows rather than this page, so an empty later page does not
        // show EMPTY while earlier rows exist.
        if (questionAdapter!!.data.size == 0) {
            status_view.chagePageStatus(StatusLayout.PageState.EMPTY)
            status_view.setEmptyText(getString(R.string.not_question))
        }
    }
    private fun setAnswerData(data: List<AnswerListBean>, isRefresh: Boolean) {
        // Same steps as setQuestionData, applied to answerData and answerAdapter.
        page++
        if (isRefresh && !answerData.isNullOrEmpty()) {
            answerData.clear()
            answerAdapter!!.notifyDataSetChanged()
        }
        answerAdapter!!.addData(data)
        rc_swipe.stopScroll()
        if (data.size < pageSize) {
            answerAdapter!!.loadMoreEnd()
        } else {
            answerAdapter!!.loadMoreComplete()
        }
        // Shows the not_answer text, since answer mode has no adapter empty view.
        if (answerAdapter!!.data.size == 0) {
            status_view.chagePageStatus(StatusLayout.PageState.EMPTY)
            status_view.setEmptyText(getString(R.string.not_answer))
        }
    }

    /**
     * 删除我的提问
     */
    internal fun removeQuestionRequest(position: Int) {
        // The loading indicator is hidden on both success and failure. On success, autoRefresh
        // fires the refresh listener, which reloads from page 1 rather than removing the row
        // locally. On failure the list is left unchanged.
        showLoading()
        RetrofitHelper.getUserApi()
            .deleteUserQuestion(questionData[position].problemId)
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .compose(RxGlobalErrorUtils.handleGlobalError(activity))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hideLoading()
                srf_swipe.autoRefresh()
            }, {
                hideLoading()
            })
    }


    /**
     * 删除我的回答
     */

    internal fun removeAnswerRequest(position: Int) {
        showLoading()
        RetrofitHelper.getUserApi()
            .deleteUserAnswer(answerData[position].answerId)
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .compose(RxGlobalErrorUtils.handleGlobalError(activity))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hideLoading()
                srf_swipe.autoRefresh()
            }, {
                hideLoading()
            })
    }


    private fun createDeleteView(): SwipeMenuItem {  // MATCH_PARENT 相当于点满
        // The width is a fixed 200 while the height fills the row.
        val deleteItem = SwipeMenuItem(activity)
            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            .setText(getString(R.string.delete))
            .setTextColor(ContextCompat.getColor(activity!!, R.color.white))
            .setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_F34001))
            .setWidth(200)
        return deleteItem
    }
    /**
     * This also runs after load-more results and failures, so finishRefresh is called only while
     * a pull-to-refresh is actually in progress.
     */
    private fun setRefreshState() {
        if (srf_swipe.state == RefreshState.Refreshing) {
            srf_swipe.finishRefresh()
        }
    }


    /**
     * Delivered on the main thread, as long as the fragment is registered between initData and
     * onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(event: RefreshIssueEvent) {
        when (event.issueType) {


        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops events from reaching refreshList once the fragment is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }
}
