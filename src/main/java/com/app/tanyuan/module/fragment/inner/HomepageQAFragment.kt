/*
 * Shows one tab of a user's homepage (questions, answers or evaluations) as a paged list, fetched
 * from either the teacher or the parent homepage endpoint. newInstance stores the tab type,
 * homepage type and target user in the arguments. initData reads them, attaches the matching
 * adapter and requests the first page. Each successful response goes through a set*Data method,
 * which advances the shared page counter and tells the adapter whether more pages exist; scrolling
 * to the end requests the next page. On the question tab, first-page results or failures are also
 * posted on EventBus, and a RestartLoadHomePageDataEvent triggers another request.
 */
package com.app.tanyuan.module.fragment.inner

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseLazyLoadFragment
import com.app.tanyuan.entity.mine.AnswerListBean
import com.app.tanyuan.entity.mine.EvaluationListBean
import com.app.tanyuan.entity.mine.ProblemListBean
import com.app.tanyuan.event.ParentDataEvent
import com.app.tanyuan.event.RestartLoadHomePageDataEvent
import com.app.tanyuan.event.TeacherDataEvent
import com.app.tanyuan.module.activity.question.AnswerDetailActivity
import com.app.tanyuan.module.activity.question.QuestionDetailActivity
import com.app.tanyuan.module.adapter.HomePageAnswerAdapter
import com.app.tanyuan.module.adapter.HomePageEvaluateAdapter
import com.app.tanyuan.module.adapter.HomePageQuestionAdapter
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.layout_homepage_recyclerview.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Create instances through newInstance, because initData reads all configuration from the
 * arguments bundle. With no arguments the fields keep their defaults: question tab, teacher
 * homepage and an empty user id.
 */
@SuppressLint("ValidFragment")
class HomepageQAFragment : BaseLazyLoadFragment() {

    /**
     * questionType, answerType and evaluateType are compared against fragmentType, and teacher and
     * parent against homePageType. Any other fragment type leaves the list without an adapter, and
     * any other homepage type never sends a request.
     */
    companion object {
        private const val FRAGMENT_TYPE = "fragmentType"
        private const val HOME_PAGE_TYPE = "HOME_PAGE_TYPE"
        private const val TARGET_USER_ID = "TARGET_USER_ID"
        val questionType = 1
        val answerType = 2
        val evaluateType = 3
        val teacher = 1
        val parent = 2
        /**
         * Example: newInstance(answerType, parent, id) yields the answers tab, loaded through
         * getParentHomePageInfo with tabType "2".
         */
        fun newInstance(fragmentType: Int, homepageType: Int, targetUserId: String): HomepageQAFragment {
            val homepageQAFragment = HomepageQAFragment()
            val bundle = Bundle()
            bundle.putInt(FRAGMENT_TYPE, fragmentType)
            bundle.putInt(HOME_PAGE_TYPE, homepageType)
            bundle.putString(TARGET_USER_ID, targetUserId)
            homepageQAFragment.arguments = bundle
            return homepageQAFragment
        }
    }

    /**
     * The next page to request, starting at 1. Each success handler increments it once per
     * response, even when the list is empty. Failures leave it unchanged, so the next request asks
     * for the same page again.
     */
    private var page = 1
    /**
     * Sent as limit, and also used as the threshold for detecting the last page.
     */
    private var pageSize = 10
    private var fragmentType: Int = 1//1 问题  2 回答  3 评价
    private var homePageType: Int = 1//1 老师  2 家长的主页

    private var targetUserId = "" //用户id

    /**
     * Sent as isCount. It starts at 1 and is set to 0 after the first successful response from
     * that endpoint, so only requests made before that success carry 1.
     */
    private var teacherIsCount: Int = 1
    private var parentIsCount: Int = 1

    /**
     * Each list is handed to its adapter at construction, and the item click handlers read rows by
     * position from these lists.
     */
    private var questionData: ArrayList<ProblemListBean> = ArrayList()
    private var questionAdapter = HomePageQuestionAdapter(questionData)

    private var answerData: ArrayList<AnswerListBean> = ArrayList()
    private var answerAdapter = HomePageAnswerAdapter(answerData)

