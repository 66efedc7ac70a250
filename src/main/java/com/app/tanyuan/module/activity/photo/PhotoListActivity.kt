/*
 * Shows a screen with a back button and three tabbed pages, each a DynamicPhotoFragment built with
 * a different type constant. The pages sit in a ViewPager that is linked to a SlidingTabLayout.
 * Titles and fragments are passed in the same order, so each tab title matches its page.
 */
package com.app.tanyuan.module.activity.photo

import android.content.Context
import android.content.Intent
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.TextView
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.module.adapter.HomePageAdapter
import com.app.tanyuan.module.fragment.inner.DynamicPhotoFragment
import com.flyco.tablayout.SlidingTabLayout

class PhotoListActivity : BaseActivity() {
    override fun initData() {
        val titleName = findViewById<TextView>(R.id.tv_title)
        titleName.text = getString(R.string.dynamic_photo)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        val dynamicPhotoFragment = DynamicPhotoFragment.newInstance(DynamicPhotoFragment.dynamicPhotoType)
        val myVoiceFragment = DynamicPhotoFragment.newInstance(DynamicPhotoFragment.myVoiceType)
        val myGalleryFragment = DynamicPhotoFragment.newInstance(DynamicPhotoFragment.myGalleryType)
        val titles = arrayOf(getString(R.string.dynamic_photo), getString(R.string.my_voice), getString(R.string.my_gallery))
        val fragmentList = ArrayList<DynamicPhotoFragment>(3)
        fragmentList.add(dynamicPhotoFragment)
        fragmentList.add(myVoiceFragment)
        fragmentList.add(myGalleryFragment)
        // The titles array and fragmentList must stay the same length and order, or tabs get the
        // wrong labels.
        val pagerAdapter = HomePageAdapter(supportFragmentManager, titles, fragmentList)
        findViewById<ViewPager>(R.id.vp_my_dynamic_photo).adapter = pagerAdapter
        // A limit equal to the page count (3) keeps all three fragments alive once created,
        // instead of destroying those away from the current page.
        findViewById<ViewPager>(R.id.vp_my_dynamic_photo).offscreenPageLimit = fragmentList.size
        // The adapter must already be set here, since the tabs are built from it.
        findViewById<SlidingTabLayout>(R.id.tab_my_dynamic_photo).setViewPager(findViewById(R.id.vp_my_dynamic_photo))
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_photo_list
    }

    companion object {
        val UPLOAD_RECORD = 0x65

        fun startPhotoListActivity(context: Context) {
            val intent = Intent(context, PhotoListActivity::class.java)
            // If this activity is already in the task, the activities above it are cleared instead
            // of another copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }
}
