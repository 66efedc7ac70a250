/*
 * Shows one of three lists the user follows: schools, education organizations, or questions. An
 * integer argument picks the list, and it appears in a swipe-enabled RecyclerView with
 * pull-to-refresh and paged load-more. initData attaches the adapter for the chosen type.
 * loadMyAttentionData then fetches a page using the shared page counter and hands the result to
 * the matching set…Data method, which replaces or appends to the list and advances the page.
 * Swiping a row offers a cancel action; after a confirmation dialog it calls the cancel endpoint
 * and, on success, reloads the whole list instead of removing the row locally.
 */
package com.app.tanyuan.module.fragment.inner

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.ViewGroup

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseLazyLoadFragment
import com.app.tanyuan.entity.mine.OrganizationBean
import com.app.tanyuan.entity.qa.QuestionDetailBean
import com.app.tanyuan.module.activity.main.MainActivity
import com.app.tanyuan.module.activity.mine.KLHomePageActivity
import com.app.tanyuan.module.activity.question.QuestionDetailActivity
import com.app.tanyuan.module.adapter.HomeRecommendAdapter
import com.app.tanyuan.module.adapter.QuestionAdapter
import com.app.tanyuan.module.dialog.CancelOrOkDialog
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.layout_common_swiprecycler.*

class AttentionFragment : BaseLazyLoadFragment() {

    val TAG = "AttentionFragment"
    // Next page to request, starting at 1. It is reset to 1 on pull-to-refresh and incremented
    // after each successful response, so it points at the page after the last one shown.
    private var page = 1
    // Sent as the request limit. A response with fewer items than this marks the list as fully
    // loaded.
    private var pageSize = 10
    // Coordinates go with every list request. They stay 0.0 until location info exists, and keep
    // the last read values when it is missing later.
    private var lat = 0.0
    private var lng = 0.0
    private var fragmentType = 0
    private var userId = ""
    // All three lists and adapters are built for every instance, but only the one matching
    // fragmentType is attached and filled. Clicked and swiped positions index these lists
    // directly.
    private var schoolData: ArrayList<OrganizationBean> = ArrayList()
    private var educationData: ArrayList<OrganizationBean> = ArrayList()
    private var questionData: ArrayList<QuestionDetailBean> = ArrayList()

    private var schoolAdapter = HomeRecommendAdapter(schoolData)
    private var educationAdapter = HomeRecommendAdapter(educationData)
    private var questionAdapter = QuestionAdapter(questionData)

