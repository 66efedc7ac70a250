/*
 * Feeds a ViewPager a fixed list of fragments with a matching tab title for each page. The page
 * count comes from fragments alone.
 */
package com.app.tanyuan.module.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * @Describe:
 * 个人主页 - FragmentPagerAdapter
 */
class HomePageAdapter(fm: FragmentManager, private val titles: Array<String>, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // titles is indexed by the same position, so it must hold at least as many entries as
        // fragments or this call throws.
        return titles[position]
    }

}
