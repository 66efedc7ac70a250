/*
 * Shows the shared bottom-menu layout as a full-width dialog pinned to the bottom. Its first two
 * entries are relabelled as delete and report, and their taps go to a single listener. After
 * construction, the only state that changes is the delete entry's visibility.
 */
package com.app.tanyuan.module.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.app.tanyuan.R

/**
 * Bottom sheet with "delete" (only when showTvDelete(true)) and "report"; callers dismiss it in
 * their callbacks. Cancel just closes it.
 */
class BottomMoreTipDialog(context: Context) : Dialog(context) {

    private var listener: IClickListener? = null
    private val tvDelete: TextView

    init {
        setContentView(R.layout.dialog_bottom_menu)
        // A transparent window background leaves only the layout's own shape visible.
        window!!.setBackgroundDrawable(ColorDrawable(0))
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.gravity = Gravity.BOTTOM
        // Reassigning the attributes applies the full width and bottom gravity.
        window!!.attributes = lp
        tvDelete = findViewById(R.id.tv_menu_first)
        tvDelete.text = context.getString(R.string.delete)
        val tvReport = findViewById<TextView>(R.id.tv_menu_second)
        tvReport.text = context.getString(R.string.report)
        // With no listener set, a tap does nothing and the sheet stays open.
        tvDelete.setOnClickListener { listener?.onClickDelete() }
        tvReport.setOnClickListener { listener?.onClickReport() }
        findViewById<View>(R.id.tv_menu_cancel).setOnClickListener { dismiss() }
    }

    fun showTvDelete(isShow: Boolean) {
        // GONE takes the row out of the layout entirely, so the sheet shrinks rather than leaving
        // a gap.
        tvDelete.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setOnItemClickListener(listener: IClickListener) {
        this.listener = listener
    }

    interface IClickListener {
        fun onClickDelete()
        fun onClickReport()
    }
}
