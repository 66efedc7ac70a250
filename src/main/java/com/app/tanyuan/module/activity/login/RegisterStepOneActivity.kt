/*
 * First step of both registration and password reset: the user enters a phone number, and the next
 * button becomes usable only once the text is exactly 11 characters long. The mode comes from an
 * int extra. In register mode the number is first sent to checkPhone, and step two opens only if
 * that request succeeds. In forget-password mode step two opens directly in reset mode. Keyboard
 * handling, focus styling and the links to the protocol screen are set up in initData and
 * listener.
 */
package com.app.tanyuan.module.activity.login

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager

import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_register.*

/**
 * 第一步，输入手机号码
 */
class RegisterStepOneActivity : BaseActivity() {

    // userRegister and forgetPassword are the activityType values checked in initData and in the
    // next-button handler.
    companion object {
        //标记用户注册，或忘记密码
        val userRegister = 0
        val forgetPassword = 1
        val ACTIVITY_TYPE = "activityType"
        fun startRegisterStepOneActivity(context: Context,activityType: Int) {
            val intent = Intent(context, RegisterStepOneActivity::class.java)
            intent.putExtra(ACTIVITY_TYPE,activityType)
            context.startActivity(intent)
        }
    }

    private var activityType = 0

    override fun setLayoutId(): Int = R.layout.activity_register

    override fun initData() {
        // SOFT_INPUT_ADJUST_NOTHING keeps the layout from resizing or panning when the keyboard
        // opens.
        immersionBar.statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
                .init()
        // A missing extra yields 0, so the screen defaults to register mode.
        activityType = intent.getIntExtra(ACTIVITY_TYPE,0)
        if (activityType == userRegister) {
            tv_title.text = getString(R.string.register)
        }else if (activityType == forgetPassword) {
            tv_title.text = getString(R.string.forget_password)
            // INVISIBLE rather than GONE hides the agreement links but keeps their space, so the
            // rest of the layout does not shift.
            ll_protocol.visibility = View.INVISIBLE
        }
        iv_back.setOnClickListener { finish() }
        listener()
        // This must run after listener(): setting a click listener makes the button clickable
        // again, so this call restores the disabled state for the field, which starts empty.
        setNextClickState(false)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the keyboard reopens when the user comes back from step
        // two or from the protocol screen.
        CommonUtil.showSoftInput(et_register_phone, this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun listener() {
        et_register_phone.onFocusChangeListener = object :View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    ll_register_phone.setBackgroundResource(R.drawable.et_bg_input_select)
                }else{
                    ll_register_phone.setBackgroundResource(R.drawable.et_bg_input_normal)
                }
            }
        }
        et_register_phone.addTextChangedListener(object :TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only the length is checked. With 11 characters the button is enabled; with 10 or
                // 12 it is disabled. The callback fires on each edit, so deleting one character
                // disables the button again.
                setNextClickState(s!=null && s.isNotEmpty() && s.length == 11)
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}

        })
        tv_private_terms.setOnClickListener {
            ProtocolActivity.startProtocolActivity(this,ProtocolActivity.private)
        }
        tv_protocol.setOnClickListener {
            ProtocolActivity.startProtocolActivity(this,ProtocolActivity.protocol)
        }
        btn_register_next.setOnClickListener {
            CommonUtil.hideSoftInput(this)
            if (activityType == userRegister) {
                // Leading and trailing spaces are trimmed before the number is sent; the reset
                // path below trims the same way.
                checkPhone(et_register_phone.text.trim().toString())
            }else if (activityType == forgetPassword) {
                RegisterStepTwoActivity.startRegisterStepTwoActivity(
                        this,
                        RegisterStepTwoActivity.resetPassword,
                        et_register_phone.text.trim().toString())
            }
        }
    }

    private fun checkPhone(phone : String) {
        showLoading()
        RetrofitHelper.getUserApi()
                .checkPhone(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .subscribe(Consumer {
                    // The loading indicator is hidden in both consumers, so it is cleared whether
                    // the check succeeds or fails.
                    hideLoading()
                    RegisterStepTwoActivity.startRegisterStepTwoActivity(
                            this,RegisterStepTwoActivity.register,phone)
                },Consumer {
                    hideLoading()
                })
    }

    // Taps are blocked through isClickable rather than isEnabled; the background swap only changes
    // how the button looks.
    private fun setNextClickState(isClick : Boolean) {
        if (isClick) {
            btn_register_next.isClickable = true
            btn_register_next.setBackgroundResource(R.drawable.btn_bg_login_select)
        }else{
            btn_register_next.isClickable = false
            btn_register_next.setBackgroundResource(R.drawable.btn_bg_login_normal)
        }
    }
}
