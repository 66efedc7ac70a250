/*
 * Lists the child reasons of one top-level reason, lets the user pick one, and submits the report.
 * The parent reason arrives as a serialized extra, along with the reported object's ID and
 * content-type code. A tap on a child with supplement 1 opens the free-text screen. Any other tap
 * only records adapter.selectPosition, which the submit button reads later. On success the
 * activity shows a toast and calls ActivityUtil.finishAllActivity.
 */
package com.app.tanyuan.module.activity.setting

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.home.ReportEntity
import com.app.tanyuan.module.adapter.ReportAdapter
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.ActivityUtil
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_report_reason.*

/**
 * 举报理由
 */
class ReportReasonActivity : BaseActivity() {

    // REASON_LIST holds one serialized parent reason, not a list; the other two keys match
    // ReportListActivity's.
    companion object {
        val REASON_LIST = "reasonList"
        val BE_REPORTED_ID = "beReportedId"
        val CONTENT_TYPE = "contentType"

        /**
         * The reason bean goes in as a Serializable extra, which the cast in initData depends on.
         */
        fun startReportReasonActivity(context: Context, reportReason: ReportEntity.DataBean.ColumnListBean, objId: String, contentType: Int) {
            val intent = Intent(context, ReportReasonActivity::class.java)
            intent.putExtra(REASON_LIST, reportReason)
            intent.putExtra(BE_REPORTED_ID, objId)
            intent.putExtra(CONTENT_TYPE, contentType)
            context.startActivity(intent)
        }
    }

    override fun initData() {
        ActivityUtil.addActivity(this)
        tv_title.text = getString(R.string.report)
        iv_back.setOnClickListener { finish() }

        // Launching without startReportReasonActivity leaves this extra null, and the cast then
        // throws.
        val parentReason = intent.getSerializableExtra(REASON_LIST) as ReportEntity.DataBean.ColumnListBean
        val beReportedId = intent.getStringExtra(BE_REPORTED_ID)
        val contentType = intent.getIntExtra(CONTENT_TYPE, 0)

        // The children are copied into a local list that the adapter, the click listener and the
        // submit button all index; a parent with three children gives positions 0 to 2.
        val arrayList = ArrayList<ReportEntity.DataBean.ColumnListBean>()
        arrayList.addAll(parentReason.childrenList)
        val reportAdapter = ReportAdapter(arrayList)

        rc_reason.layoutManager = LinearLayoutManager(this)
        rc_reason.adapter = reportAdapter
        reportAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // A child needing extra text goes to the custom screen; otherwise nothing is sent
                // until the submit button is pressed.
                if (arrayList[position].supplement == 1) {
                    ReportCustomActivity.startReportCustomActivity(this@ReportReasonActivity, beReportedId, contentType, arrayList[position].reason)
                } else {
                    reportAdapter.selectPosition = position
                }
            }
        })

        tv_report_back.setOnClickListener { finish() }
        tv_report_click.setOnClickListener {
            // A selectPosition of -1 is treated as no choice made, so only a toast is shown.
            if (reportAdapter.selectPosition == -1) {
                CommonUtil.toast(this, "请选择举报原因")
            } else {
                // The selected reason's text is sent to the server, not its position.
                val reportReason = arrayList[reportAdapter.selectPosition].reason
                commitReportReason(beReportedId, contentType, reportReason)
            }
        }
    }

    private fun commitReportReason(beReportedId: String, contentType: Int, reportReason: String) {
        // Paired with hideLoading in doFinally, so the indicator clears on success, error or
        // disposal alike.
        showLoading()
        // The reporter's ID is read from SPUtils under the "USER_ID" key.
        val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        RetrofitHelper.getHomeApi().commitReportInfo(userId, beReportedId, contentType, reportReason, null,null)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this@ReportReasonActivity))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { hideLoading() }
                .subscribe({
                    // After the success toast, finishAllActivity is called through ActivityUtil,
                    // with which both report screens register.
                    CommonUtil.toast(this@ReportReasonActivity, "举报成功")
                    ActivityUtil.finishAllActivity()
                }, {

                })
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_report_reason
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityUtil.finishSingleActivity(this)
    }
}
