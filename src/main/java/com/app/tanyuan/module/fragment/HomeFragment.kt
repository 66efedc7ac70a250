/*
 * Builds a two-page pager of HomeInnerFragment instances, titled from string resources, and links
 * it to the tab strip. The selected tab's title is styled at 18sp bold and the other at 14sp
 * normal. The initial styling matches page 0, and a page-change listener restyles both titles
 * whenever a page is selected.
 */
package com.app.tanyuan.module.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.View
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseFragment
import com.app.tanyuan.module.adapter.HomePageAdapter
import com.app.tanyuan.module.fragment.inner.HomeInnerFragment
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseFragment() {
    private val TAG = "HomeFragment"
    override fun setFragmentLayoutId() = R.layout.fragment_home

    override fun initData(savedInstanceState: Bundle?) {
        // Titles pair with fragmentList entries by index, so both must keep the same order: title
        // 0 labels schoolFragment and title 1 labels educationFragment.
        var title = arrayOf(this.getString(R.string.kindergarten), this.getString(R.string.institution_for_early_education))
        var schoolFragment = HomeInnerFragment.newInstance(HomeInnerFragment.schoolFragment)
        var educationFragment = HomeInnerFragment.newInstance(HomeInnerFragment.educationFragment)
        var fragmentList = ArrayList<HomeInnerFragment>()
        fragmentList.add(schoolFragment)
        fragmentList.add(educationFragment)
        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than in the host activity.
        var homePageAdapter = HomePageAdapter(childFragmentManager, title, fragmentList)
        vp_home.adapter = homePageAdapter
        /**
         * 修改Tab标题的字体大小和粗细
         */
        tab_home.setViewPager(vp_home)
        // This duplicates the p0 == 0 branch below, because ViewPager does not call onPageSelected
        // for the page shown at start.
        tab_home.getTitleView(0).textSize =18f
        tab_home.getTitleView(0).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        tab_home.getTitleView(1).textSize =14f
        tab_home.getTitleView(1).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        vp_home.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(p0: Int) {
                Log.e(TAG,"onPageSelected:"+p0)
                // Any position other than 0 takes the else branch; with exactly two pages that
                // means position 1 highlights the second title.
                if (p0==0){
                    tab_home.getTitleView(0).textSize =18f
                    tab_home.getTitleView(0).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    tab_home.getTitleView(1).textSize =14f
                    tab_home.getTitleView(1).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }else{
                    tab_home.getTitleView(0).textSize =14f
                    tab_home.getTitleView(0).typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    tab_home.getTitleView(1).textSize =18f
                    tab_home.getTitleView(1).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }

            }

        })
    }

    override fun initView(view: View?) {

    }
}
