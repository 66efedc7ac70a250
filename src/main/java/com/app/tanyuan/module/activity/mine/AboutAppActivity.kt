/*
 * Shows the app name and version, opens a test screen after five taps on tv_test, and asks the
 * server whether a newer build exists. getApkInfo sends the local version code. When
 * find_new_version is 1 it hands download-only parameters to AllenChecker; otherwise it shows a
 * toast saying the app is current. A loading indicator is shown before the request and hidden on
 * both success and error.
 */
package com.app.tanyuan.module.activity.mine

import android.content.Intent

import com.allenliu.versionchecklib.core.AllenChecker
import com.allenliu.versionchecklib.core.VersionParams
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.module.activity.main.TestActivity
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_about_app.*

class AboutAppActivity : BaseActivity() {


    override fun setLayoutId(): Int = R.layout.activity_about_app

    // Counts taps on tv_test. It resets to 0 on the fifth tap, so every further five taps open
    // TestActivity again.
    var testCount: Int = 0

    override fun initData() {
        tv_title.text = getString(R.string.about_app)
        iv_back.setOnClickListener { finish() }
        tv_app_version.text = "${getString(R.string.app_name)}V${CommonUtil.getLocalVersionName(this)}"
        tv_test.setOnClickListener {
            testCount++
            if (testCount == 5) {
                testCount = 0
                startActivity(Intent(this@AboutAppActivity, TestActivity::class.java))
            }
        }
        tv_check_version.setOnClickListener {
            getApkInfo()
        }
    }

    /**
     * 获取apk信息
     */
    private fun getApkInfo() {
        showLoading()
        val localVersionCode = CommonUtil.getLocalVersionCode(this)
        RetrofitHelper.getHomeApi().getAPkInfo(localVersionCode)
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .compose(RxGlobalErrorUtils.handleGlobalError(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                       hideLoading()
                       if (it.data.find_new_version == 1) {
                           val builder = VersionParams.Builder().setOnlyDownload(true).setDownloadUrl(it.data.download_url).setTitle("检测到新版本").setUpdateMsg(it.data.update_log)
                           // When is_show_guide is 1, forced redownload and a download-failure
                           // dialog are added on top of the title, update log and URL.
                           if (it.data.is_show_guide == 1) {
                               builder.setForceRedownload(true)
                               builder.setShowDownLoadFailDialog(true)
                           }
                           AllenChecker.startVersionCheck(application, builder.build())
                       } else {
                           CommonUtil.toast(this, "您已是最新版本")
                       }
                   }, {
                       // On error only the loading indicator is hidden here; this block shows no
                       // toast.
                       hideLoading()
                   })
    }
}
