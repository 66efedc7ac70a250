package com.app.tanyuan.module.widget

import android.support.design.widget.AppBarLayout

/**
 * Reports the app bar as expanded, collapsed or in between (IDLE), once per change. A jump from
 * expanded straight to collapsed reports IDLE first, so the in-between look is always applied.
 */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    enum class State { EXPANDED, COLLAPSED, IDLE }

    private var currentState = State.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val state = when {
            verticalOffset == 0 -> State.EXPANDED
            Math.abs(verticalOffset) >= appBarLayout.totalScrollRange -> State.COLLAPSED
            else -> State.IDLE
        }
        if (state == currentState) return
        if (state == State.COLLAPSED && currentState == State.EXPANDED) onStateChanged(appBarLayout, verticalOffset, State.IDLE)
        currentState = state
        onStateChanged(appBarLayout, verticalOffset, state)
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout, offset: Int, state: State)
}
