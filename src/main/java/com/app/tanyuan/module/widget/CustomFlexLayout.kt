package com.app.tanyuan.module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.app.tanyuan.utils.CommonUtil

/**
 * Lays its children (tag views) left to right and wraps to a new row when one does not fit, with a
 * small gap between tags and rows.
 */
class CustomFlexLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    private val space = CommonUtil.dp2px(context, 6f).toInt()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        for (i in 0 until childCount) measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val size = flow(if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else width, false)
        setMeasuredDimension(resolveSize(size[0], widthMeasureSpec), resolveSize(size[1], heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        flow(r - l, true)
    }

    /**
     * Walks the children in order and returns the used width and height; places them when place
     * is true.
     */
    private fun flow(width: Int, place: Boolean): IntArray {
        val maxRight = width - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            if (x > paddingLeft && x + child.measuredWidth > maxRight) {
                x = paddingLeft
                y += lineHeight + space
                lineHeight = 0
            }
            if (place) child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth
            widest = Math.max(widest, x)
            x += space
            lineHeight = Math.max(lineHeight, child.measuredHeight)
        }
        return intArrayOf(widest + paddingRight, y + lineHeight + paddingBottom)
    }
}
