package com.app.tanyuan.module.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Error state of StatusLayout (children iv_error and tv_error come from the layout); a tap anywhere
 * on it asks for a reload.
 */
class ErrorPlaceholderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var listener: IOnClickReloadListener? = null

    init {
        setOnClickListener { listener?.clickReload() }
    }

    fun setOnClickReloadListener(listener: IOnClickReloadListener) {
        this.listener = listener
    }

    interface IOnClickReloadListener {
        fun clickReload()
    }
}
