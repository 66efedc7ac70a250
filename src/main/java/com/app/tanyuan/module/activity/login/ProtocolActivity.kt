/*
 * Shows either the privacy terms or the user agreement in a WebView, chosen by an int extra passed
 * through startProtocolActivity. initData sets the title and WebView scaling, wires a retry
 * handler, then calls loadProtocol. loadProtocol fetches one result holding both texts and passes
 * it to setProtocol. The page status goes from LOADING to NORMAL on success or to ERROR on
 * failure, and retry repeats the same cycle.
 */
package com.app.tanyuan.module.activity.login

import android.content.Context
import android.content.Intent
import android.widget.ImageView

import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.mine.ResultEntity
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.RxGlobalErrorUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_protocol.*

class ProtocolActivity : BaseActivity() {

    // These two type values are the ones read back in initData and setProtocol; any other value
    // leaves the title unset and loads nothing.
    companion object {
        val private = 0
        val protocol = 1
        val TYPE = "type"
        fun startProtocolActivity(context: Context, type: Int) {
            val intent = Intent(context, ProtocolActivity::class.java)
            intent.putExtra(TYPE, type)
            context.startActivity(intent)
        }
    }

    private var type = 0

    override fun setLayoutId(): Int = R.layout.activity_protocol

    override fun initData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // A missing extra yields 0, which equals private, so the privacy terms are shown by
        // default.
        type = intent.getIntExtra(TYPE, 0)
        if (type == private) tv_title.text = "隐私条款"
        else if (type == protocol) tv_title.text = "探园协议"

        // A zoom of 200 renders text at twice its normal size.
        web_protocol.settings.textZoom = 200
        web_protocol.settings.useWideViewPort = true //将图片调整到适合webview的大小
        web_protocol.settings.loadWithOverviewMode = true // 缩放至屏幕的大小

        status_view.setOnRetryClickListener(object :StatusLayout.IOnRetryClickListener{
            override fun onRetryClick() {
                status_view.chagePageStatus(StatusLayout.PageState.LOADING)
                loadProtocol()
            }
        })


        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        loadProtocol()
    }

    private fun loadProtocol() {
        RetrofitHelper.getHomeApi()
                .appProtocol()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .subscribe(Consumer {
                    // The status becomes NORMAL even when setProtocol finds no text for the
                    // current type, which leaves the WebView blank.
                    status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                    setProtocol(it.data)
                },Consumer {
                    status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                })
    }

    private fun setProtocol(data: ResultEntity.DataBean) {
        // The response carries both texts; only the field matching type is used, and a null field
        // is skipped.
        if (type == private && data.privacy_policy!=null){
            setWebData(data.privacy_policy)
        }else if (type == protocol && data.ty_agreement!=null) {
            setWebData(data.ty_agreement)
        }
    }

    private fun setWebData(content: String) {
        // The content is an HTML string rather than a URL, so it is loaded as data with no base
        // URL.
        web_protocol.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)
    }

    override fun onDestroy() {
        super.onDestroy()
        web_protocol?.destroy()
    }
}
