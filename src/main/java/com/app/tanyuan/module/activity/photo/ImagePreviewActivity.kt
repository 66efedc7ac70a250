/*
 * Pages through a list of image links in a ViewPager, starting at the given position, with an
 * n/total counter kept in step by a page-change listener. ImageViewPagerAdapter reports both
 * gestures through one listener: a tap finishes the activity, and a long press passes that page's
 * link to ShareUtil.
 */
package com.app.tanyuan.module.activity.photo

import android.content.Context
import android.content.Intent
import android.support.v4.view.ViewPager
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.module.adapter.ImageViewPagerAdapter
import com.app.tanyuan.utils.ShareUtil
import kotlinx.android.synthetic.main.activity_image_preview.*

/**
 * Full-screen pager over image links, opened at the given position. A tap closes it; a long press
 * offers to share that image.
 */
class ImagePreviewActivity : BaseActivity() {

    companion object {
        val IMAGE_LIST = "IMAGE_LIST"
        val POSITION = "POSITION"
        fun startImagePreviewActivity(context: Context?, imageList: ArrayList<String>, position: Int) {
            context?.startActivity(Intent(context, ImagePreviewActivity::class.java)
                    .putStringArrayListExtra(IMAGE_LIST, imageList).putExtra(POSITION, position))
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_image_preview

    override fun initData() {
        // The pager draws under a transparent status bar with light icons.
        immersionBar.transparentStatusBar().fitsSystemWindows(false).statusBarDarkFont(false).init()
        // A missing extra gives an empty pager with the counter showing 1/0.
        val imageList = intent.getStringArrayListExtra(IMAGE_LIST) ?: arrayListOf()
        val adapter = ImageViewPagerAdapter(this, imageList)
        adapter.setOnLongClickListener(object : ImageViewPagerAdapter.IOnClickListener {
            override fun clickListener() {
                finish()
            }

            override fun longClickListener(position: Int) {
                ShareUtil.shareImage(this@ImagePreviewActivity, imageList[position])
            }
        })
        vp_image_preview.adapter = adapter
        vp_image_preview.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The counter is 1-based: page index 2 of 5 shows 3/5.
                tv_image_index.text = "${position + 1}/${imageList.size}"
            }
        })
        val position = intent.getIntExtra(POSITION, 0)
        vp_image_preview.currentItem = position
        // Set directly as well, because onPageSelected does not fire when the starting page is
        // already the current one (position 0).
        tv_image_index.text = "${position + 1}/${imageList.size}"
    }
}
