/*
 * Runs a paged keyword search over one kind of result, chosen once from the SEARCH_TYPE extra.
 * initData sets the hint, binds resultAdapter to one of four lists and loads that type's saved
 * history. startSearch trims the text, records it in history, switches from the history panel to
 * the results and calls search(true). search builds the query map for the type and hands an
 * Observable to load, whose fill callback appends rows to the bound list and returns their count.
 * Refresh, load-more and retry all share page, searchText and the lists, so each of them repeats
 * the last submitted query.
 */
package com.app.tanyuan.module.activity.home

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.base.BaseEntity
import com.app.tanyuan.entity.home.ActivityDetailBean
import com.app.tanyuan.entity.im.FriendBean
import com.app.tanyuan.entity.mine.OrganizationBean
import com.app.tanyuan.entity.qa.QuestionDetailBean
import com.app.tanyuan.module.activity.main.MainActivity
import com.app.tanyuan.module.activity.message.CardActivity
import com.app.tanyuan.module.activity.mine.KLHomePageActivity
import com.app.tanyuan.module.activity.question.QuestionDetailActivity
import com.app.tanyuan.module.adapter.HomeRecommendAdapter
import com.app.tanyuan.module.adapter.QuestionAdapter
import com.app.tanyuan.module.adapter.SearchHistoryAdapter
import com.app.tanyuan.module.adapter.SearchUserAdapter
import com.app.tanyuan.module.adapter.WonderfulActiveAdapter
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_search.*

/**
 * Search by type: 1 kindergartens, 2 early-education organisations, 3 school activities, 4
 * parent-child activities, 5 questions, 6 my friends; without a type, all activities. The last
 * searches of each type are kept as tappable history.
 */
class SearchActivity : BaseActivity() {

    companion object {
        /**
         * Extra key for the search type. A missing extra reads as 0, which falls into the
         * activity-search branches.
         */
        val SEARCH_TYPE = "SEARCH_TYPE"
        fun startSearchActivity(context: Context?, type: Int) {
            // A null context starts nothing.
            context?.startActivity(Intent(context, SearchActivity::class.java).putExtra(SEARCH_TYPE, type))
        }
    }

    private var searchType = 0
    // The last submitted query. Load-more and retry reuse it, not whatever is in the box now.
    private var searchText = ""
    // Next page to request. It is reset to 1 on refresh and advanced only after a successful
    // reply.
    private var page = 1
    // Also the end-of-data threshold: a reply with fewer rows than this stops load-more.
    private val pageSize = 10
    // Backing list of historyAdapter. It is changed in place, and the adapter is notified
    // afterwards.
    private val historyData = ArrayList<String>()
    private val historyAdapter = SearchHistoryAdapter(historyData)
    // Only the list matching searchType is bound to the adapter, but load clears all four on every
    // refresh.
    private val organizationData = ArrayList<OrganizationBean>()
    private val activityData = ArrayList<ActivityDetailBean>()
    private val questionData = ArrayList<QuestionDetailBean>()
    private val friendData = ArrayList<FriendBean>()
    // Assigned in initData before any search can run. The star projection lets it hold whichever
    // adapter type the search type needs.
    private lateinit var resultAdapter: BaseQuickAdapter<*, BaseViewHolder>

    override fun setLayoutId(): Int = R.layout.activity_search

