package com.app.tanyuan.module.activity.main

import android.content.Context
import android.content.Intent
import android.view.View
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.module.adapter.BannerPageAdapter
import com.app.tanyuan.utils.SPUtils
import kotlinx.android.synthetic.main.activity_first_banner.*

/**
 * Intro pages shown on the first launch. The button on the last page stores IS_FIRST=false in the
 * open-data store (which logout does not clear) and moves on to the main screen.
 */
class FirstBannerActivity : BaseActivity() {

    companion object {
        fun startFirstBannerActivity(context: Context) {
            context.startActivity(Intent(context, FirstBannerActivity::class.java))
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_first_banner

    override fun initData() {
        // A transparent status bar without fitting system windows lets the coloured pages draw
        // underneath it.
        immersionBar.transparentStatusBar().fitsSystemWindows(false).init()
        // The app ships no intro artwork, so the pages are plain panels in the app's colours.
        val pages = arrayListOf(R.color.color_FF6F00, R.color.color_1CCFAB, R.color.color_7FD2ED)
        vp_first_banner.adapter = BannerPageAdapter(this, pages, View.OnClickListener {
            SPUtils.putBooleanOpenData(MyApplication.getInstance(), "IS_FIRST", false)
            MainActivity.startMainActivity(this)
            // Finishing removes the intro from the back stack, so Back on the main screen never
            // returns to it.
            finish()
        })
    }
}
