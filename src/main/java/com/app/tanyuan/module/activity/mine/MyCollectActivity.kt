/*
 * Shows the user's collected items in seven tabs over a ViewPager. Six pages are CollectFragment
 * instances, each created with its own collect type, and the third page is a DynamicPhotoFragment.
 * tabTitle and fragments are paired by index, so adding or reordering a tab means changing both
 * lists together.
 */
package com.app.tanyuan.module.activity.mine

import android.support.v4.app.Fragment

import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.module.adapter.HomePageAdapter
import com.app.tanyuan.module.fragment.inner.CollectFragment
import com.app.tanyuan.module.fragment.inner.DynamicPhotoFragment
import com.flyco.tablayout.SlidingTabLayout

import kotlinx.android.synthetic.main.activity_my_collect.*

class MyCollectActivity : BaseActivity() {
    private val fragments = arrayListOf<Fragment>()

    override fun initData() {
        tv_title.text = getString(R.string.my_collect)
        iv_back.setOnClickListener {
            finish()
        }

        // Three titles are literal strings rather than string resources. Their position in this
        // array decides which fragment they label.
        val tabTitle = arrayOf(
            "幼儿园",
            getString(R.string.institution_for_early_education),
            "有声相册",
            getString(R.string.answer),
            getString(R.string.wonderful_active),
            "亲子乐园",
            getString(R.string.notice)
        )
        val fragment1 = CollectFragment.newInstance(CollectFragment.schoolCollectType)
        val fragment2 = CollectFragment.newInstance(CollectFragment.educationCollectType)
        // This tab uses a separate fragment type, so dynamicAlbumCollectType is never passed to
        // CollectFragment.
        val fragment3 = DynamicPhotoFragment.newInstance(DynamicPhotoFragment.dynamicPhotoCollectType)
        val fragment4 = CollectFragment.newInstance(CollectFragment.answerCollectType)
        val fragment5 = CollectFragment.newInstance(CollectFragment.activityCollectType)
        val fragment6 = CollectFragment.newInstance(CollectFragment.childCollectType)
        val fragment7 = CollectFragment.newInstance(CollectFragment.noticeCollectType)
        fragments.add(fragment1)
        fragments.add(fragment2)
        fragments.add(fragment3)
        fragments.add(fragment4)
        fragments.add(fragment5)
        fragments.add(fragment6)
        fragments.add(fragment7)

        val pagerAdapter = HomePageAdapter(supportFragmentManager, tabTitle, fragments)
        val tabLayout = findViewById<SlidingTabLayout>(R.id.tab_my_collect)
        vp_my_collect.adapter = pagerAdapter
        // With seven pages, a limit of 7 keeps every collect page in memory, so swiping between
        // tabs does not reload them.
        vp_my_collect.offscreenPageLimit = fragments.size
        // Bound after the adapter is assigned, since the tab strip reads its pages from the pager.
        tabLayout.setViewPager(vp_my_collect)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_my_collect
    }

}