    override fun initData() {
        searchType = intent.getIntExtra(SEARCH_TYPE, 0)
        et_search_content.hint = when (searchType) {
            1 -> getString(R.string.search_kindergarten)
            2 -> getString(R.string.search_education)
            3 -> getString(R.string.search_kindergarten_and_active)
            4 -> getString(R.string.search_education_active)
            5 -> "搜索问题"
            6 -> "搜索好友"
            else -> "搜索活动"
        }
        // Each click listener indexes the same list its adapter was built on, so a position always
        // maps to a row of the right type.
        resultAdapter = when (searchType) {
            1, 2 -> HomeRecommendAdapter(organizationData).apply {
                setOnItemClickListener { _, _, position -> KLHomePageActivity.startKLHomePageActivity(this@SearchActivity, organizationData[position].organizationId) }
            }
            5 -> QuestionAdapter(questionData).apply {
                setOnItemClickListener { _, _, position -> QuestionDetailActivity.startQuestionDetailActivity(this@SearchActivity, questionData[position].problemId) }
            }
            6 -> SearchUserAdapter(friendData).apply {
                setOnItemClickListener { _, _, position -> CardActivity.startCardActivity(this@SearchActivity, friendData[position].friendId) }
            }
            else -> WonderfulActiveAdapter(activityData).apply {
                setOnItemClickListener { _, _, position ->
                    ActiveDetailActivity.startActiveDetailActivity(this@SearchActivity, ActiveDetailActivity.activityType, activityData[position].activityId)
                }
            }
        }
        rc_search_result.layoutManager = LinearLayoutManager(this)
        rc_search_result.adapter = resultAdapter
        // Shown by the adapter whenever the bound list is empty, for example after a refresh that
        // returns no rows.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_full_empty, rc_search_result, false)
        emptyView.findViewById<TextView>(R.id.tv_empty_content).text = getString(R.string.not_search_result)
        resultAdapter.emptyView = emptyView
        // Load-more keeps page and searchText, so it asks for the next page of the same query.
        resultAdapter.setOnLoadMoreListener({ search(false) }, rc_search_result)

        rc_search_history.layoutManager = LinearLayoutManager(this)
        rc_search_history.adapter = historyAdapter
        // Tapping a history entry goes through startSearch, so the entry also moves to the front
        // of the history.
        historyAdapter.setOnItemClickListener { _, _, position ->
            et_search_content.setText(historyData[position])
            startSearch()
        }
        // History is stored as one string per type and split back into a list here.
        historyData.addAll(CommonUtil.stringToList(SPUtils.getString(MyApplication.getInstance(), historyKey())))
        showHistory()
        listener()
        // Opens the keyboard on the search box as soon as the screen is set up.
        CommonUtil.showSoftInput(et_search_content, this)
    }

