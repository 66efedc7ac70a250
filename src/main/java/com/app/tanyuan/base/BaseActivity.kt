package com.app.tanyuan.base

import android.os.Bundle
import com.app.tanyuan.R
import com.app.tanyuan.module.dialog.LoadingDialog
import com.gyf.barlibrary.ImmersionBar
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

abstract class BaseActivity : RxAppCompatActivity() {

    lateinit var immersionBar: ImmersionBar
    private var loadingDialog: LoadingDialog? = null

    /**
     * Layout resource passed to setContentView in onCreate.
     */
    abstract fun setLayoutId(): Int

    /** Runs once from onCreate, after the layout is set and immersionBar is ready. */
    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        immersionBar = ImmersionBar.with(this)
        initImmersionBar()
        initData()
    }

    /** Default bar: a white status bar with dark icons, content laid out below it. */
    open fun initImmersionBar() {
        immersionBar.fitsSystemWindows(true).statusBarColor(R.color.white).statusBarDarkFont(true).init()
    }

    /** Shows the single modal loading dialog; calling it again while shown does nothing. */
    fun showLoading() {
        // No dialog once the activity is finishing, since its window may be going away.
        if (isFinishing) return
        val dialog = loadingDialog ?: LoadingDialog(this).also { loadingDialog = it }
        if (!dialog.isShowing) dialog.show()
    }

    /** Safe when nothing is showing. */
    fun hideLoading() {
        loadingDialog?.let { if (it.isShowing) it.dismiss() }
    }

    override fun onDestroy() {
        // Dismissed before the window is torn down so the dialog is not leaked.
        hideLoading()
        // If onCreate failed before immersionBar was assigned, reading it would throw.
        if (::immersionBar.isInitialized) immersionBar.destroy()
        super.onDestroy()
    }
}
