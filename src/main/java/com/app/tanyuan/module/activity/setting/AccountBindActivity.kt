/*
 * Shows whether an Alipay account is bound and lets the user bind one through an input dialog.
 * initData reads the stored ALI_PAY_ACCOUNT value once to choose the label, colour and
 * clickability of the row. A confirmed input goes to bindAlipay, which sends it with the stored
 * USER_ID and TOKEN. On success it chains into getUserInfo, which refreshes and saves the user
 * info and then redraws the row from preferences. The loading indicator opened in bindAlipay is
 * closed only at the end of this chain or on either call's error.
 */
package com.app.tanyuan.module.activity.setting

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.EmptyEntity
import com.app.tanyuan.entity.login.LoginEntity
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.app.tanyuan.utils.UserUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_account_bind.*

/**
 *  desc   : 账号绑定
 */

class AccountBindActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_account_bind
    }

    companion object {
        /**
         * Starts the screen with a plain Intent carrying no extras; all state comes from
         * preferences.
         */
        fun startAccountBindActivity(context: Context) {
            val intent = Intent(context, AccountBindActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initData() {
        tv_title.text = getString(R.string.account_bind)
        iv_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        val str = SPUtils.getString(MyApplication.getInstance(), "ALI_PAY_ACCOUNT")
        // The listener is always attached; whether taps reach it is decided by the isClickable
        // flag set just below.
        ll_account_bind.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MaterialDialog.Builder(this@AccountBindActivity)
                        .title("请输入支付宝账号")
                        .input("", "", object : MaterialDialog.InputCallback {
                            override fun onInput(dialog: MaterialDialog, input: CharSequence?) {
                                // The dialog text is passed to bindAlipay as typed, with no
                                // trimming or format check at this point.
                                bindAlipay(input.toString())
                            }
                        })
                        .positiveText(getString(R.string.sure))
                        .negativeText(getString(R.string.cancel))
                        .show()
            }
        })
        // Unbound case: orange bind label and a clickable row. Any other stored value is shown in
        // grey with the row locked, so the dialog cannot be reopened.
        if (TextUtils.equals(str,"")) {
            tv_bind_alipay.text = getString(R.string.bind)
            tv_bind_alipay.setTextColor(ContextCompat.getColor(this,R.color.color_FF6F00))
            ll_account_bind.isClickable = true
        } else {
            tv_bind_alipay.text = str
            tv_bind_alipay.setTextColor(ContextCompat.getColor(this,R.color.color_B2A5A4))
            ll_account_bind.isClickable = false
        }

    }

    /**
     * 绑定支付宝
     */
    fun bindAlipay(alipayAccount:String) {
        // On success this indicator stays up until getUserInfo finishes. Only the error branch
        // below hides it directly.
        showLoading()
        val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        val token = SPUtils.getString(MyApplication.getInstance(), "TOKEN")
        // subscribeOn moves the request to the io scheduler. bindToLifecycle ties it to this
        // activity's lifecycle. The global error handler is applied before observeOn switches to
        // the main thread, so the view updates in both callbacks run on the UI thread.
        RetrofitHelper.getUserApi().userBindAlipay(userId, alipayAccount, token)
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer<EmptyEntity> {
                            // Rather than showing the typed input, this fetches user info so the
                            // label reflects what is stored after the refresh.
                            getUserInfo()
                            CommonUtil.toast(this@AccountBindActivity,"绑定成功")

                        },
                        Consumer<Throwable> { e: Throwable? ->
                            hideLoading()
                        }
                )
    }

    /**
     *  获取用户信息
     */
    private fun getUserInfo() {
        // Uses the same stored credentials as bindAlipay.
        val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        val token = SPUtils.getString(MyApplication.getInstance(), "TOKEN")
        RetrofitHelper.getUserApi().getUserInfo(userId, token)
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer<LoginEntity> {
                            // Closes the loading indicator opened in bindAlipay.
                            hideLoading()
                            UserUtil.saveUserInfo(it.data.user)
                            // Read back from preferences after saveUserInfo. The shown account is
                            // therefore whatever that call leaves under ALI_PAY_ACCOUNT.
                            tv_bind_alipay.text = SPUtils.getString(MyApplication.getInstance(), "ALI_PAY_ACCOUNT")
                            tv_bind_alipay.setTextColor(ContextCompat.getColor(this@AccountBindActivity,R.color.color_B2A5A4))
                            // Matches the bound branch of initData, locking the row after a
                            // successful bind.
                            ll_account_bind.isClickable = false
                        },
                        Consumer<Throwable> { e: Throwable? ->
                            hideLoading()
                        }
                )
    }


}
