package com.app.tanyuan.module.widget

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.app.tanyuan.R
import com.app.tanyuan.utils.CommonUtil

/**
 * Row of digit boxes for an SMS code. A transparent EditText on top takes the input; each digit is
 * echoed into its box. The listener hears when every box is filled and when a digit is deleted.
 */
class SecurityCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val count = 4
    private val boxes = ArrayList<TextView>()
    private var listener: InputCompleteListener? = null

    val editText = EditText(context)

    val editContent: String
        get() = editText.text.toString()

    init {
        val height = CommonUtil.dp2px(context, 48f).toInt()
        val margin = CommonUtil.dp2px(context, 8f).toInt()
        val row = LinearLayout(context)
        for (i in 0 until count) {
            val box = TextView(context)
            box.gravity = Gravity.CENTER
            box.textSize = 22f
            box.setTextColor(ContextCompat.getColor(context, R.color.color_2D1F1D))
            box.setBackgroundResource(R.drawable.et_bg_input_normal)
            val lp = LinearLayout.LayoutParams(0, height, 1f)
            lp.setMargins(margin, 0, margin, 0)
            row.addView(box, lp)
            boxes.add(box)
        }
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, height))
        editText.setBackgroundColor(Color.TRANSPARENT)
        editText.setTextColor(Color.TRANSPARENT)
        editText.isCursorVisible = false
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(count))
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, height))
        editText.addTextChangedListener(object : TextWatcher {
            private var before = 0

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                before = s?.length ?: 0
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                for (i in boxes.indices) boxes[i].text = if (i < s.length) s[i].toString() else ""
                if (s.length < before) {
                    listener?.deleteContent(true)
                } else if (s.length == count) {
                    listener?.inputComplete()
                }
            }
        })
    }

    fun setInputCompleteListener(listener: InputCompleteListener) {
        this.listener = listener
    }

    interface InputCompleteListener {
        fun inputComplete()
        fun deleteContent(isDelete: Boolean)
    }
}
