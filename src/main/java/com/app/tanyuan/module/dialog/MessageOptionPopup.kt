/*
 * Inflates the message option layout into a BasePopupWindow and exposes its three rows so callers
 * can wire them up; it supplies no show or dismiss animation.
 */
package com.app.tanyuan.module.dialog

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout
import com.app.tanyuan.R
import razerdp.basepopup.BasePopupWindow

class MessageOptionPopup : BasePopupWindow {
        constructor(context: Context) : super(context)
        constructor(context: Context, width: Int, height: Int) : super(context, width, height)

    /**
     * Assigned in onCreateContentView; reading any of these before the content view is created
     * throws UninitializedPropertyAccessException.
     */
    lateinit var llMyCode: LinearLayout
    lateinit var llAdd : LinearLayout
    lateinit var llScan: LinearLayout

    override fun onCreateShowAnimation(): Animation? {
        return null
    }

    override fun onCreateDismissAnimation(): Animation? {
        return null
    }

    override fun onCreateContentView(): View {
        val view = createPopupById(R.layout.popup_message_option)
        llAdd = view.findViewById(R.id.ll_add_friend)
        llMyCode = view.findViewById(R.id.ll_my_qrcode)
        llScan = view.findViewById(R.id.ll_scan_qr_code)
        return view
    }
}
