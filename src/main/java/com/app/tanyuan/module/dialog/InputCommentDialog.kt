/*
 * Builds a bottom-anchored comment or reply input dialog: the init block inflates the layout,
 * styles the window and wires the clicks, and callers then set the target name, input type and
 * listeners before showing it. Pressing the issue view with non-blank text hands the text first to
 * the IOnIssueClickListener and then to the CommentClickListener. show and dismiss wrap the base
 * calls with CommonUtil soft-input calls on etInput, and clearUserInput empties the field.
 */
package com.app.tanyuan.module.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.tanyuan.R
import com.app.tanyuan.utils.CommonUtil

class InputCommentDialog(context: Context): Dialog(context) {

    val TAG = "InputCommentDialog"

    private var issueListener : IOnIssueClickListener? = null
    private var commentListener: CommentClickListener? = null

    /**
     * Input-type codes checked by setInputTypeTip; comment is also the starting value of
     * inputType.
     */
    companion object {
        val comment = 1
        val reply = 2
    }

    var tvCommentFor: TextView
    var etInput: EditText
    var tvIssue: TextView
    val tvTip: TextView

    val ivKeyboard: ImageView
    val llInput: LinearLayout

    /**
     * Bound to the same view id as tvCommentFor; targetName reads and writes this view.
     */
    var tvCommentTarget: TextView

    var userInput = ""
        private set

    private var inputType = comment

    init {
        setContentView(R.layout.dialog_input_comment)
        tvCommentFor = findViewById(R.id.tv_comment_for)
        etInput = findViewById(R.id.et_input_comment)
        tvIssue = findViewById(R.id.tv_comment_issue)
        tvTip = findViewById(R.id.tv_input_tip1)
        ivKeyboard = findViewById(R.id.iv_ask_keyboard)
        llInput = findViewById(R.id.ll_input_comment)
        tvCommentTarget = findViewById(R.id.tv_comment_for)

        // Transparent background, 50% dim behind the dialog, full width, pinned to the bottom of
        // the screen.
        window!!.setBackgroundDrawable(ColorDrawable(0))
        val lp = window!!.attributes
        lp.dimAmount = 0.5f
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.gravity = Gravity.BOTTOM
        window!!.attributes = lp
        setCancelable(true)


        llInput.setOnClickListener {
            CommonUtil.showSoftInput(etInput, context)
        }

        ivKeyboard.setOnClickListener {
            CommonUtil.hideSoftInput(etInput, context)
        }

        tvIssue.setOnClickListener {
            val input = etInput.text
            // Blank or whitespace-only text, such as three spaces, only shows a toast, and neither
            // listener is called.
            if (input.trim().isEmpty()){
                CommonUtil.toast(context, "请输入内容")
            } else {
                if (issueListener != null){
                    issueListener!!.issueClick(etInput.text.toString())
                }
                // isComment compares the private inputType field with comment, and tvIssue is
                // passed as the clicked view.
                commentListener?.onClick(inputType == comment, etInput.text.toString(), tvIssue)
            }
        }

    }

    /**
     * Swaps the tip text and the hint for comment (1) or reply (2); any other value leaves both
     * unchanged.
     */
    fun setInputTypeTip(inputType: Int){
        if (inputType == comment){
            tvTip.text = context.resources.getString(R.string.comment_for)
            etInput.hint = context.resources.getString(R.string.comment)
        } else if (inputType == reply){
            tvTip.text = context.resources.getString(R.string.reply_for)
            etInput.hint = context.resources.getString(R.string.reply)
        }
    }

    /**
     * JvmName renames each setter because the default JVM names, such as
     * setOnIssueClickListener(IOnIssueClickListener), would clash with the explicit set functions
     * below that take the same argument.
     */
    @set:JvmName("onIssueClickListener") var onIssueClickListener: IOnIssueClickListener? get() = issueListener; set(v) { issueListener = v }
    @set:JvmName("targetName") var targetName: String get() = tvCommentTarget.text.toString(); set(v) = setTargetName(v)
    @set:JvmName("inputTypeTip") var inputTypeTip: Int get() = inputType; set(v) = setInputTypeTip(v)

    fun setOnCommentClickListener(listener: CommentClickListener) {
        this.commentListener = listener
    }

    fun showDialog() = show()

    /**
     * Clears the text, including its hide call, and then dismisses the dialog.
     */
    fun closeSoftKeyInput(view: View) {
        clearUserInput()
        dismiss()
    }

    interface CommentClickListener {
        fun onClick(isComment: Boolean, content: String, view: View)
    }

    fun setOnIssueClickListener(listener: IOnIssueClickListener){
        this.issueListener = listener
    }

    fun setTargetName(name: String){
        tvCommentTarget.text = name
    }

    fun clearUserInput(){
        CommonUtil.hideSoftInput(etInput, context)
        etInput.setText("")
    }

    fun sethideSoftInput(){
        CommonUtil.hideSoftInput(etInput, context)
    }

    interface IOnIssueClickListener{
        fun issueClick(content: String)
    }

    /**
     * Back dismisses here, and the key is still passed on to the base handler.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            dismiss()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        isOutOfBounds(context, event)
        return super.onTouchEvent(event)
    }

    /**
     * Grows the decor view's bounds by the window touch slop: with slop 16 and width 1080, x =
     * 1090 counts as inside and x = 1100 as outside, and negative coordinates are checked the same
     * way against -slop.
     */
    private fun isOutOfBounds(context: Context, event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        val slop = ViewConfiguration.get(context).scaledWindowTouchSlop
        val decorView = window!!.decorView
        return x < -slop || y < -slop || x > decorView.width + slop || y > decorView.height + slop
    }

    /**
     * The show call on etInput is made before the base show puts the window up.
     */
    override fun show() {
        CommonUtil.showSoftInput(etInput, context)
        super.show()
    }

    /**
     * Every dismissal, including the back key and closeSoftKeyInput, logs and runs the hide call
     * before the base dismiss.
     */
    override fun dismiss() {
        Log.e(TAG, "dismiss")
        CommonUtil.hideSoftInput(etInput, context)
        super.dismiss()
    }
}
