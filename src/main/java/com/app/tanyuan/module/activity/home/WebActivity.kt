/*
 * Shows a web page in a WebView wrapped by a status layout, choosing what to load from the
 * launching intent's extras. The companion's start method writes the type and url extras that
 * initData reads back. For the invite type, the passed url is replaced by a share page built from
 * the stored mobile number, and a header action opens the friend-invite screen. Back presses walk
 * the page history before closing, and the WebView is destroyed together with the activity.
 */
package com.app.tanyuan.module.activity.home

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.module.activity.message.InviteFriendActivity
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.utils.SPUtils

import kotlinx.android.synthetic.main.activity_invite_activity.*

class WebActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_invite_activity
    }

    companion object {

        /**
         * Type codes compared against the activityType extra in initData; ACTIVITY_TYPE and URL
         * below are the extra keys the start method writes.
         */
        val inviteActivity = 0
        var bannerActivity = 1
            private set
        var ACTIVITY_TYPE = "activityType"
            private set
        var URL = "url"
            private set

        /**
         * Callers pass one of the type codes; for the invite type the url argument is ignored
         * because initData rebuilds the address.
         */
        fun startInviteActivityActivity(context: Context, activityType: Int, url: String) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra(ACTIVITY_TYPE, activityType)
            intent.putExtra(URL, url)
            context.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (web_invite != null) {
            web_invite.destroy()
        }
    }

    override fun onBackPressed() {
        // Back steps through the page history first, so only a back press with no earlier page
        // closes the screen.
        if (web_invite.canGoBack()) {
            web_invite.goBack()
        } else {
            finish()
        }
    }

    override fun initData() {
        iv_back.setOnClickListener{finish()}
        // A missing extra yields 0, which equals inviteActivity, so an intent without a type is
        // handled as the invite page.
        val activityType = intent.getIntExtra(ACTIVITY_TYPE, 0)
        var activityUrl = intent.getStringExtra(URL)
        if (activityType == inviteActivity) {
            //去邀请好友
            tv_right.text = "去邀请好友"
            tv_right.visibility = View.VISIBLE
            tv_right.setTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
            tv_right.setOnClickListener {
                InviteFriendActivity.startInviteFriendActivity(this)
            }
            // The mobile number read from preferences under "MOBILE" is appended as the query
            // value, e.g. a stored 13800000000 ends the address with "mobile=13800000000".
            activityUrl = "http://share.example/index.html#/invite?mobile=" + SPUtils.getString(MyApplication.getInstance(), "MOBILE")
        } else if(activityType == bannerActivity){
        }
        val settings = web_invite.settings
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        // File access is switched off, so loaded pages cannot read local files through file URLs.
        settings.allowFileAccess = false
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        settings.setSupportZoom(false)
        settings.builtInZoomControls = false
        settings.savePassword = false
        settings.useWideViewPort = true
        settings.setSupportMultipleWindows(true)
        settings.loadWithOverviewMode = true
        settings.setAppCacheEnabled(false)
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.domStorageEnabled = true
        settings.setGeolocationEnabled(true)
        settings.loadsImagesAutomatically = true
        web_invite.webViewClient = object : WebViewClient() {
            // Every navigation is loaded into this same WebView and reported as handled, so links
            // stay inside the screen instead of opening another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Clears the loading state set before loadUrl; it also runs for pages reached by
                // later navigation.
                status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
            }
        }

        // Set before loading so the loading view shows until onPageFinished switches it back to
        // normal.
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)

        web_invite.loadUrl(activityUrl)
    }
}
