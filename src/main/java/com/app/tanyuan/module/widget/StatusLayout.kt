/*
 * A FrameLayout that covers content with one of three placeholders: loading, error or empty. All
 * three come from one inflated layout. chagePageStatus switches between them. NORMAL hides the
 * whole layout, and every other state shows it with only the matching placeholder visible. A tap
 * on the error view's reload control calls the listener given to setOnRetryClickListener, or does
 * nothing if none was given. The text properties read and write the error and empty labels
 * directly.
 */
package com.app.tanyuan.module.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.app.tanyuan.R

class StatusLayout : FrameLayout {
    private lateinit var loadingView: LoadingView
    private lateinit var errorView: ErrorPlaceholderView
    private lateinit var emtpyView: LinearLayout

    private lateinit var ivError: ImageView
    private lateinit var tvErrorInfo: TextView
    private lateinit var tvEmpty: TextView
    /**
     * Stays null until setOnRetryClickListener is called, so reload taps are ignored before then.
     */
    private var listener: IOnRetryClickListener? = null

    enum class PageState {
        NORMAL, LOADING, ERROR, EMPTY
    }

    /**
     * Every constructor calls init, so the child views exist however the layout is created.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defstyleAttr: Int) : super(context, attrs, defstyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        // The layout is inflated with attachToRoot false and added below with addView. Its root
        // layout params are still built for this FrameLayout.
        val rootView: View = LayoutInflater.from(context).inflate(R.layout.layout_common_loading_view, this, false)
        loadingView = rootView.findViewById(R.id.loading_view) as LoadingView
        errorView = rootView.findViewById(R.id.error_view) as ErrorPlaceholderView
        emtpyView = rootView.findViewById(R.id.ll_empty_layout) as LinearLayout
        ivError = errorView.findViewById(R.id.iv_error) as ImageView
        tvErrorInfo = errorView.findViewById(R.id.tv_error) as TextView
        tvEmpty = emtpyView.findViewById(R.id.tv_empty_content) as TextView
        // The listener field is read at tap time, not at setup, so the listener can be registered
        // or replaced after construction.
        errorView.setOnClickReloadListener(object : ErrorPlaceholderView.IOnClickReloadListener {
            override fun clickReload() {
                listener?.onRetryClick()
            }
        })
        addView(rootView)
    }

    /**
     * NORMAL only hides this container and leaves the children as they were. Each other branch
     * sets all three children, so the container never shows a stale mix.
     */
    fun chagePageStatus(pageState: PageState) {
        when (pageState) {
            PageState.NORMAL -> {
                if (visibility == View.VISIBLE) {
                    visibility = View.GONE
                }
            }
            PageState.LOADING -> {
                if (visibility == View.GONE) {
                    visibility = View.VISIBLE
                }
                if (loadingView.visibility == View.GONE) {
                    loadingView.visibility = View.VISIBLE
                }
                if (errorView.visibility == View.VISIBLE) {
                    errorView.visibility = View.GONE
                }
                if (emtpyView.visibility == View.VISIBLE) {
                    emtpyView.visibility = View.GONE
                }
            }
            PageState.ERROR -> {
                if (visibility == View.GONE) {
                    visibility = View.VISIBLE
                }
                if (loadingView.visibility == View.VISIBLE) {
                    loadingView.visibility = View.GONE
                }
                if (errorView.visibility == View.GONE) {
                    errorView.visibility = View.VISIBLE
                }
                if (emtpyView.visibility == View.VISIBLE) {
                    emtpyView.visibility = View.GONE
                }
            }
            PageState.EMPTY -> {
                if (visibility == View.GONE) {
                    visibility = View.VISIBLE
                }
                if (loadingView.visibility == View.VISIBLE) {
                    loadingView.visibility = View.GONE
                }
                if (errorView.visibility == View.VISIBLE) {
                    errorView.visibility = View.GONE
                }
                if (emtpyView.visibility == View.GONE) {
                    emtpyView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * A null assigned here reads back as an empty string, because the getter converts the
     * TextView's text. The JvmName keeps the setter's JVM signature apart from the setErrorText
     * function, which would clash with it.
     */
    @set:JvmName("errorText") var errorText: String? get() = tvErrorInfo.text.toString(); set(v) = setErrorText(v)
    @set:JvmName("emptyText") var emptyText: String? get() = tvEmpty.text.toString(); set(v) = setEmptyText(v)
    /**
     * Renamed on the JVM for the same reason: the getter would otherwise clash with getErrorImg().
     */
    @get:JvmName("errorImg") val errorImg: ImageView get() = ivError

    fun setErrorText(text: String?) {
        tvErrorInfo.text = text
    }

    fun getErrorImg(): ImageView {
        return ivError
    }

    fun setEmptyText(text: String?) {
        tvEmpty.text = text
    }

    fun setOnRetryClickListener(listener: IOnRetryClickListener) {
        this.listener = listener
    }

    /**
     * As a fun interface it can be passed as a Kotlin lambda.
     */
    fun interface IOnRetryClickListener {
        fun onRetryClick()
    }
}