    private var evaluateData: ArrayList<EvaluationListBean> = ArrayList()
    private var evaluateAdapter = HomePageEvaluateAdapter(evaluateData)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loading state stays until a success switches it to NORMAL, or a failed first page
        // switches it to ERROR.
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
    }


    /**
     * Registers with EventBus before any request so the restart event can reach this fragment;
     * onDestroy unregisters it. Only the adapter matching fragmentType is attached, each with its
     * own empty-view text and a load-more listener that requests the next page for the same
     * homepage type.
     */
    override fun initData() {
        EventBus.getDefault().register(this)
        arguments?.let {
            fragmentType = it.getInt(FRAGMENT_TYPE, 1)
            homePageType = it.getInt(HOME_PAGE_TYPE, 1)
            targetUserId = it.getString(TARGET_USER_ID, "")
        }
        rc_homepage.layoutManager = LinearLayoutManager(activity)
        if (fragmentType == questionType) {
            rc_homepage.adapter = questionAdapter
            val emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_common_empty, rc_homepage, false)
            emptyView.findViewById<TextView>(R.id.tv_empty_content).text = activity.getString(R.string.not_question)
            questionAdapter.emptyView = emptyView

            //设置加载完成监听,列表滑动到底部则开始加载数据
            questionAdapter.setOnLoadMoreListener({
                loadDataForType(homePageType, false)
            }, rc_homepage)

            // The position indexes questionData, so the tapped row's problemId opens the question
            // detail.
            questionAdapter.setOnItemClickListener { adapter, view, position ->
                QuestionDetailActivity.startQuestionDetailActivity(activity, questionData[position].problemId)
            }

        } else if (fragmentType == answerType) {
            rc_homepage.adapter = answerAdapter
            val emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_common_empty, rc_homepage, false)
            emptyView.findViewById<TextView>(R.id.tv_empty_content).text = activity.getString(R.string.not_answer)
            answerAdapter.emptyView = emptyView

            answerAdapter.setOnLoadMoreListener({
                loadDataForType(homePageType, false)
            }, rc_homepage)

            // Opens the answer detail using both the row's problemId and its answerId.
            answerAdapter.setOnItemClickListener { adapter, view, position ->
                AnswerDetailActivity.startAnswerDetailActivity(activity, answerData[position].problemId, 1, answerData[position].answerId)
            }


        } else if (fragmentType == evaluateType) {
            rc_homepage.adapter = evaluateAdapter
            // The evaluate adapter receives the homepage type (teacher or parent) before any data
            // arrives.
            evaluateAdapter.setIdentity(homePageType)
            val emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_common_empty, rc_homepage, false)
            emptyView.findViewById<TextView>(R.id.tv_empty_content).text = activity.getString(R.string.not_evaluate)
            evaluateAdapter.emptyView = emptyView

            evaluateAdapter.setOnLoadMoreListener({
                loadDataForType(homePageType, false)
            }, rc_homepage)

            evaluateAdapter.setOnItemClickListener { adapter, view, position ->

            }


        }

        //加载第一页数据
        loadDataForType(homePageType, true)
    }

    /**
     * 根据类型加载数据，老师或者家长
     */
    private fun loadDataForType(type: Int, isRefresh: Boolean) {
        if (type == teacher) {
            loadTeacherData(isRefresh)
        } else if (type == parent) {
            loadParentData(isRefresh)
        }
    }

    /**
     * 加载家长数据
     */
    @SuppressLint("CheckResult")
    private fun loadParentData(isRefresh: Boolean) {
        // tabType is the numeric fragmentType, so the requested tab follows the constants in the
        // companion, and curUserId is the logged-in user read from shared preferences.
        val params = HashMap<String, String>()
        params["userId"] = targetUserId
        params["curUserId"] = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        params["tabType"] = fragmentType.toString()
        params["page"] = page.toString()
        params["limit"] = pageSize.toString()
        params["isCount"] = parentIsCount.toString()

        // The call runs on the IO scheduler, the subscription is tied to the fragment's lifecycle,
        // and results arrive on the main thread, where views and adapters are updated.
        RetrofitHelper.getUserApi().getParentHomePageInfo(params)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(activity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The first success clears isCount for later requests, and every success
                    // switches the status layout to NORMAL.
                    parentIsCount = 0
                    status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                    // page still holds the number just requested because the set*Data call below
                    // is what increments it, so page == 1 means this response is the first page.
                    // Only the question tab shares that page with subscribers, through
                    // ParentDataEvent.
                    if (page == 1) {//第一页数据，说明是重新刷新了数据
                        if (fragmentType == questionType) {//重新加载数据
                            EventBus.getDefault().post(ParentDataEvent(it.data))
                        }
                    }
                    //请求成功
                    if (fragmentType == questionType) {
                        setQuestionData(it.data.problemList)
                    } else if (fragmentType == answerType) {
                        setAnswerData(it.data.answerList)
                    }
                }, {
                    // A failure on page 1 shows the error state and makes the question tab send
                    // ParentDataEvent(null). Every failure marks the adapter's load-more as failed
                    // and leaves page unchanged.
                    hideLoading()
                    if (page == 1) {//第一页数据，说明是重新刷新了数据
                        status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                        if (fragmentType == questionType) {//重新加载数据
                            EventBus.getDefault().post(ParentDataEvent(null))
                        }
                    }
                    if (fragmentType == questionType) {
                        questionAdapter.loadMoreFail()
                    } else if (fragmentType == answerType) {
                        answerAdapter.loadMoreFail()
                    } else if (fragmentType == evaluateType) {
                        evaluateAdapter.loadMoreFail()
                    }
                })
    }

    /**
     * 加载老师数据
     */
    @SuppressLint("CheckResult")
    private fun loadTeacherData(isRefresh: Boolean) {
        // Builds the same parameters as the parent request, except that isCount comes from
        // teacherIsCount and the call goes to getTeacherHomePageInfo.
        val params = HashMap<String, String>()
        params["userId"] = targetUserId
        params["curUserId"] = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        params["tabType"] = fragmentType.toString()
        params["page"] = page.toString()
        params["limit"] = pageSize.toString()
        params["isCount"] = teacherIsCount.toString()

        RetrofitHelper.getUserApi().getTeacherHomePageInfo(params)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(activity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Here the response code is checked: only code 200 posts the event and fills
                    // the list. Any other code shows the server message as a toast; by then the
                    // status is already NORMAL and isCount is cleared, while page stays unchanged.
                    teacherIsCount = 0
                    status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                    if (it.code == 200) {
                        if (page == 1) {//第一页数据，说明是重新刷新了数据
                            if (fragmentType == questionType) {//重新加载数据
                                EventBus.getDefault().post(TeacherDataEvent(it.data))
                            }
                        }
                        //请求成功
                        if (fragmentType == questionType) {
                            setQuestionData(it.data.problemList)
                        } else if (fragmentType == answerType) {
                            setAnswerData(it.data.answerList)
                        } else if (fragmentType == evaluateType) {
                            setEvaluateData(it.data.babyEvaluationList)
                        }
                    } else {//请求失败
                        CommonUtil.toast(activity, it.message)
                    }
                }, {
                    // Load-more is marked failed first, so a failed later page keeps the rows
                    // already loaded and leaves page unchanged.
                    if (fragmentType == questionType) {
                        questionAdapter.loadMoreFail()
                    } else if (fragmentType == answerType) {
                        answerAdapter.loadMoreFail()
                    } else if (fragmentType == evaluateType) {
                        evaluateAdapter.loadMoreFail()
                    }
                    // A failed first page shows the error state, and TeacherDataEvent(null) is
                    // posted on a failed first question page; subscribers must accept a null
                    // payload.
                    if (page == 1) {//第一页数据，说明是重新刷新了数据
                        status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                        if (fragmentType == questionType) {//重新加载数据
                            EventBus.getDefault().post(TeacherDataEvent(null))
                        }
                    }
                })
    }

    /**
     * 问题数据
     */
    private fun setQuestionData(questionListData: List<ProblemListBean>) {
        // Increments page before looking at the rows. With pageSize 10, a response of 10 rows
        // moves page from 1 to 2 and keeps load-more enabled. A response of 7 rows also moves page
        // to 2 but calls loadMoreEnd. An empty list calls loadMoreEnd too and adds nothing.
        page++
        if (!questionListData.isEmpty()) {
            questionAdapter.addData(questionListData)
        }

        rc_homepage.stopScroll()
        //如果返回的数据个数小于了10个 则说明这一页是最后一页了,否则继续加载
        if (questionListData.size < pageSize) {
            questionAdapter.loadMoreEnd()
        } else {
            questionAdapter.loadMoreComplete()
        }
    }

    /**
     * 回答数据
     */
    private fun setAnswerData(answerListData: List<AnswerListBean>) {
        // Uses the same paging rule as setQuestionData, applied to answers.
        page++
        if (!answerListData.isEmpty()) {
            answerAdapter.addData(answerListData)
        }
        rc_homepage.stopScroll()
        //如果返回的数据个数小于了10个 则说明这一页是最后一页了,否则继续加载
        if (answerListData.size < pageSize) {
            answerAdapter.loadMoreEnd()
        } else {
            answerAdapter.loadMoreComplete()
        }
    }

    /**
     * 评价数据
     */
    private fun setEvaluateData(evaluateListData: List<EvaluationListBean>) {
        // Uses the same paging rule as setQuestionData, applied to evaluations.
        page++
        if (!evaluateListData.isEmpty()) {
            evaluateAdapter.addData(evaluateListData)
        }
        rc_homepage.stopScroll()
        //如果返回的数据个数小于了10个 则说明这一页是最后一页了,否则继续加载
        if (evaluateListData.size < pageSize) {
            evaluateAdapter.loadMoreEnd()
        } else {
            evaluateAdapter.loadMoreComplete()
        }
    }

    /**
     * 重新请求数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun requstHomepageData(event: RestartLoadHomePageDataEvent) {
        // Only the question tab reacts. It repeats the request for its homepage type using the
        // current page counter, so the first-page event and error handling apply only while page
        // is still 1.
        if (fragmentType == questionType) {
            if (homePageType == teacher) {
                loadTeacherData(true)
            } else if (homePageType == parent) {
                loadParentData(true)
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this)
    }

    /**
     * This layout supplies status_view and rc_homepage, which the synthetic import resolves as
     * properties.
     */
    override fun setFragmentLayoutId(): Int {
        return R.layout.layout_homepage_recyclerview
    }

}
