/*
 * Account security screen with a title, a back button that finishes the activity, and a
 * reset-password row. Tapping the row opens RegisterStepTwoActivity in its resetPassword mode for
 * the user's mobile number.
 */
package com.app.tanyuan.module.activity.setting

import android.view.View
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.module.activity.login.RegisterStepTwoActivity
import com.app.tanyuan.utils.SPUtils
import kotlinx.android.synthetic.main.activity_account_security.*

/**
 *  desc   : 账号安全页面
 */

class AccountSecurityActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_account_security
    }

    override fun initData() {
        tv_title.text = getString(R.string.account_security)
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        ll_reset_login_password.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The number is read from the MOBILE preference at tap time, not when the screen
                // is created.
                RegisterStepTwoActivity.startRegisterStepTwoActivity(this@AccountSecurityActivity,RegisterStepTwoActivity.resetPassword,
                        SPUtils.getString(MyApplication.getInstance(),"MOBILE")
                )
            }
        })
    }

}
