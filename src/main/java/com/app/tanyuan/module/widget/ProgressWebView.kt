/*
 * A WebView that draws its own horizontal progress bar as a child view, 8 pixels tall, across the
 * top of the page. The constructor adds the bar and installs an inner chrome client that fills the
 * bar as a page loads and hides it once loading finishes. Scroll callbacks move the bar by the
 * scroll offsets. Assigning another webChromeClient later replaces this one, and the bar then
 * stops updating.
 */
package com.app.tanyuan.module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AbsoluteLayout
import android.widget.LinearLayout
import android.widget.ProgressBar

class ProgressWebView@JvmOverloads constructor(context: Context, attr: AttributeSet) : WebView(context, attr) {
    private val mProgressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)

    init {
        // The height of 8 is in raw pixels, not dp, so the bar looks thinner on denser screens.
        mProgressBar.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8)
        addView(mProgressBar)
        webChromeClient = WebChromeClient()
    }

    // Keeps the progress bar pinned to the visible top edge while the page scrolls
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        val params: AbsoluteLayout.LayoutParams = mProgressBar.layoutParams as AbsoluteLayout.LayoutParams
        // The scroll offsets become the bar's position: after scrolling down 300 px, y is 300.
        params.x = l
        params.y = t
        mProgressBar.layoutParams = params as ViewGroup.LayoutParams?
        super.onScrollChanged(l, t, oldl, oldt)
    }

    inner class WebChromeClient : android.webkit.WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // At 100 the bar is hidden. When the next load reports less than 100, the else branch
            // makes it visible again.
            if (newProgress == 100) {
                mProgressBar.visibility = View.GONE
            } else {
                if (mProgressBar.visibility == View.GONE) mProgressBar.visibility = View.VISIBLE
                mProgressBar.progress = newProgress
            }
            super.onProgressChanged(view, newProgress)
        }
    }
}
