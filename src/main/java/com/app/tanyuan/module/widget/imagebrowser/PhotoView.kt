package com.app.tanyuan.module.widget.imagebrowser

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView

/**
 * ImageView that, once enable() is called, fits its image to the view and lets it be pinched
 * (1x to 4x) and dragged while zoomed. Taps and long presses still reach the click listeners.
 */
class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {

    private var zoomEnabled = false
    private val baseMatrix = Matrix()
    private val zoomMatrix = Matrix()
    private var scale = 1f
    private var lastX = 0f
    private var lastY = 0f
    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val factor = Math.max(1f, Math.min(4f, scale * detector.scaleFactor)) / scale
            scale *= factor
            zoomMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            applyMatrix()
            return true
        }
    })

    fun enable() {
        zoomEnabled = true
        scaleType = ScaleType.MATRIX
        fitImage()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Also called from ImageView's constructor, before this class's fields exist.
        if (zoomEnabled) fitImage()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (zoomEnabled) fitImage()
    }

    /** Centres the whole image in the view and drops any zoom. */
    private fun fitImage() {
        val d = drawable ?: return
        if (width == 0 || d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return
        baseMatrix.setRectToRect(RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
                RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        zoomMatrix.reset()
        scale = 1f
        applyMatrix()
    }

    private fun applyMatrix() {
        val m = Matrix(baseMatrix)
        m.postConcat(zoomMatrix)
        imageMatrix = m
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (zoomEnabled) {
            scaleDetector.onTouchEvent(event)
            if (event.actionMasked == MotionEvent.ACTION_MOVE && scale > 1f && !scaleDetector.isInProgress) {
                zoomMatrix.postTranslate(event.x - lastX, event.y - lastY)
                applyMatrix()
            }
            lastX = event.x
            lastY = event.y
            // While zoomed the pager must not take the drag for a page swipe.
            parent?.requestDisallowInterceptTouchEvent(scale > 1f)
        }
        return super.onTouchEvent(event)
    }
}
