/*
 * Collects a teacher's real name, class and remark for one organization and submits them as a
 * teacher-auth application. The organization id comes in as an intent extra set by the companion
 * starter, is read in initData and is sent along with the form. A tap on the commit button sends
 * the request only after isCheckInput passes. On success the activity stores the teacher role type
 * locally, posts TeacherAuthSelectEvent(true) and opens TeacherAuthStateActivity. On error it only
 * hides the loading indicator.
 */
package com.app.tanyuan.module.activity.mine

import android.content.Context
import android.content.Intent
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.event.TeacherAuthSelectEvent
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.app.tanyuan.utils.UserUtil
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_teacher_auth.*
import org.greenrobot.eventbus.EventBus

class TeacherAuthActivity : BaseActivity() {

    /**
     * 所属机构的ID
     */
    private var organizationId:String = ""

    companion object {
        /**
         * The extra key must match the "organizationId" key that initData reads back.
         */
        fun startTeacherAuthActivity(context: Context, id:String) {
            val starter = Intent(context, TeacherAuthActivity::class.java)
            starter.putExtra("organizationId",id)
            context.startActivity(starter)
        }
    }

    override fun setLayoutId() = R.layout.activity_teacher_auth

    override fun initData() {
        tv_title.text = getString(R.string.apply_for_auth)
        iv_back.setOnClickListener { finish() }
        // The value is kept unchanged and is sent as the organizationId parameter in
        // applyTeacherAuth.
        organizationId = intent.getStringExtra("organizationId")

        //提交事件
        btn_teacher_auth_commit.setOnClickListener {
            if (isCheckInput())
                applyTeacherAuth()
        }
    }


    /**
     * Checks the fields in the order name, class, remark and toasts only the first empty one, so
     * each tap shows at most one message. Emptiness is tested on the raw text, so a field holding
     * only spaces passes here and is then sent as an empty string after trim.
     */
    private fun isCheckInput(): Boolean {
        if (et_teacher_auth_real_name.text.isEmpty()) {
            CommonUtil.toast(this, "请输入真实姓名")
            return false
        } else if (et_teacher_auth_allow_grade.text.isEmpty()) {
            CommonUtil.toast(this, "请输入所在班级")
            return false
        } else if (et_teacher_auth_remark.text.isEmpty()) {
            CommonUtil.toast(this, "请填写备注信息")
            return false
        } else {
            return true
        }
    }

    private fun applyTeacherAuth() {
        showLoading()
        // Text values are trimmed before they go into the map. userId is taken from the "USER_ID"
        // entry in SharedPreferences.
        val paramsMap: MutableMap<String, String> = HashMap()
        paramsMap["userId"] = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        paramsMap["username"] = et_teacher_auth_real_name.text.trim().toString()
        paramsMap["organizationId"] = organizationId
        paramsMap["scClass"] = et_teacher_auth_allow_grade.text.trim().toString()
        paramsMap["remark"] = et_teacher_auth_remark.text.trim().toString()
        // The request runs on the IO scheduler and is disposed when the activity is destroyed. Its
        // result comes back on the main thread, where the views and navigation are touched.
        RetrofitHelper.getUserApi()
                .applyTeacherAuth(paramsMap)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    // 老师身份认证申请成功
                    SPUtils.putString(MyApplication.getInstance(), "ROLE_TYPE", UserUtil.teacher_role_type)
                    // true marks a new application. TeacherAuthStateActivity posts false when the
                    // application is cancelled.
                    EventBus.getDefault().post(TeacherAuthSelectEvent(true))
                    // This screen is not finished, so it stays beneath the state screen.
                    TeacherAuthStateActivity.startTeacherAuthStateActivity(this)
                }) {
                    // On error the form keeps its input, so the user can submit again.
                    hideLoading()
                }
    }

}
