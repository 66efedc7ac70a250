/*
 * Lets the user set a login password for the phone number and tag passed in by
 * startUpdatePasswordActivity, then logs straight into the app. Typing in the password field
 * enables the save button once the trimmed text reaches 8 characters. Saving sends phone, trimmed
 * password and tag to the user API. The returned data is used to log in to the chat client, and
 * only after that succeeds are the token and user info stored and MainActivity opened. The loading
 * indicator stays up from the request until the chat login result or a request error.
 */
package com.app.tanyuan.module.activity.login

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.login.LoginEntity
import com.app.tanyuan.module.activity.main.MainActivity
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.app.tanyuan.utils.UserUtil
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_forget_password.*

/*
 **设置登录密码*/
class UpdatePasswordActivity : BaseActivity() {
    // Both values start empty and are filled from the intent extras in initData.
    private var userPhone = ""
    private var tag = ""

    override fun setLayoutId(): Int {
        return R.layout.activity_forget_password
    }

    override fun initData() {
        //状态栏样式
        immersionBar.statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .fitsSystemWindows(true)
            .keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            .init()

        userPhone = intent.getStringExtra(USER_PHONE)
        tag = intent.getStringExtra(CODE_TAG)
        findViewById<TextView>(R.id.tv_title).text = "设置登录密码"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // listener() must run before setNextClickState(false), because setOnClickListener makes
        // the button clickable again and would undo the disabled state.
        listener()
        setNextClickState(false)
    }

    override fun onResume() {
        super.onResume()
        // The keyboard is requested on every resume, so it comes back after the screen returns
        // from the background.
        CommonUtil.showSoftInput(et_setting_password, this)
    }

    // Wires the visibility toggle, the focus-driven field background, the length check on typing
    // and the save request.
    private fun listener() {
        //登陆密码是否可见
        iv_setting_password_islook.setOnClickListener {
            // isShowPswd holds whether the password is currently shown, so true switches the field
            // back to masked.
            if (isShowPswd) {
                //显示密码状态
                et_setting_password.transformationMethod = PasswordTransformationMethod.getInstance()
                iv_setting_password_islook.setImageResource(R.mipmap.dl_icon_mmyc)
            } else {
                et_setting_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                iv_setting_password_islook.setImageResource(R.mipmap.dl_icon_mmxs)
            }
            isShowPswd = !isShowPswd
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the text.
            et_setting_password.setSelection(et_setting_password.text.length)
        }

        et_setting_password.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    rl_setting_password.setBackgroundResource(R.drawable.et_bg_input_select)
                } else {
                    rl_setting_password.setBackgroundResource(R.drawable.et_bg_input_normal)
                }
            }
        }
        et_setting_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            // Example: "  abc1234 " trims to 7 characters, so the button stays disabled.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The length check ignores leading and trailing spaces, as the value sent on
                // save is trimmed.
                setNextClickState(s != null && !s.isEmpty() && s.trim().length >= 8)
            }

        })
        //确认修改
        btn_save_password.setOnClickListener {
            CommonUtil.hideSoftInput(et_setting_password, this)
            // Uses the same trimmed text that the length check measured.
            savePasswordRequest(userPhone, et_setting_password.text.trim().toString(), tag)
        }
    }

    // The loading indicator is hidden here only on error; on success loginHX takes over and hides
    // it. The subscription is disposed when the activity is destroyed.
    private fun savePasswordRequest(mobile: String, password: String, tag: String) {
        showLoading()
        RetrofitHelper.getUserApi()
            .setUserPassword(mobile, password, tag)
            .subscribeOn(Schedulers.io())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .compose(RxGlobalErrorUtils.handleGlobalError(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The password response carries login data, so no separate login request is made.
                loginHX(it.data)
            }) {
                hideLoading()
            }
    }

    //是否显示密码
    private var isShowPswd = false

    /**
     * 下一步是否可以点击
     */
    private fun setNextClickState(isClick: Boolean) {
        if (isClick) {
            btn_save_password.isClickable = true
            btn_save_password.setBackgroundResource(R.drawable.btn_bg_login_select)
        } else {
            btn_save_password.isClickable = false
            btn_save_password.setBackgroundResource(R.drawable.btn_bg_login_normal)
        }
    }

    /**
     * 登录环信
     */
    private fun loginHX(userData: LoginEntity.DataBean) {
        // The IM account and password come from the password response. The callbacks switch to the
        // UI thread before touching views.
        EMClient.getInstance().login(userData.user.imaccount, userData.user.impassword, object : EMCallBack {
            override fun onSuccess() {
                runOnUiThread {
                    // The token and user info are saved only after the chat login succeeds, so a
                    // chat failure leaves no stored session.
                    SPUtils.putString(MyApplication.getInstance() as Context, "TOKEN", userData.token)
                    UserUtil.saveUserInfo(userData.user)
                    hideLoading()
                    CommonUtil.toast(this@UpdatePasswordActivity, getString(R.string.login_successful))
                    // CLEAR_TOP removes any activities above an existing MainActivity in the task.
                    startActivity(Intent(this@UpdatePasswordActivity, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    finish()
                }
            }

            override fun onProgress(progress: Int, status: String?) {}

            // On failure the screen stays open, and tapping save again repeats the password
            // request before another chat login.
            override fun onError(code: Int, message: String?) {
                runOnUiThread {
                    hideLoading()
                    CommonUtil.toast(this@UpdatePasswordActivity, "登陆失败")
                }
            }

        })
    }

    // The same keys are used to write the extras here and to read them in initData.
    companion object {
        val USER_PHONE = "userPhone"
        val CODE_TAG = "tag"
        fun startUpdatePasswordActivity(context: Context, phone: String, tag: String) {
            val intent = Intent(context, UpdatePasswordActivity::class.java)
            intent.putExtra(USER_PHONE, phone)
            intent.putExtra(CODE_TAG, tag)
            context.startActivity(intent)
        }
    }
}
