/*
 * Shows the teacher-auth state after an application is made and lets the user withdraw it. The
 * title back button, the hardware back key and a successful cancel each open
 * TeacherInputInfoActivity with fromBaseInfoType, rather than simply finishing this screen. A
 * cancel sends the USER_ID stored in SharedPreferences. On success it toasts and posts
 * TeacherAuthSelectEvent(false), reversing the true that TeacherAuthActivity posted, before it
 * navigates.
 */
package com.app.tanyuan.module.activity.mine

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.event.TeacherAuthSelectEvent
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_teacher_auth_state.*
import org.greenrobot.eventbus.EventBus

class TeacherAuthStateActivity : BaseActivity() {

    companion object {
        /**
         * No extras are passed, because the cancel request identifies the user only by the stored
         * USER_ID.
         */
        fun startTeacherAuthStateActivity(context: Context) {
            val starter = Intent(context, TeacherAuthStateActivity::class.java)
            context.startActivity(starter)
        }

    }

    override fun setLayoutId() = R.layout.activity_teacher_auth_state

    override fun initData() {
        tv_title.text = getString(R.string.auth_state)
        iv_back.setOnClickListener { jumpTeacherInputInfoActivity() }

        btn_cancel_auth.setOnClickListener {
            cancelAuth()
        }

    }

    private fun cancelAuth() {
        showLoading()
        // Uses the same scheduling as the application request: it runs on an IO thread, is
        // disposed on DESTROY and delivers its result on the main thread.
        RetrofitHelper.getUserApi()
                .cancelTeacherAuth(SPUtils.getString(MyApplication.getInstance(), "USER_ID"))
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    CommonUtil.toast(applicationContext, "取消认证成功")

                    // false tells subscribers that the application was withdrawn.
                    EventBus.getDefault().post(TeacherAuthSelectEvent(false))
                    // The editor beneath is brought back, which closes this screen.
                    jumpTeacherInputInfoActivity()
                }) {
                    // On failure the user stays on this screen and can press cancel again.
                    hideLoading()
                }
    }

    /**
     * The back key never just finishes this screen; it always returns to the teacher info editor
     * beneath it, the same as the title-bar back button.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            jumpTeacherInputInfoActivity()
            return true
        }
        // Keys other than back are reported as not handled.
        return false
    }

    /**
     * 跳转到老师基本信息编辑页
     */
    private fun jumpTeacherInputInfoActivity() {
        // Always passes fromBaseInfoType, so all three exits open the editor in the same mode.
        TeacherInputInfoActivity.startTeacherInputInfoActivity(this, TeacherInputInfoActivity.fromBaseInfoType)
    }

}
