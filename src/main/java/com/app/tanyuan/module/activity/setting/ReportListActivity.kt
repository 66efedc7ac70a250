/*
 * Shows the top-level reasons for reporting one object, fetched from the server, and sends each
 * tap to the right next step. The reported object's ID and content-type code arrive as intent
 * extras from startReportListActivity. Both are passed unchanged to ReportCustomActivity or
 * ReportReasonActivity. reportData is one list shared by the adapter and the click listener, so
 * the load callback fills it and the taps index into it. The activity registers with ActivityUtil
 * in initData and calls finishSingleActivity in onDestroy.
 */
package com.app.tanyuan.module.activity.setting

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.home.ReportEntity
import com.app.tanyuan.module.adapter.ReportAdapter
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.ActivityUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_report.*

class ReportListActivity : BaseActivity() {
    // Shared by reference with reportAdapter: appending here and notifying the adapter is how
    // loaded rows appear, and click positions index this same list.
    private var reportData = ArrayList<ReportEntity.DataBean.ColumnListBean>()
    private var reportAdapter = ReportAdapter(reportData)

    // Content-type codes that callers pass as contentType; this screen never inspects them and
    // only forwards them.
    companion object {
        val questionReport = 1
        val answerReport = 2
        val commentReport = 3
        val replyReport = 4
        val dynamicAlbumReport = 5
        val activityReport = 6
        val educationReport = 7
        val noticeReport = 8
        val cardReport = 9
        val klHomepageReport = 10
        val teacherHomepageReport = 11
        val parentHomepageReport = 11

        // Intent extra keys; ReportReasonActivity declares the same strings for the ID and content
        // type it receives.
        val BE_REPORTED_ID = "beReportedId"
        val CONTENT_TYPE = "contentType"

        // Packs the reported object's ID and content-type code into the intent that initData reads
        // back.
        fun startReportListActivity(context: Context, objId: String, contentType: Int) {
            val intent = Intent(context, ReportListActivity::class.java)
            intent.putExtra(BE_REPORTED_ID, objId)
            intent.putExtra(CONTENT_TYPE, contentType)
            context.startActivity(intent)
        }
    }

    override fun initData() {
        ActivityUtil.addActivity(this)

        val reportId = intent.getStringExtra(BE_REPORTED_ID)
        // Falls back to 0 when the extra is absent, a value that matches none of the codes above.
        val contentType = intent.getIntExtra(CONTENT_TYPE, 0)

        tv_title.text = getText(R.string.report)
        iv_back.setOnClickListener { finish() }

        // Pull-to-refresh is disabled, so a failed load can only be retried through the status
        // view's retry callback.
        srf_common.setEnableRefresh(false)
        rc_common.layoutManager = LinearLayoutManager(this)
        rc_common.adapter = reportAdapter

        status_view.setOnRetryClickListener(object : StatusLayout.IOnRetryClickListener {
            override fun onRetryClick() {
                loadReportReason()
            }
        })

        reportAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Routing by reason: supplement 1 with no children opens the free-text screen.
                // Supplement 1 with, say, two children opens the sub-reason screen with this
                // reason. Any other supplement value only marks the row selected.
                if (reportData[position].supplement == 1 && reportData[position].childrenList.isEmpty()) {
                    ReportCustomActivity.startReportCustomActivity(this@ReportListActivity, reportId, contentType, reportData[position].reason)
                    return
                }
                if (reportData[position].supplement == 1 && reportData[position].childrenList.isNotEmpty()) {
                    ReportReasonActivity.startReportReasonActivity(this@ReportListActivity, reportData[position], reportId, contentType)
                    return
                }
                reportAdapter.selectPosition = position
            }
        })
        // Started after the listeners are attached, so a failure can already be retried.
        loadReportReason()
    }

    private fun loadReportReason() {
        // The loading state is shown before the request so the page is never blank while it is in
        // flight.
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        // The request runs on the io scheduler and results are observed on the main thread because
        // the callbacks touch views; bindToLifecycle ties the subscription to this activity's
        // lifecycle.
        RetrofitHelper.getHomeApi().reportList()
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this@ReportListActivity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The server's columnList is appended to the shared list, then the adapter is
                    // notified; the page switches to NORMAL only once the rows are in.
                    reportData.addAll(it.data.columnList)
                    reportAdapter.notifyDataSetChanged()
                    status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                }, {
                    // ERROR state shows the status view whose retry calls loadReportReason again.
                    status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                })
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_report
    }

    // Pairs with addActivity in initData.
    override fun onDestroy() {
        super.onDestroy()
        ActivityUtil.finishSingleActivity(this)
    }
}
