/*
 * Shows a paged, searchable list of organizations fetched from the user API and lets the user pick
 * one, in one of three modes chosen by the SELECT_SCHOOL_TYPE extra. initData maps the mode to
 * roleType, organizationType, the title and the adapter type, then loads the first page.
 * refreshData resets page to 1 and loads with isRefresh true. The adapter's load-more callback
 * loads with isRefresh false, and setOrganizationData applies the results and advances page. page,
 * searchCondition and schoolData are shared by all these paths, so each request sends whatever
 * search text is stored at that moment.
 */
package com.app.tanyuan.module.activity.mine

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.mine.OrganizationBean
import com.app.tanyuan.entity.mine.OrganizationListEntity
import com.app.tanyuan.module.adapter.SelectSchoolAdapter
import com.app.tanyuan.module.dialog.TipDialog
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SelectSchoolActivity : BaseActivity() {
    private val TAG = "SelectSchoolActivity"
    /**
     * List passed to the adapter. Item clicks read schoolData[position], so it has to stay in step
     * with the rows the adapter shows.
     */
    private val schoolData: ArrayList<OrganizationBean> = ArrayList()
    private val schoolAdapter: SelectSchoolAdapter = SelectSchoolAdapter(schoolData)
    /**
     * Next page to request, starting at 1. It is advanced only after a successful response.
     */
    private var page : Int = 1
    private var pageSize:Int = 10
    private var activityType = 0 //0:园长选择园所，1：老师选择园所，2：老师选择上级机构
    private var roleType = 0 //3：园长，2：老师
    /**
     * Stays null in director mode and is sent to the API as null there.
     */
    private var organizationType:Int? = null//1:园所，2：教育局
    private var searchCondition = "" //搜索

    override fun setLayoutId(): Int {
        return R.layout.activity_select_school
    }

    override fun initData() {
        // A missing extra falls back to 0, which is the director mode.
        activityType = intent.getIntExtra("SELECT_SCHOOL_TYPE", 0)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        if (activityType == principalSelectSchool) {//选择园所
            findViewById<TextView>(R.id.tv_title).text = getString(R.string.select_school)
            findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_right).text = getString(R.string.add_new)
            findViewById<TextView>(R.id.tv_right).setTextColor(ContextCompat.getColor(this, R.color.color_2D1F1D))

            // Director mode leaves organizationType null and is the only mode that shows the
            // add-new button.
            roleType = principal
            schoolAdapter.setType(SelectSchoolAdapter.principalSelectSchool)
        } else if (activityType == teacherSelectSchool) {//老师选择园所
            findViewById<TextView>(R.id.tv_title).text = getString(R.string.subsidiary_organ)

            organizationType = school
            roleType = teacher
            schoolAdapter.setType(SelectSchoolAdapter.teacherSelectSchool)
        } else if (activityType == teacherSelectOrganization) {//老师选择上级机构
            findViewById<TextView>(R.id.tv_title).text = getString(R.string.subsidiary_organ)

            // Both teacher modes send roleType 2 and differ only in organizationType: school (1)
            // for selecting a school, education (2) for selecting the higher-level organization.
            organizationType = education
            roleType = teacher
            schoolAdapter.setType(SelectSchoolAdapter.teacherSelectSchool)
        }

        findViewById<RecyclerView>(R.id.rc_select).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rc_select).adapter = schoolAdapter
        // Inflated with the RecyclerView as parent but not attached, so it gets the list's layout
        // params.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_full_empty, findViewById(R.id.rc_select),false)
        view.findViewById<TextView>(R.id.tv_empty_content).text =getString(R.string.can_not_find_result)
        schoolAdapter.emptyView = view

        listener()
        // The full-page loading state is shown before the first request. The success callback
        // switches it back to NORMAL.
        findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.LOADING)
        refreshData()
    }

    private fun listener() {
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            AddNewSchoolActivity.startAddNewSchoolActivity(this@SelectSchoolActivity,"",AddNewSchoolActivity.fromAddSchool)
        }
        findViewById<SmartRefreshLayout>(R.id.srf_select).setOnRefreshListener {
            refreshData()
        }
        // Load-more requests keep isRefresh false, so their results are appended. Their failures
        // go to loadMoreFail instead of replacing the page with the error state.
        schoolAdapter.setOnLoadMoreListener({
            loadOrganizationList(false)
        }, findViewById(R.id.rc_select))
        findViewById<TextView>(R.id.tv_input_search).setOnClickListener {
            // The trimmed text is stored in searchCondition and sent with every later request,
            // including load-more pages, until it changes again.
            searchCondition = findViewById<EditText>(R.id.et_select_input_search).text.trim().toString()
            findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.LOADING)
            refreshData()
            CommonUtil.hideSoftInput(findViewById(R.id.et_select_input_search), this)
        }
        findViewById<ImageView>(R.id.iv_input_delete).setOnClickListener {
            findViewById<EditText>(R.id.et_select_input_search).text.clear()
            // Only resets the stored condition. The list keeps its current results until the next
            // refresh or search.
            searchCondition = ""
        }
        findViewById<EditText>(R.id.et_select_input_search).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The delete icon is visible only while the field holds text.
                if (s == null || s.isEmpty()){
                    findViewById<ImageView>(R.id.iv_input_delete).visibility = View.GONE
                }else{
                    findViewById<ImageView>(R.id.iv_input_delete).visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        schoolAdapter.setOnItemClickListener { adapter, view, position ->
            if (activityType == principalSelectSchool) {//园长选择园所
                // A claimStatus of 1 opens the claim flow with this organization's id. Any other
                // value shows a tip and does nothing else.
                if (schoolData[position].claimStatus == 1){
                    AddNewSchoolActivity.startAddNewSchoolActivity(this@SelectSchoolActivity,schoolData[position].organizationId,AddNewSchoolActivity.fromClaim)
                }else{
                    TipDialog(this@SelectSchoolActivity,"该学校已经被认领，如有任何疑问请联系探园客服").show()
                }
            } else {
                // Both teacher modes go to the same authentication screen with the chosen
                // organization id.
                TeacherAuthActivity.startTeacherAuthActivity(this@SelectSchoolActivity,schoolData[position].organizationId)
            }
        }
        findViewById<StatusLayout>(R.id.status_view).setOnRetryClickListener {
            findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.LOADING)
            // Loads with isRefresh true but keeps the current page value.
            loadOrganizationList(true)
        }
    }

    private fun refreshData(){
        page = 1
        loadOrganizationList(true)
    }

    private fun loadOrganizationList(isRefresh : Boolean) {
        // Runs on the io scheduler, delivers results on the main thread and is bound to DESTROY,
        // so callbacks that touch views stop once the activity is gone.
        RetrofitHelper.getUserApi().getOrganizationList(roleType,organizationType,page,pageSize,searchCondition)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxGlobalErrorUtils.handleGlobalError(this@SelectSchoolActivity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.NORMAL)
                    setOrganizationData(it.data,isRefresh)
                    setRefreshStatus()
                },{
                    // A refresh failure replaces the whole page with the error state, whose retry
                    // button calls loadOrganizationList(true).
                    if (isRefresh){
                        findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.ERROR)
                    }else{
                        schoolAdapter.loadMoreFail()
                    }
                    // Both the success and failure paths end the pull-to-refresh animation if one
                    // is running.
                    setRefreshStatus()
                })
    }

    private fun setOrganizationData(data: OrganizationListEntity.DataBean,isRefresh : Boolean){
        // Advanced before the data is applied. After the first page succeeds, page is 2, which is
        // the number the next load-more request asks for.
        page++
        schoolAdapter.setEnableLoadMore(true)
        // Old rows are dropped only on refresh, so a new search or pull starts from an empty list
        // while load-more appends.
        if (schoolData.size != 0 && isRefresh){
            Log.e(TAG, "清除数据" )
            schoolData.clear()
        }
        Log.e(TAG, "schoolData.size："+schoolData.size )
        schoolAdapter.addData(data.organizationList)
        findViewById<RecyclerView>(R.id.rc_select).stopScroll()
        // A short page marks the end. With pageSize 10, a response of 7 rows calls loadMoreEnd.
        // Exactly 10 rows calls loadMoreComplete, so one more request may still come back empty.
        if (data.organizationList.size < pageSize){
            schoolAdapter.loadMoreEnd()
        }else{
            schoolAdapter.loadMoreComplete()
        }

    }

    private fun setRefreshStatus() {
        // Only pull-to-refresh puts the layout into Refreshing. The initial load, searches and
        // retries skip this, so finishRefresh is called only when there is an animation to end.
        if (findViewById<SmartRefreshLayout>(R.id.srf_select).state == RefreshState.Refreshing) {
            findViewById<SmartRefreshLayout>(R.id.srf_select).finishRefresh()
        }
    }

    companion object {
        /**
         * Mode values carried in SELECT_SCHOOL_TYPE and compared against activityType.
         */
        val principalSelectSchool = 0  //园长选择学校
        val teacherSelectSchool = 1 //老师选择下级(学校)
        val teacherSelectOrganization = 2 //老师选择上级教育

        /**
         * organizationType values (school, education) and roleType values (teacher, principal)
         * sent to the API. They share numbers with the mode values but are separate sets.
         */
        val school = 1
        val education = 2
        val teacher = 2
        val principal = 3
        fun startSelectSchoolActivity(context: Context, activityType : Int) {
            val intent = Intent(context, SelectSchoolActivity::class.java)
            intent.putExtra("SELECT_SCHOOL_TYPE", activityType)
            // With CLEAR_TOP, if an instance is already in the task, the activities above it are
            // removed instead of another copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }


    }
}
