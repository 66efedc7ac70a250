/*
 * Shows a web page for a given link in a full-screen WebView with a transparent status bar. The
 * link arrives as an intent extra, which startPhotoShowActivity sets. initData then turns on a
 * loading state, configures the WebView and loads the link. The loading state is cleared once a
 * page finishes loading. Page scripts can call a small bridge object whose methods only log their
 * arguments, and the WebView is destroyed together with the activity.
 */
package com.app.tanyuan.module.activity.photo

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.module.widget.StatusLayout
import kotlinx.android.synthetic.main.activity_photo_show.*

class PhotoShowActivity : BaseActivity() {
    // Log tag used by the bridge methods in JumpClass.
    private val TAG = "PhotoShowActivity"

    companion object {
        val LINK = "link"
        /**
         * Callers should launch this screen only through this helper, so that the extra key read
         * in initData always matches LINK.
         */
        fun startPhotoShowActivity(context: Context, link: String) {
            val intent = Intent(context, PhotoShowActivity::class.java)
            intent.putExtra(LINK, link)
            context.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_photo_show
    }

    override fun initData() {
        immersionBar
            .transparentStatusBar()
            .statusBarDarkFont(true)
            .fitsSystemWindows(false)
            .init()
        iv_back_show.setOnClickListener { finish() }
        var link = intent.getStringExtra(LINK)
        // A non-empty link gets "&isClear=1" appended as one more query parameter, so "id=5"
        // becomes "id=5&isClear=1". This assumes the link already carries a query string.
        if (!TextUtils.equals(link, "")){
            link += "&isClear=1"
        }
        // The loading state is shown before the WebView is set up and stays until onPageFinished
        // switches it back to NORMAL.
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        val webSettings = web_show.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.allowFileAccess = true
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false
        webSettings.savePassword = false
        webSettings.useWideViewPort = true
        webSettings.setSupportMultipleWindows(true)
        webSettings.loadWithOverviewMode = true
        webSettings.setAppCacheEnabled(false)
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.domStorageEnabled = true
        webSettings.setGeolocationEnabled(true)
        webSettings.loadsImagesAutomatically = true
        webSettings.mediaPlaybackRequiresUserGesture = false
        // Page scripts reach JumpClass as the global "android". Only its @JavascriptInterface
        // methods can be called from the page.
        web_show.addJavascriptInterface(JumpClass(this), "android")
        web_show.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // keep navigation inside this WebView
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(
                view: WebView?,
                url: String?
            ) {
                super.onPageFinished(view, url)
                // This runs after every page that finishes loading, including later navigations,
                // so the page is set back to NORMAL each time.
                status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
            }
        }
        web_show.loadUrl(link)
    }

    // The WebView calls these methods on its own background thread rather than the UI thread, so
    // any UI work added here would need to be posted to the main thread.
    inner class JumpClass(val context: Context) {
        @JavascriptInterface
        fun showNextStep(pageIndex: Int, title: String, content: String) {
            Log.e(TAG, "pageIndex:$pageIndex,title:$title")
        }

        @JavascriptInterface
        fun uploadPic(pageIndex: Int, picIndex: Int, scale: Float) {
            Log.e(TAG, "pageIndex:$pageIndex,picIndex:$picIndex,scale:$scale")
        }
    }

    // The WebView is destroyed after the base class's onDestroy so that it releases its resources
    // together with the activity.
    override fun onDestroy() {
        super.onDestroy()
        if (null != web_show) {
            web_show!!.destroy()
        }
    }
}
