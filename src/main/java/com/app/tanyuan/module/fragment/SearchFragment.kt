/*
 * Search screen fragment that only supplies its layout; it does no view setup and loads no data.
 */
package com.app.tanyuan.module.fragment

import android.os.Bundle
import android.view.View
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseFragment

/**
 * 搜索
 */
class SearchFragment : BaseFragment() {
    override fun initView(view: View?) {
    }

    override fun setFragmentLayoutId(): Int {
        return R.layout.fragment_search
    }

    override fun initData(savedInstanceState: Bundle?) {
    }
}