    companion object {
        // Bundle key for the list type. The three values below are also sent to the server as
        // attentionType.
        val FRAGMENT_TYPE = "fragmentType"
        val myAttentionSchool = 1
        val myAttentionEducation = 2
        val myAttentionQuestion = 3

        // Stores the type in the fragment arguments. initData reads it back with a default of 0,
        // which matches none of the three types, so no adapter is attached in that case.
        fun newInstance(fragmentType: Int): AttentionFragment {
            val fragment = AttentionFragment()
            val bundle = Bundle()
            bundle.putInt(FRAGMENT_TYPE, fragmentType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setFragmentLayoutId(): Int {
        return R.layout.layout_common_swiprecycler
    }

    // Order of setup: read the type and user id, build the swipe menu, attach the matching adapter
    // with a load-more callback, register listeners, then show loading and fetch the first page as
    // a refresh. The load-more callback passes isRefresh false, so the next page is appended
    // rather than replacing rows.
    override fun initData() {
        arguments?.let {
            fragmentType = it.getInt(FRAGMENT_TYPE, 0)
        }
        // The user id comes from shared preferences and is sent with both the list request and the
        // cancel request.
        userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        Log.e(TAG, "type:${fragmentType}")
        rc_swipe.layoutManager = LinearLayoutManager(activity)
        setSwipeRecyclerView()
        when (fragmentType) {
            myAttentionSchool -> {
                rc_swipe.adapter = schoolAdapter
                schoolAdapter.setOnLoadMoreListener({
                    loadMyAttentionData(fragmentType, false)
                }, rc_swipe)
            }
            myAttentionEducation -> {
                rc_swipe.adapter = educationAdapter
                educationAdapter.setOnLoadMoreListener({
                    loadMyAttentionData(fragmentType, false)
                }, rc_swipe)
            }
            myAttentionQuestion -> {
                rc_swipe.adapter = questionAdapter
                questionAdapter.setOnLoadMoreListener({
                    loadMyAttentionData(fragmentType, false)
                }, rc_swipe)
            }
        }
        listener()
        // The loading state lasts until the first response arrives. Success switches it to NORMAL
        // or EMPTY; failure of this refresh switches it to ERROR.
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        loadMyAttentionData(fragmentType, true)
    }

    private fun listener() {
        // Load-more is disabled while page 1 reloads so that reaching the bottom cannot start a
        // second request. The matching set…Data method re-enables it on success.
        srf_swipe.setOnRefreshListener {
            page = 1
            if (fragmentType == myAttentionSchool) {
                schoolAdapter.setEnableLoadMore(false)
            } else if (fragmentType == myAttentionEducation) {
                educationAdapter.setEnableLoadMore(false)
            } else if (fragmentType == myAttentionQuestion) {
                questionAdapter.setEnableLoadMore(false)
            }
            loadMyAttentionData(fragmentType, true)
        }

        // The clicked position indexes the backing list to get the id passed to the detail screen.
        schoolAdapter.setOnItemClickListener { _, _, position ->
            KLHomePageActivity.startKLHomePageActivity(activity!!, schoolData[position].organizationId)
        }

        educationAdapter.setOnItemClickListener { _, _, position ->
            KLHomePageActivity.startKLHomePageActivity(activity!!, educationData[position].organizationId)
        }

        questionAdapter.setOnItemClickListener { _, _, position ->
            QuestionDetailActivity.startQuestionDetailActivity(activity!!, questionData[position].problemId)
        }
    }

    /**
     * 加载关注列表
     */
    private fun loadMyAttentionData(fragmentType: Int, isRefresh: Boolean) {
        // Example: with no location info at all, lng and lat are still 0.0, and "0.0" is sent for
        // both.
        MainActivity.locationInfo?.let {
            lng = MainActivity.locationInfo!!.info.longitude
            lat = MainActivity.locationInfo!!.info.latitude
        }
        var params = HashMap<String, String>()
        params.put("userId", userId)
        params.put("attentionType", fragmentType.toString())
        params.put("lng", lng.toString())
        params.put("lat", lat.toString())
        params.put("page", page.toString())
        params.put("limit", pageSize.toString())

        // The request runs on the io scheduler and delivers results on the main thread.
        // bindToLifecycle ties the subscription to the fragment lifecycle, and the global error
        // transformer is applied before the callbacks run.
        RetrofitHelper.userApi.userAttentionList(params)
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .compose(RxGlobalErrorUtils.handleGlobalError(activity))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                // The response carries organizationList for both organization types and
                // problemList for questions.
                when (fragmentType) {
                    myAttentionSchool -> setAttentionSchoolData(it.data.organizationList, isRefresh)
                    myAttentionEducation -> setAttentionEducationData(it.data.organizationList, isRefresh)
                    myAttentionQuestion -> setAttentionQuestionData(it.data.problemList, isRefresh)
                }
                setRefreshState()
            }, {
                // A failed first load or refresh turns the whole page into the error state. A
                // failed load-more only marks the adapter's footer as failed and keeps the rows
                // already shown.
                if (isRefresh) {
                    status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                } else {
                    if (fragmentType == myAttentionSchool) {
                        schoolAdapter.loadMoreFail()
                    } else if (fragmentType == myAttentionEducation) {
                        educationAdapter.loadMoreFail()
                    } else if (fragmentType == myAttentionQuestion) {
                        questionAdapter.loadMoreFail()
                    }
                }
                setRefreshState()
                // The error message is shown as a toast in both the refresh and the load-more
                // case.
                CommonUtil.toast(activity, it.message)
            })

    }

    // Example: a refresh returns 10 items with pageSize 10, so page becomes 2, old rows are
    // replaced, and loadMoreComplete allows another load. A later call returning 4 items appends
    // them, sets page to 3, and loadMoreEnd stops further loads.
    private fun setAttentionSchoolData(data: List<OrganizationBean>, isRefresh: Boolean) {
        page++
        schoolAdapter.setEnableLoadMore(true)
        if (isRefresh) {
            // Old items are dropped only on refresh; a load-more response is appended to the
            // existing list. The adapter is told, as addData reports only the insertion.
            if (schoolData.isNotEmpty()) {
                schoolData.clear()
                schoolAdapter.notifyDataSetChanged()
            }
        }
        schoolAdapter.addData(data)
        rc_swipe.stopScroll()

        // A short page, including an empty one, is taken to mean there is no more data.
        if (data.size < pageSize) {
            schoolAdapter.loadMoreEnd()
        } else {
            schoolAdapter.loadMoreComplete()
        }

        // This checks the adapter's whole data rather than just this response. An empty load-more
        // page that follows earlier items therefore does not show the empty state.
        if (schoolAdapter.data.isEmpty()) {
            status_view.chagePageStatus(StatusLayout.PageState.EMPTY)
            status_view.setEmptyText(getString(R.string.not_attention))
        }
    }

    // Same flow as setAttentionSchoolData, applied to the education list and its adapter.
    private fun setAttentionEducationData(data: List<OrganizationBean>, isRefresh: Boolean) {
        page++
        educationAdapter.setEnableLoadMore(true)
        if (isRefresh) {
            if (educationData.isNotEmpty()) {
                educationData.clear()
                educationAdapter.notifyDataSetChanged()
            }
        }
        educationAdapter.addData(data)
        rc_swipe.stopScroll()

        if (data.size < pageSize) {
            educationAdapter.loadMoreEnd()
        } else {
            educationAdapter.loadMoreComplete()
        }

        if (educationAdapter.data.isEmpty()) {
            status_view.chagePageStatus(StatusLayout.PageState.EMPTY)
            status_view.setEmptyText(getString(R.string.not_attention))
        }
    }

    // Same flow as setAttentionSchoolData, applied to the question list built from problem
    // entries.
    private fun setAttentionQuestionData(data: List<QuestionDetailBean>, isRefresh: Boolean) {
        page++
        questionAdapter.setEnableLoadMore(true)
        if (isRefresh) {
            if (questionData.isNotEmpty()) {
                questionData.clear()
                questionAdapter.notifyDataSetChanged()
            }
        }
        questionAdapter.addData(data)
        rc_swipe.stopScroll()

        if (data.size < pageSize) {
            questionAdapter.loadMoreEnd()
        } else {
            questionAdapter.loadMoreComplete()
        }

        if (questionAdapter.data.isEmpty()) {
            status_view.chagePageStatus(StatusLayout.PageState.EMPTY)
            status_view.setEmptyText(getString(R.string.not_attention))
        }
    }

    // One cancel item is built here, with full row height and a width of 300, and is reused for
    // every row's right menu.
    private fun setSwipeRecyclerView() {
        val cancelView = SwipeMenuItem(activity)
            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            .setText(getString(R.string.cancel_attention))
            .setTextColor(ContextCompat.getColor(activity, R.color.white))
            .setBackgroundColor(ContextCompat.getColor(activity, R.color.color_F34001))
            .setWidth(300)
        // The creator runs for each row. The row whose index equals the list size, one past the
        // last item, gets no cancel item; every other row gets one.
        rc_swipe.setSwipeMenuCreator { _, rightMenu, position ->
            if (fragmentType == myAttentionSchool) {
                if (position == schoolData.size) {
                    rc_swipe.setSwipeItemMenuEnabled(position, true)
                } else {
                    rightMenu.addMenuItem(cancelView)
                }
            } else if (fragmentType == myAttentionQuestion) {
                if (position == questionData.size) {
                    rc_swipe.setSwipeItemMenuEnabled(position, true)
                } else {
                    rightMenu.addMenuItem(cancelView)
                }
            } else if (fragmentType == myAttentionEducation) {
                if (position == educationData.size) {
                    rc_swipe.setSwipeItemMenuEnabled(position, true)
                } else {
                    rightMenu.addMenuItem(cancelView)
                }
            }
        }

        // The menu closes as soon as the item is tapped. Removal only starts after the user
        // confirms in the dialog.
        rc_swipe.setSwipeMenuItemClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            Log.e(TAG, "setSwipeMenuItemClickListener:$position")
            val dialog = CancelOrOkDialog(activity, activity.getString(R.string.sure_cancel_attention))
            dialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                override fun onOkClickListener() {
                    removeRequest(position)
                }
            })
            dialog.show()
        }
    }

    // Looks up the id at the swiped position in the current type's list: the organization id for
    // schools and education, the problem id for questions.
    internal fun removeRequest(position: Int) {
        if (fragmentType == myAttentionSchool) {
            removeAttention(schoolData[position].organizationId, position)
        } else if (fragmentType == myAttentionEducation) {
            removeAttention(educationData[position].organizationId, position)
        } else if (fragmentType == myAttentionQuestion) {
            removeAttention(questionData[position].problemId, position)
        }
    }

    // A loading indicator covers the call. On success the list is not edited in place; autoRefresh
    // runs the refresh listener, which reloads from page 1 so the list matches the server. On
    // failure only the indicator is hidden.
    private fun removeAttention(objId: String, position: Int) {
        showLoading()
        RetrofitHelper.userApi.cancelUserAttention(userId, objId)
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

    // One helper closes whichever indicator is active, since the same success and error paths
    // serve both refresh and load-more.
    private fun setRefreshState() {
        // The check uses the refresh layout's current state. When it is neither refreshing nor
        // loading, nothing is finished.
        if (srf_swipe.state == RefreshState.Refreshing) {
            srf_swipe.finishRefresh()
        } else if (srf_swipe.state == RefreshState.Loading) {
            srf_swipe.finishLoadMore()
        }
    }
}
