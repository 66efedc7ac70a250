package com.app.tanyuan.module.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/**
 * EditText whose cursor always stays at the end of the text.
 */
class FixedCursorEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EditText(context, attrs) {
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        val length = text?.length ?: return
        if (selStart != length || selEnd != length) setSelection(length)
    }
}
