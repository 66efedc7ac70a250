/*
 * Screen for entering an SMS verification code. On start it reads the phone number and mode from
 * the launching intent, requests a code, and starts a 60-second countdown on the resend button
 * once that request succeeds. When the code view reports that input is complete, the code is
 * checked with the server, and on success the password update screen opens with the returned tag.
 * Network calls run on the IO scheduler, their results are handled on the main thread, and the
 * subscriptions are bound to the activity lifecycle.
 */
package com.app.tanyuan.module.activity.login

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.view.WindowManager
import android.widget.TextView

import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.module.widget.SecurityCodeView
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_register_step_two.*

import java.util.concurrent.TimeUnit

/**
 * 验证码输入界面
 */
class   RegisterStepTwoActivity : BaseActivity() {

    companion object {

        val register = 0
        var resetPassword = 1
            private set
        var ACTIVITY_TYPE = "activityType"
            private set
        var USER_PHONE = "userPhone"
            private set

        /**
         * Puts the mode and phone under the same keys that initData reads back, so callers must
         * pass a phone for the code request to target.
         */
        fun startRegisterStepTwoActivity(context: Context, activityType: Int, phone: String) {
            val intent = Intent(context, RegisterStepTwoActivity::class.java)
            intent.putExtra(ACTIVITY_TYPE, activityType)
            intent.putExtra(USER_PHONE, phone)
            context.startActivity(intent)
        }
    }

    /**
     * Falls back to 0 when the launching intent carries no mode extra.
     */
    private var type = 0  // 注册:0，忘记密码 : 1

    /**
     * The countdown uses this as both the number of seconds shown and the emission limit.
     */
    private var countTime: Long = 60    //发送验证码倒计时60秒

    /**
     * Set in doOnSubscribe so that onDestroy can stop a countdown still in progress.
     */
    private var disposable: Disposable? = null

    private var userPhone: String = ""

    override fun setLayoutId(): Int {
        return R.layout.activity_register_step_two
    }

    override fun initData() {
        type = intent.getIntExtra(ACTIVITY_TYPE, 0)
        userPhone = intent.getStringExtra(USER_PHONE)

        immersionBar
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                .init()

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = getString(R.string.auth_code)

        iv_back.setOnClickListener {
            finish()
        }
        listener()
        // Sends a code as soon as the screen opens; the resend button calls the same method again.
        getAuthCode(userPhone)
    }

    override fun onResume() {
        super.onResume()
        // Raises the keyboard on the code view's inner edit text on every resume, including after
        // returning from another screen.
        CommonUtil.showSoftInput(findViewById<SecurityCodeView>(R.id.input_auth_code).editText, this)
    }

    private fun listener() {

        input_auth_code.setInputCompleteListener(object : SecurityCodeView.InputCompleteListener {
            override fun deleteContent(isDelete: Boolean) {

            }

            override fun inputComplete() {
                // Verification starts only when the code view signals that all digits are entered,
                // never on partial input.
                regexAuthCode(userPhone, input_auth_code.editContent)
            }

        })

        tv_register_get_code.setOnClickListener {
            getAuthCode(userPhone)
        }
    }

    /**
     * 获取验证码
     */
    private fun getAuthCode(phone: String) {
        showLoading()
        RetrofitHelper.getUserApi()
                .getAuthCode(phone, true)
                .subscribeOn(Schedulers.io())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .subscribe({
                    hideLoading()
                    // The countdown starts only after a successful send; on error the button stays
                    // enabled so the user can retry at once.
                    setAuthCodeCountDown()
                }, {
                    hideLoading()
                })
    }

    private fun regexAuthCode(mobile: String, code: String) {
        showLoading()
        RetrofitHelper.getUserApi()
                .regexCode(mobile, code)
                .subscribeOn(Schedulers.io())
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    // The tag from the verification response is handed to the next screen together
                    // with the phone.
                    UpdatePasswordActivity.startUpdatePasswordActivity(this, userPhone, it.data.tag)
                }, {
                    hideLoading()
                })
    }

    private fun setAuthCodeCountDown() {
        // interval(0, ...) emits tick 0 immediately, and take(61) keeps ticks 0 to 60. The map
        // turns these into 60 down to 0, so tick 5 shows 55, and completion follows the tick that
        // shows 0.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(countTime + 1)
                .map {
                    countTime - it
                }
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // The button is disabled before the first tick, so it cannot start a second
                    // request during the countdown.
                    this.disposable = it
                    tv_register_get_code.isEnabled = false
                    tv_register_get_code.setTextColor(ContextCompat.getColor(this, R.color.color_CABCBC))
                }
                .subscribe({
                    // Shows the remaining seconds, for example "(42S)" appended to the resend
                    // text.
                    tv_register_get_code.text = getString(R.string.again_get_auth_code) + "($it" + "S)"
                }, {

                }, {
                    // Runs only on completion, after 0 is shown, and restores the enabled state,
                    // label and colour.
                    tv_register_get_code.isEnabled = true
                    tv_register_get_code.text = resources.getString(R.string.get_auth_code)
                    tv_register_get_code.setTextColor(ContextCompat.getColor(this, R.color.color_7FD2ED))
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }
}
