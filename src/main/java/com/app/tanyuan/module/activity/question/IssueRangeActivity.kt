/*
 * Lets the user choose where a new question is published, either the whole platform or one of the
 * circles they follow, and then submits the question. The title, content and anonymity flag arrive
 * as intent extras, and initData reads them before it wires up the list and loads the followed
 * circles. The header row and the list items share the scope and organizationId fields, which
 * issueRequest later sends to the server. A successful post broadcasts a refresh event and returns
 * to the main screen.
 */
package com.app.tanyuan.module.activity.question

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.qa.CircleBean
import com.app.tanyuan.event.RefreshIssueEvent
import com.app.tanyuan.module.activity.main.MainActivity
import com.app.tanyuan.module.adapter.CircleAdapter
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class IssueRangeActivity : BaseActivity() {

    /**
     * Only passed through unchanged to askQuestion; this screen never changes it.
     */
    private var isAnonymous : Int = 0
    private lateinit var rbAll : RadioButton
    private lateinit var rlAll : RelativeLayout
    private val issueCricleList: ArrayList<CircleBean> = ArrayList()
    /**
     * The adapter wraps this same list, so filling the list and then calling notifyDataSetChanged
     * is enough to refresh the rows.
     */
    private val rangeAdapter: CircleAdapter = CircleAdapter(issueCricleList)
    private var title : String = ""
    private var content : String = ""
    private var userId : String = ""
    /**
     * 1 means the whole platform with an empty organizationId, and 2 means one circle whose id is
     * held in organizationId. The platform choice is the default until the user taps a circle.
     */
    private var scope : Int = 1
    private var organizationId : String = ""

    companion object {
        private const val ISSUE_TITLE = "issueTitle"
        private const val ISSUE_CONTENT = "issueContent"
        private const val IS_ANONYMOUS = "isAnonymous"
        /**
         * The three extras written here are read back in initData under the same keys, so callers
         * must supply all of them.
         */
        fun startIssueRangeActivity(context: Context,
                                    issueTitle: String,
                                    issueContent : String,
                                    isAnonymous:Int) {
            val intent = Intent(context, IssueRangeActivity::class.java)
            intent.putExtra(ISSUE_TITLE, issueTitle)
            intent.putExtra(ISSUE_CONTENT, issueContent)
            intent.putExtra(IS_ANONYMOUS, isAnonymous)
            context.startActivity(intent)
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.issue_range)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            this@IssueRangeActivity.finish()
        }
        findViewById<TextView>(R.id.tv_right).visibility= View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text= getString(R.string.issue)
        findViewById<TextView>(R.id.tv_right).setTextColor(ContextCompat.getColor(this,R.color.color_FF6F00))
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            //发表问题
            issueRequest()
        }
        // Both string extras are assigned to non-null String fields, so the launcher must always
        // put them, as startIssueRangeActivity does.
        title = intent.getStringExtra(ISSUE_TITLE)
        content = intent.getStringExtra(ISSUE_CONTENT)
        isAnonymous = intent.getIntExtra(IS_ANONYMOUS,0)
        // The saved user id is used both to list followed circles and as the asker in
        // issueRequest.
        userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        findViewById<RecyclerView>(R.id.rc_issue_circle).layoutManager = LinearLayoutManager(this)
        rangeAdapter.setType(CircleAdapter.issueRange)
        findViewById<RecyclerView>(R.id.rc_issue_circle).adapter = rangeAdapter
        val topView = LayoutInflater.from(this)
                .inflate(R.layout.item_issue_range_top, findViewById<RecyclerView>(R.id.rc_issue_circle), false)
        // The inflated header holds the "all platform" row, so rlAll and rbAll can only be looked
        // up from topView after it is created.
        rangeAdapter.addHeaderView(topView)
        rlAll = topView.findViewById(R.id.rl_issue_platform)
        rbAll = topView.findViewById(R.id.rb_platform)
        rangeAdapter.setHeaderAndEmpty(true)
        rangeAdapter.setEmptyView(R.layout.layout_empty_circle, findViewById<RecyclerView>(R.id.rc_issue_circle))
        // This must run after rlAll and rbAll are assigned, because reading a lateinit field
        // before assignment throws.
        listener()
        loadRangeData()
    }

    private fun listener(){
        rlAll.setOnClickListener {
            rbAll.isChecked = true
            scope = 1
            organizationId = ""
            // -1 matches no row, so no circle stays highlighted once the platform option is
            // chosen.
            rangeAdapter.selectPosition = -1
            rangeAdapter.notifyDataSetChanged()
        }
        rangeAdapter.setOnItemClickListener{_, _, position ->
            rbAll.isChecked = false
            // the header view takes the first adapter position
            rangeAdapter.selectPosition = position + 1
            // The data index is used unshifted here. For example, tapping the first circle
            // (position 0) sets selectPosition 1 and takes organizationId from issueCricleList[0].
            scope = 2
            val circle = issueCricleList[position]
            organizationId = circle.organizationId
            rangeAdapter.notifyDataSetChanged()
        }
        findViewById<StatusLayout>(R.id.status_view).setOnRetryClickListener(object : StatusLayout.IOnRetryClickListener {
            override fun onRetryClick() {
                loadRangeData()
            }
        })
    }

    /**
     * Switches the status view to LOADING, then to NORMAL or ERROR. The retry listener calls this
     * method again.
     */
    private fun loadRangeData(){
        findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.LOADING)
        RetrofitHelper.getQaApi().queryAttentionCricle(userId)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.code == 200) {
                        // Clearing before addAll keeps a retry or reload from duplicating circles.
                        if (issueCricleList.size!=0){
                            issueCricleList.clear()
                        }
                        issueCricleList.addAll(it.data.circle)
                        rangeAdapter.notifyDataSetChanged()
                    }else{
                        CommonUtil.toast(this,it.message)
                    }
                    // A non-200 reply also ends in NORMAL, leaving whatever list was already
                    // shown.
                    findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.NORMAL)
                }, {
                    findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.ERROR)
                })
    }

    /**
     * Sends whatever scope and organizationId the last tap left, which by default is the platform
     * scope with an empty id.
     */
    private fun issueRequest() {
        showLoading()
        RetrofitHelper.getQaApi().askQuestion(title, content, userId,scope,isAnonymous,organizationId)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    if (it.code == 200) {
                        CommonUtil.toast(this, "发布成功")
                        // Subscribers of RefreshIssueEvent get the userQuestion tag and can reload
                        // their question lists.
                        EventBus.getDefault().post(RefreshIssueEvent(UserAskQuestionActivity.userQuestion))
                        val intent = Intent(this@IssueRangeActivity, MainActivity::class.java)
                        // If MainActivity is already in the task, CLEAR_TOP finishes the
                        // activities above it, including this one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        this@IssueRangeActivity.startActivity(intent)
                    } else {
                        CommonUtil.toast(this, it.message)
                    }
                }, {
                    // On failure only the loading indicator is removed, so the user stays here and
                    // can tap publish again.
                    hideLoading()
                })
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_issue_range
    }

}
