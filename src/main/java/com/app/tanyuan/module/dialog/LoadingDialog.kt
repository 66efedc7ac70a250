/*
 * Shows a non-cancelable loading dialog with a transparent background and a half-dimmed backdrop,
 * yet the back key still closes it because onKeyDown calls dismiss before passing the key on.
 */
package com.app.tanyuan.module.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import com.app.tanyuan.R

class LoadingDialog(context: Context): Dialog(context) {

    init {
        setContentView(R.layout.dialog_loading_show)
        window!!.setBackgroundDrawable(ColorDrawable(0))
        val lp = window!!.attributes
        lp.dimAmount = 0.5f
        window!!.attributes = lp
        setCancelable(false)
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            dismiss()
        }
        return super.onKeyDown(keyCode, event)
    }

}
