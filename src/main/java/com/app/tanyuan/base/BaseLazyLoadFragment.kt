/*
 * Gates initData behind two conditions. viewReady is set by onViewCreated, and the visibility hint
 * comes from setUserVisibleHint. Both callbacks go through lazyLoad, so whichever arrives second
 * starts the load.
 */
package com.app.tanyuan.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.trello.rxlifecycle2.components.support.RxFragment

/**
 * For ViewPager pages: initData runs once per instance, the first time the view exists and the
 * page is visible.
 */
abstract class BaseLazyLoadFragment : RxFragment() {

    private var viewReady = false
    private var loaded = false

    abstract fun setFragmentLayoutId(): Int

    abstract fun initData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(setFragmentLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewReady = true
        lazyLoad()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        lazyLoad()
    }

    override fun onDestroyView() {
        // Cleared so a later visibility change cannot call initData while no view exists. loaded
        // stays true, so a recreated view does not load again.
        viewReady = false
        super.onDestroyView()
    }

    private fun lazyLoad() {
        // For example, if a visible hint arrives before the view, the first call fails on
        // viewReady and the call from onViewCreated passes.
        if (viewReady && userVisibleHint && !loaded) {
            // Set before initData, so a visibility change raised during initData finds loaded
            // already true and does not run it twice.
            loaded = true
            initData()
        }
    }

    /** Uses the hosting activity's loading dialog. */
    fun showLoading() {
        (activity as? BaseActivity)?.showLoading()
    }

    fun hideLoading() {
        (activity as? BaseActivity)?.hideLoading()
    }
}
