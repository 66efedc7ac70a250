/*
 * Hosts three follow lists as tabs over a ViewPager: schools, early-education institutions and
 * questions. Each page is an AttentionFragment created with its own type constant. Titles and
 * fragments are paired by index, so their order must stay aligned. The pager adapter is assigned
 * before the tab layout is bound to the pager.
 */
package com.app.tanyuan.module.activity.mine

import android.support.v4.app.Fragment

import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.module.adapter.HomePageAdapter
import com.app.tanyuan.module.fragment.inner.AttentionFragment
import com.flyco.tablayout.SlidingTabLayout

import kotlinx.android.synthetic.main.activity_my_attention.*

class MyAttentionActivity : BaseActivity() {
    private val fragments = arrayListOf<Fragment>()

    override fun initData() {
        tv_title.text = getString(R.string.my_attention)
        iv_back.setOnClickListener {
            finish()
        }

        val tabTitle = arrayOf(
            getString(R.string.school),
            getString(R.string.institution_for_early_education),
            getString(R.string.question)
        )
        val schoolFragment = AttentionFragment.newInstance(AttentionFragment.myAttentionSchool)
        val educationFragment = AttentionFragment.newInstance(AttentionFragment.myAttentionEducation)
        val questionFragment = AttentionFragment.newInstance(AttentionFragment.myAttentionQuestion)
        fragments.add(schoolFragment)
        fragments.add(educationFragment)
        fragments.add(questionFragment)

        val pagerAdapter = HomePageAdapter(supportFragmentManager, tabTitle, fragments)
        val tabLayout = findViewById<SlidingTabLayout>(R.id.tab_my_attention)
        vp_my_attention.adapter = pagerAdapter
        // A limit equal to the page count (3) keeps every fragment alive, so switching tabs does
        // not recreate them.
        vp_my_attention.offscreenPageLimit = this.fragments.size
        tabLayout.setViewPager(vp_my_attention)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_my_attention
    }
}
