/*
 * Inflates the more-option layout into a BasePopupWindow without show or dismiss animations and
 * exposes its share, edit and report rows, of which setEditShow can hide the edit row.
 */
package com.app.tanyuan.module.dialog

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout
import com.app.tanyuan.R
import razerdp.basepopup.BasePopupWindow

class MoreOptionPopup: BasePopupWindow {

    constructor(context: Context) : super(context)
    constructor(context: Context, width: Int, height: Int) : super(context, width, height)

    /**
     * These are lateinit and set in onCreateContentView, so they must not be read before the
     * content view exists.
     */
    lateinit var llShare: LinearLayout
    lateinit var llEdit: LinearLayout
    lateinit var llReport: LinearLayout

    override fun onCreateShowAnimation(): Animation? {
        return null
    }

    override fun onCreateDismissAnimation(): Animation? {
        return null
    }

    override fun onCreateContentView(): View {
        val view = createPopupById(R.layout.popup_more_option)
        llShare = view.findViewById(R.id.ll_share)
        llEdit = view.findViewById(R.id.ll_edit)
        llReport = view.findViewById(R.id.ll_report)
        return view
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden row takes no space in the popup.
     */
    fun setEditShow(isShow: Boolean){
        if (isShow) {
            llEdit.visibility = View.VISIBLE
        } else {
            llEdit.visibility = View.GONE
        }
    }
}
