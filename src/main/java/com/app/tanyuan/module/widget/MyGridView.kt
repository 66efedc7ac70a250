package com.app.tanyuan.module.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.GridView

/**
 * GridView for use inside scrolling parents: it measures to the full height of all its rows.
 */
class MyGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GridView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
