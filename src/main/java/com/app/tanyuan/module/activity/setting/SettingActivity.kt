/*
 * Settings screen that fills its views from stored preferences and the cache size, hides the
 * privacy and blacklist rows for visitors, and wires each row to a sub-screen, a server call or a
 * confirmation dialog. The push row and logout both read USER_ID through SPUtils and call the user
 * API on an IO thread, then switch to the main thread to update views, while bindToLifecycle ties
 * each request to this activity. Logout keeps a fixed order: the server call must succeed first,
 * then come the chat logout, the move to login, SPUtils.clear, a ShowHomeFragmentEvent and finish.
 */
package com.app.tanyuan.module.activity.setting

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.EmptyEntity
import com.app.tanyuan.entity.mine.ResultEntity
import com.app.tanyuan.event.ShowHomeFragmentEvent
import com.app.tanyuan.module.activity.login.LoginActivity
import com.app.tanyuan.module.dialog.CancelOrOkDialog
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CacheDataUtil
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.app.tanyuan.utils.UserUtil
import com.hyphenate.chat.EMClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class SettingActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initData() {

        findViewById<TextView>(R.id.tv_title).text = getString(R.string.setting)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // The switch reflects the local PUSH_SETTING flag and shows on when the flag was never
        // saved; setPushState rewrites it only after the server answers.
        findViewById<Switch>(R.id.switch_push_setting).isChecked = SPUtils.getBoolean(MyApplication.getInstance(), "PUSH_SETTING", true)
        findViewById<TextView>(R.id.tv_setting_cache_size).text = CacheDataUtil.getTotalCacheSize(this)

        // 游客用户隐藏 隐私权限 黑名单
        if (UserUtil.isVisitor()) {
            findViewById<LinearLayout>(R.id.ll_setting_private_permission).visibility = View.GONE
            findViewById<View>(R.id.view1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_setting_black_list).visibility = View.GONE
            findViewById<View>(R.id.view2).visibility = View.GONE
        } else {
            // The else branch sets the rows and their dividers visible explicitly rather than
            // relying on the layout default.
            findViewById<LinearLayout>(R.id.ll_setting_private_permission).visibility = View.VISIBLE
            findViewById<View>(R.id.view1).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_setting_black_list).visibility = View.VISIBLE
            findViewById<View>(R.id.view2).visibility = View.VISIBLE
        }

        // One Intent is shared by the navigation rows, and each click calls setClass to point it
        // at its own target before starting, so the previous target never carries over.
        val intent = Intent()
        findViewById<LinearLayout>(R.id.ll_setting_account_security).setOnClickListener {
            intent.setClass(this, AccountSecurityActivity::class.java)
            startActivity(intent)
        }

        findViewById<LinearLayout>(R.id.ll_setting_private_permission).setOnClickListener {
            startActivity(intent.setClass(this, PrivatePermissionActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.ll_setting_black_list).setOnClickListener {
            startActivity(intent.setClass(this, BlackListActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.ll_setting_account_bind).setOnClickListener {
            startActivity(intent.setClass(this, AccountBindActivity::class.java))
        }

        // Tapping the row does not flip the switch locally; the new state comes entirely from the
        // server response.
        findViewById<LinearLayout>(R.id.ll_setting_push_setting).setOnClickListener {
            setPushState()
        }

        findViewById<LinearLayout>(R.id.ll_setting_clear_cache).setOnClickListener {
            val dialog = CancelOrOkDialog(this, getString(R.string.sure_delete_cache))
            dialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                override fun onOkClickListener() {
                    // The size label is refreshed only after a successful clear, so on failure the
                    // old size stays on screen.
                    if (CacheDataUtil.clearAllCache(this@SettingActivity)) {
                        findViewById<TextView>(R.id.tv_setting_cache_size).text = CacheDataUtil.getTotalCacheSize(this@SettingActivity)
                        CommonUtil.toast(this@SettingActivity, getString(R.string.clear_cache_successful))
                    } else {
                        CommonUtil.toast(this@SettingActivity, getString(R.string.clear_cache_failed))
                    }
                }
            })
            dialog.show()
        }

        findViewById<Button>(R.id.btn_logout).setOnClickListener {
            val dialog = CancelOrOkDialog(this, getString(R.string.sure_logout_current_user))
            dialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                override fun onOkClickListener() {
                    logout()
                }
            })
            dialog.show()
        }

    }

    /**
     * Sends only the stored USER_ID, with no desired value, and mirrors the returned isPush into
     * both the switch and PUSH_SETTING. CheckResult is suppressed because the Disposable is not
     * kept; bindToLifecycle ends the request with the activity.
     */
    @SuppressLint("CheckResult")
    private fun setPushState() {
        showLoading()
        val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        RetrofitHelper.getUserApi()
                .userPushSetting(userId)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ResultEntity> {
                    hideLoading()
                    // Only 0 and 1 are handled, so any other isPush value leaves the switch and
                    // the saved flag unchanged.
                    when (it.data.isPush) {
                        // 关闭推送
                        0 -> {
                            findViewById<Switch>(R.id.switch_push_setting).isChecked = false
                            SPUtils.putBoolean(MyApplication.getInstance(), "PUSH_SETTING", false)
                        }
                        // 开启推送
                        1 -> {
                            findViewById<Switch>(R.id.switch_push_setting).isChecked = true
                            SPUtils.putBoolean(MyApplication.getInstance(), "PUSH_SETTING", true)
                        }
                    }
                }, Consumer<Throwable> {
                    // On failure only the loading indicator is hidden, after the error has passed
                    // through the handleGlobalError transformer.
                    hideLoading()
                })
    }

    /**
     * Runs from the logout dialog's OK button and sends USER_ID and TOKEN to the server; local
     * session teardown happens only on a successful response.
     */
    @SuppressLint("CheckResult")
    internal fun logout() {
        showLoading()
        val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        val token = SPUtils.getString(MyApplication.getInstance(), "TOKEN")
        RetrofitHelper.getUserApi()
                .logout(userId, token)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<EmptyEntity> {
                    hideLoading()
                    // The chat client is logged out with false before navigation and the clearing
                    // of preferences.
                    EMClient.getInstance().logout(false)
                    // Here intent is the activity's own launch intent from getIntent, not the
                    // local one in initData, and it is retargeted to LoginActivity.
                    startActivity(intent.setClass(this, LoginActivity::class.java))
                    // Preferences are cleared only after USER_ID and TOKEN were read above for the
                    // request.
                    SPUtils.clear(MyApplication.getInstance())
                    EventBus.getDefault().post(ShowHomeFragmentEvent())
                    finish()
                }, Consumer<Throwable> {
                    hideLoading()
                    // On failure nothing local is torn down, and the user sees the error message
                    // as a toast.
                    CommonUtil.toast(this, it.message)
                })

    }

}
