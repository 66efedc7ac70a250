/*
 * Runs the phone-and-password login screen. Text watchers keep the login button enabled only while
 * both fields look complete; a click re-checks the input and then calls the user API. On success
 * the returned IM credentials are used to sign in to the Hyphenate chat client. Only after that
 * chat login succeeds are the token and user info stored, the push alias set and the main screen
 * opened. A failure in either step hides the loading indicator. API results reach the main thread
 * through observeOn, while chat callbacks are moved there with runOnUiThread.
 */
package com.app.tanyuan.module.activity.login

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.login.LoginEntity
import com.app.tanyuan.event.JPushRegistrationIdEvent
import com.app.tanyuan.event.RedDotEvent
import com.app.tanyuan.module.activity.main.MainActivity
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.app.tanyuan.utils.UserUtil
import com.app.tanyuan.utils.im.TagAliasOperatorHelper
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashSet

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus

class LoginActivity : BaseActivity() {

    /**
     * Set by the text watchers; the login button is enabled only while both flags are true.
     */
    private var isInputPhone = false
    private var isInputPswd = false
    /**
     * Whether the password is currently shown as plain text; toggled by the eye icon.
     */
    private var isShowPswd = false

    companion object {
        fun startLoginActivity(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            // CLEAR_TOP: if a LoginActivity already exists in the task, the activities above it
            // are closed instead of stacking a new copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initData() {
        // Keyboard handling is enabled on the immersion bar, and init() ends the chain so that the
        // settings above it are applied.
        immersionBar.statusBarColor(R.color.white).statusBarDarkFont(true)
                .keyboardEnable(true).setOnKeyboardListener { isPopup, keyboardHeight ->
                    if (isPopup) {//键盘弹上来隐藏背景图。
                        iv_bg.visibility = View.GONE
                    } else {
                        iv_bg.visibility = View.VISIBLE
                    }
                }.init()
        tv_title.text = getString(R.string.login)
        iv_back.setImageResource(R.mipmap.login_icon_close)
        iv_back.setOnClickListener {
            finish()
        }

        listener()
        // Starts disabled, since no watcher has fired yet when the screen opens.
        setLoginClickState(false)
    }

    private fun listener() {
        //输入框获取焦点
        et_login_phone.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                rl_login_phone.setBackgroundResource(R.drawable.et_bg_input_select)
            } else {
                rl_login_phone.setBackgroundResource(R.drawable.et_bg_input_normal)
            }
        }
        et_login_password.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                rl_login_password.setBackgroundResource(R.drawable.et_bg_input_select)
            } else {
                rl_login_password.setBackgroundResource(R.drawable.et_bg_input_normal)
            }
        }

        //输入框输入内容
        et_login_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Exactly 11 characters counts as a complete phone number; 10 or 12 characters
                // both clear the flag.
                isInputPhone = s?.length == 11
                // Each watcher rechecks both flags, so typing in either field can turn the button
                // on or off.
                setLoginClickState(isInputPhone && isInputPswd)
            }
        })
        et_login_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Needs at least 8 characters, e.g. a 7-character password keeps the button
                // disabled even with a complete phone number.
                isInputPswd = s != null && s.length >= 8
                setLoginClickState(isInputPhone && isInputPswd)
            }
        })
        tv_register.setOnClickListener {
            // Register and forgot-password open the same first-step screen, told apart by the mode
            // constant passed in.
            RegisterStepOneActivity.startRegisterStepOneActivity(this, RegisterStepOneActivity.userRegister)
        }
        tv_forget_password.setOnClickListener {
            RegisterStepOneActivity.startRegisterStepOneActivity(this, RegisterStepOneActivity.forgetPassword)
        }
        //是否显示密码
        iv_login_islook.setOnClickListener {
            if (isShowPswd) {
                et_login_password.transformationMethod = PasswordTransformationMethod.getInstance()
                iv_login_islook.setImageResource(R.mipmap.dl_icon_mmyc)
            } else {
                et_login_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                iv_login_islook.setImageResource(R.mipmap.dl_icon_mmxs)
            }
            // Flipped after the change is applied, so the flag names the mode that is now shown.
            isShowPswd = !isShowPswd
            // Keeps the cursor at the end of the text after the transformation method is swapped.
            et_login_password.setSelection(et_login_password.text.length)
        }
        btn_login.setOnClickListener {
            // checkAccount runs again on each click and shows the tip if either length check
            // fails.
            if (checkAccount()) {
                //登录
                login(et_login_phone.text.trim().toString(), et_login_password.text.trim().toString())
            }
        }
    }

    /**
     * 设置登录按钮是否可点击
     */
    private fun setLoginClickState(isClick: Boolean) {
        // With isClickable false the click listener does not fire, so the button stays inert until
        // both flags are true.
        if (isClick) {
            btn_login.isClickable = true
            btn_login.setBackgroundResource(R.drawable.btn_bg_login_select)
        } else {
            btn_login.isClickable = false
            btn_login.setBackgroundResource(R.drawable.btn_bg_login_normal)
        }
        // Every state change hides the error tip, so editing either field clears an earlier
        // message.
        tv_login_tip.visibility = View.INVISIBLE
    }

    /**
     * 检查手机号密码格式是否正确
     */
    private fun checkAccount(): Boolean {
        // Uses the untrimmed lengths; a failed check shows the tip and blocks the request.
        if (et_login_phone.text.length != 11) {
            tv_login_tip.visibility = View.VISIBLE
            return false
        }
        if (et_login_password.text.length < 6) {
            tv_login_tip.visibility = View.VISIBLE
            return false
        }
        return true
    }

    /**
     * 登录
     */
    private fun login(mobile: String, password: String) {
        // In this method only the error branch hides the loading indicator; on success it stays
        // visible until a chat login callback hides it.
        showLoading()
        RetrofitHelper.getUserApi().userLogin(mobile, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .subscribe({
                    //登录环信
                    this.loginHX(it.data)
                }, {
                    hideLoading()
                })
    }

    /**
     * 登录环信
     */
    private fun loginHX(userData: LoginEntity.DataBean) {
        // Both callbacks switch to the UI thread with runOnUiThread before touching views, storage
        // or navigation.
        EMClient.getInstance().login(userData.user.imaccount, userData.user.impassword, object : EMCallBack {

            override fun onSuccess() {
                runOnUiThread {
                    Log.e("login", "登陆成功")
                    // The API token is stored only here, after the chat login has succeeded.
                    SPUtils.putString(MyApplication.getInstance(), "TOKEN", userData.token)
                    //保存用户信息
                    UserUtil.saveUserInfo(userData.user)

                    //登录jpush 设置别名
                    setTagAndAlias()
                    // Posted as sticky, so a subscriber that registers after this post still
                    // receives the event.
                    EventBus.getDefault().postSticky(JPushRegistrationIdEvent())

                    hideLoading()
                    CommonUtil.toast(this@LoginActivity, getString(R.string.login_successful))
                    EventBus.getDefault().post(RedDotEvent.NoticeChangeEvent())//更改小红点信息
                    //跳主界面
                    val intent = Intent(this@LoginActivity, MainActivity::class.java)
                    // Assigning flags replaces any set earlier; CLEAR_TOP closes activities above
                    // an existing MainActivity, and finish() also removes this screen.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    startActivity(intent)
                    finish()
                }
            }

            override fun onProgress(progress: Int, status: String?) {}

            override fun onError(code: Int, message: String?) {
                runOnUiThread {
                    Log.e("login", "登陆失败 $message")
                    hideLoading()
                    // Reached after the API login has succeeded, but nothing has been saved yet,
                    // so the user is still logged out locally.
                    CommonUtil.toast(this@LoginActivity, "登陆失败 请稍后重试")
                }
            }
        })
    }

    /**
     * 设置极光别名
     */
    fun setTagAndAlias() {
        // Reads the user id from preferences under "USER_ID"; the login flow calls this right
        // after UserUtil.saveUserInfo.
        val userId = SPUtils.getString(this, "USER_ID")
        val tagAliasBean = TagAliasOperatorHelper.TagAliasBean()
        val tags = HashSet<String>()
        // The shared counter is incremented before use, so this request is given a number one
        // higher than the counter's previous value.
        TagAliasOperatorHelper.sequence++
        //覆盖
        tagAliasBean.action = 2
        // The alias is the stored user id; the tags set is created but not attached.
        tagAliasBean.alias = userId
        tagAliasBean.isAliasAction = true
        TagAliasOperatorHelper.getInstance().handleAction(this, TagAliasOperatorHelper.sequence, tagAliasBean)
    }

}
