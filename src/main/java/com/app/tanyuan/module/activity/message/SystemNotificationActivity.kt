/*
 * Lists the current user's system notices and marks the unread ones. initData wires the header,
 * the RecyclerView and its adapter, turns off pull-to-refresh, shows the loading state and then
 * calls getSystemNotification, which fetches notices by the user id stored under USER_ID. On
 * success the shared list is refilled, and the first redDotCount entries get a red dot. That count
 * is read from the COUNT_DOT extra and is 0 when the extra is absent. Tapping the bind button
 * inside an item opens the account bind screen.
 */
package com.app.tanyuan.module.activity.message

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.widget.TextView

import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.im.SystemNoticeBean
import com.app.tanyuan.module.activity.setting.AccountBindActivity
import com.app.tanyuan.module.adapter.SystemNotificationAdapter
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_system_notification.*

class SystemNotificationActivity : BaseActivity() {

    private var redDotCount = 0

    // The adapter is built over this same list, so the screen updates by clearing and refilling
    // the list and then calling notifyDataSetChanged.
    private val systemNoticeList = ArrayList<SystemNoticeBean>()
    private val systemNoticeAdapter = SystemNotificationAdapter(systemNoticeList)

    override fun setLayoutId(): Int = R.layout.activity_system_notification

    override fun initData() {
        iv_back.setOnClickListener { finish() }
        redDotCount = intent.getIntExtra(COUNT_DOT, 0)
        tv_title.text = "系统通知"
        rc_common.layoutManager = LinearLayoutManager(this)
        rc_common.adapter = systemNoticeAdapter
        LayoutInflater.from(this).inflate(R.layout.layout_full_empty, rc_common, false)
            .findViewById<TextView>(R.id.tv_empty_content).text = getString(R.string.not_notification)
        srf_common.setEnableRefresh(false)
        //加载网络请求、失败、空数据默认页面
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        getSystemNotification()
        systemNoticeAdapter.setOnItemChildClickListener { _, view, _ ->
            when (view.id) {
                R.id.tvBindAliPay -> {
                    AccountBindActivity.startAccountBindActivity(this)
                }
            }
        }
    }

    /**
     * 获取系统消息
     */
    private fun getSystemNotification() {
        RetrofitHelper.getIMApi().getSystemNotification(SPUtils.getString(this, "USER_ID"))
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .compose(RxGlobalErrorUtils.handleGlobalError(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                       status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                       systemNoticeList.clear()
                       systemNoticeList.addAll(it.data.systemNoticeList)
                       // Red dots go by position: with redDotCount 2 and four notices, indices 0
                       // and 1 get showRedDot true and indices 2 and 3 get false.
                       systemNoticeList.forEachIndexed { index, systemNoticeBean ->
                           systemNoticeBean.showRedDot = index < redDotCount
                       }
                       systemNoticeAdapter.notifyDataSetChanged()
                   }, {
                       // Errors also switch the page to NORMAL so the loading view goes away. The
                       // list keeps its previous contents, and the error message is shown as a
                       // toast.
                       status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                       CommonUtil.toast(this, it.message)
                   })
    }

    companion object {
        const val COUNT_DOT = "COUNT_DOT"

        fun startSystemNotificationActivity(context: Context) {
            val intent = Intent(context, SystemNotificationActivity::class.java)
            context.startActivity(intent)
        }
    }
}
