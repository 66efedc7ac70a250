/*
 * Base for fragments whose subclass names a layout and then sets itself up. onCreateView inflates
 * setFragmentLayoutId without attaching it to the container. onViewCreated then calls initView
 * before initData, so initData can use views already bound.
 */
package com.app.tanyuan.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.trello.rxlifecycle2.components.support.RxFragment

abstract class BaseFragment : RxFragment() {

    abstract fun setFragmentLayoutId(): Int

    abstract fun initView(view: View?)

    /** Runs once per created view, after it exists. */
    abstract fun initData(savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(setFragmentLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before initData so views are set up by the time data is loaded into them.
        initView(view)
        initData(savedInstanceState)
    }
}