    private fun listener() {
        tv_search_cancel.setOnClickListener { finish() }
        // Emptying the box also fires the TextWatcher below, which brings the history back.
        iv_search_delete.setOnClickListener { et_search_content.setText("") }
        tv_clear_history.setOnClickListener {
            // The in-memory list and the stored string are both cleared, so the panel hides and
            // stays empty after a restart.
            historyData.clear()
            SPUtils.putString(MyApplication.getInstance(), historyKey(), "")
            showHistory()
        }
        // Accepts either the keyboard's search action or a hardware Enter key-down. Returning true
        // consumes the event, and anything else is left to the default handling.
        et_search_content.setOnEditorActionListener { _, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (keyEvent != null && KeyEvent.KEYCODE_ENTER == keyEvent.keyCode && KeyEvent.ACTION_DOWN == keyEvent.action)) {
                startSearch()
                true
            } else {
                false
            }
        }
        et_search_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The clear icon is shown only while there is text to clear.
                iv_search_delete.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
                // Clearing the box goes back to the history.
                if (s.isNullOrEmpty()) showHistory()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Retry repeats the first page of the last submitted query.
        status_view.setOnRetryClickListener(object : StatusLayout.IOnRetryClickListener {
            override fun onRetryClick() {
                status_view.chagePageStatus(StatusLayout.PageState.LOADING)
                search(true)
            }
        })
    }

    // For example, type 5 uses SEARCH_HISTORY_5 and the default type 0 uses SEARCH_HISTORY_0, so
    // each type keeps its own history.
    private fun historyKey() = "SEARCH_HISTORY_$searchType"

    private fun showHistory() {
        // The history panel is hidden when there are no entries. Results are hidden and any
        // loading or error page is reset.
        ll_search_history.visibility = if (historyData.isEmpty()) View.GONE else View.VISIBLE
        rc_search_result.visibility = View.GONE
        status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
        historyAdapter.notifyDataSetChanged()
    }

    /** Blank input is ignored; otherwise the text goes to the front of the history (10 at most). */
    private fun startSearch() {
        val text = et_search_content.text.toString().trim()
        if (text.isEmpty()) return
        searchText = text
        CommonUtil.hideSoftInput(et_search_content, this)
        // Removing first and then adding at index 0 removes duplicates: searching b in [a, b, c]
        // gives [b, a, c].
        historyData.remove(text)
        historyData.add(0, text)
        // Entries are dropped from the end, so an 11th distinct search pushes out the oldest.
        while (historyData.size > 10) historyData.removeAt(historyData.size - 1)
        // The trimmed list is saved right away, before the request is made.
        SPUtils.putString(MyApplication.getInstance(), historyKey(), CommonUtil.listToString(historyData))
        ll_search_history.visibility = View.GONE
        rc_search_result.visibility = View.VISIBLE
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        search(true)
    }

    private fun search(isRefresh: Boolean) {
        if (isRefresh) page = 1
        // Only the question and friend searches send the user id.
        val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        val map = HashMap<String, String>()
        map["searchCondition"] = searchText
        map["page"] = page.toString()
        map["limit"] = pageSize.toString()
        when (searchType) {
            1, 2 -> {
                map["type"] = searchType.toString()
                // Coordinates are sent only when MainActivity already has a location. Otherwise
                // the query goes out without lng and lat.
                MainActivity.locationInfo?.let {
                    map["lng"] = it.info.longitude.toString()
                    map["lat"] = it.info.latitude.toString()
                }
                load(RetrofitHelper.getHomeApi().searchOrganization(map), isRefresh) {
                    organizationData.addAll(it.data.organizationList)
                    it.data.organizationList.size
                }
            }
            5 -> {
                map["userId"] = userId
                load(RetrofitHelper.getQaApi().searchQuestion(map), isRefresh) {
                    questionData.addAll(it.data.questionList)
                    it.data.questionList.size
                }
            }
            // Friends come in one list, without pages.
            6 -> load(RetrofitHelper.getIMApi().searchFriend(userId, searchText), isRefresh) {
                // A null searchResult leaves the list empty, so the empty view shows. Returning 0
                // makes load call loadMoreEnd every time.
                it.data.searchResult?.let { list -> friendData.addAll(list) }
                0
            }
            else -> {
                // Activity types 3 and 4 are the list types 1 (school) and 2 (parent-child).
                if (searchType == 3 || searchType == 4) map["type"] = (searchType - 2).toString()
                load(RetrofitHelper.getHomeApi().searchActivity(map), isRefresh) {
                    activityData.addAll(it.data.organizationActivityList)
                    it.data.organizationActivityList.size
                }
            }
        }
    }

    /** Runs one page request; fill adds the rows to the type's list and returns how many came. */
    private fun <T : BaseEntity> load(source: Observable<T>, isRefresh: Boolean, fill: (T) -> Int) {
        // Shared pipeline for every search type: network on io, the global error handling, then
        // results on the main thread.
        source.subscribeOn(Schedulers.io())
                .compose(bindToLifecycle<T>())
                .compose(RxGlobalErrorUtils.handleGlobalError<T>(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The counter advances only on success, so a failed load-more retries the same
                    // page.
                    page++
                    status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                    // Lists are cleared only once new data has arrived, so old results stay
                    // visible while a refresh loads.
                    if (isRefresh) {
                        organizationData.clear()
                        activityData.clear()
                        questionData.clear()
                        friendData.clear()
                    }
                    // fill adds the rows, and its count decides paging. With pageSize 10, a reply
                    // of 10 rows allows more pages, while a reply of 7 rows ends load-more.
                    val count = fill(it)
                    resultAdapter.notifyDataSetChanged()
                    if (count < pageSize) resultAdapter.loadMoreEnd() else resultAdapter.loadMoreComplete()
                }, {
                    // A failed refresh replaces the list with the error page. A failed load-more
                    // only marks the footer, so the rows already shown stay.
                    if (isRefresh) {
                        status_view.setErrorText(it.message)
                        status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                    } else {
                        resultAdapter.loadMoreFail()
                    }
                })
    }
}
