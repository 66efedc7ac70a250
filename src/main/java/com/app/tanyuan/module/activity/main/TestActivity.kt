/*
 * Sends the text typed into et_test_body, unchanged, as the request body of getUserApi().test. It
 * then prints the reply's code and message, or the error message if the call fails.
 */
package com.app.tanyuan.module.activity.main

import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.RxGlobalErrorUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_test.*
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Debug screen (five taps on the version in About): posts the typed JSON to the server's "login"
 * test endpoint and shows the reply.
 */
class TestActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_test

    override fun initData() {
        tv_title.text = "测试"
        iv_back.setOnClickListener { finish() }
        btn_test_send.setOnClickListener {
            // The text is sent exactly as typed; the media type is JSON whatever the box contains.
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), et_test_body.text.toString())
            // The loading indicator is hidden on both the success path and the error path.
            showLoading()
            RetrofitHelper.getUserApi().test(body)
                    .subscribeOn(Schedulers.io())
                    .compose(bindToLifecycle())
                    .compose(RxGlobalErrorUtils.handleGlobalError(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        hideLoading()
                        tv_test_result.text = "${it.code} ${it.message}"
                    }, {
                        hideLoading()
                        tv_test_result.text = it.message
                    })
        }
    }
}
