/*
 * Uses the same bottom-menu layout as BottomMoreTipDialog, shown full width at the bottom, with
 * its first two entries relabelled as share targets. A target closes the sheet even when no
 * listener is set. The cancel entry closes it without calling the listener.
 */
package com.app.tanyuan.module.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.app.tanyuan.R

/**
 * Bottom sheet offering WeChat friends or WeChat moments; a choice closes it and is passed to the
 * listener, which ShareUtil sets after show().
 */
class ShareDialog(activity: Activity) : Dialog(activity) {

    private var listener: IClickListener? = null

    init {
        setContentView(R.layout.dialog_bottom_menu)
        // A transparent window background leaves only the layout's own shape visible.
        window!!.setBackgroundDrawable(ColorDrawable(0))
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.gravity = Gravity.BOTTOM
        // Reassigning the attributes applies the full width and bottom gravity.
        window!!.attributes = lp
        val tvWechat = findViewById<TextView>(R.id.tv_menu_first)
        // The labels are fixed strings rather than resources.
        tvWechat.text = "微信好友"
        tvWechat.setOnClickListener {
            dismiss()
            listener?.onClickWechat()
        }
        val tvCircle = findViewById<TextView>(R.id.tv_menu_second)
        tvCircle.text = "微信朋友圈"
        tvCircle.setOnClickListener {
            dismiss()
            listener?.onClickWechatCircle()
        }
        // Cancel only closes the sheet and never reaches the listener.
        findViewById<View>(R.id.tv_menu_cancel).setOnClickListener { dismiss() }
    }

    fun setOnItemClickListener(listener: IClickListener) {
        this.listener = listener
    }

    interface IClickListener {
        fun onClickWechat()
        fun onClickWechatCircle()
    }
}
