/*
 * Shows a screen where the signed-in user writes an evaluation for the baby passed in the intent
 * and submits it to the server. The commit button checks that the trimmed text is not blank, then
 * asks for confirmation in a dialog. Only the dialog's OK handler calls evaluateBaby, which sends
 * the baby id, the text and the stored user id. A success toast is shown and the screen closes;
 * failures are left to the global error handler.
 */
package com.app.tanyuan.module.activity.mine

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.BabyInfo
import com.app.tanyuan.entity.EmptyEntity
import com.app.tanyuan.module.dialog.CancelOrOkDialog
import com.app.tanyuan.module.dialog.TipDialog
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class EvaluateActivity : BaseActivity() {
    companion object {
        val BABY_INFO = "babyInfo"
        /**
         * Packs the BabyInfo as a serializable extra under BABY_INFO, the same key initData reads
         * it back with.
         */
        fun startEvaluateActivity(context: Context, baby: BabyInfo) {
            val intent = Intent(context, EvaluateActivity::class.java)
            intent.putExtra(BABY_INFO, baby)
            context.startActivity(intent)
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.evaluate)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // The cast throws if the extra is absent, so the screen expects to be opened through
        // startEvaluateActivity.
        val babyInfo = intent.getSerializableExtra(BABY_INFO) as BabyInfo
        // Tapping anywhere on the input container focuses the edit text by opening the soft
        // keyboard for it.
        findViewById<LinearLayout>(R.id.ll_input_evaluate_content).setOnClickListener { CommonUtil.showSoftInput(findViewById<EditText>(R.id.et_input_evaluate_content), this@EvaluateActivity) }
        findViewById<TextView>(R.id.tv_evaluate_title).text = "对${babyInfo.babyName}进行评价:"
        findViewById<Button>(R.id.btn_evaluate_commit).setOnClickListener {
            val input = findViewById<EditText>(R.id.et_input_evaluate_content).text
            // Text made only of whitespace trims to empty, so it shows the tip dialog instead of
            // the confirmation.
            if (input.trim().isNotEmpty()) {
                val dialog = CancelOrOkDialog(this@EvaluateActivity, getString(R.string.sure_commit_evaluate))
                dialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                    override fun onOkClickListener() {
                        val babyId = babyInfo.babyId
                        // The text is read and trimmed again when OK is pressed, so the value sent
                        // is what the field holds at confirmation time.
                        val content = findViewById<EditText>(R.id.et_input_evaluate_content).text.trim().toString()
                        evaluateBaby(babyId, content)
                    }
                })
                dialog.show()
                // The keyboard is hidden after the dialog is shown so it does not cover the
                // confirmation.
                CommonUtil.hideSoftInput(findViewById<EditText>(R.id.et_input_evaluate_content), this@EvaluateActivity)
            } else {
                TipDialog(this@EvaluateActivity, getString(R.string.please_input_evaluate_content)).show()
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_evaluate
    }

    /**
     * Posts the evaluation and shows a loading state until the request ends; evaluateBaby is
     * reached only from the confirmation dialog.
     */
    internal fun evaluateBaby(babyId: String, content: String) {
        showLoading()
        // The evaluating teacher is taken from the "USER_ID" preference rather than from the
        // intent.
        val teacherId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        val userApi = RetrofitHelper.getUserApi()
        // The request runs on the io scheduler and is bound to the activity lifecycle. Results are
        // delivered on the main thread, and doFinally hides the loading view after success, error
        // or disposal alike.
        userApi.userEvaluateBaby(babyId, content, teacherId)
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle<EmptyEntity>())
                .compose(RxGlobalErrorUtils.handleGlobalError<EmptyEntity>(this))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { hideLoading() }
                .subscribe({
                    CommonUtil.toast(this, "评价成功")
                    finish()
                }, object : Consumer<Throwable> {
                    // Supplying an error consumer, even an empty one, keeps RxJava from passing
                    // the error to its default undeliverable-error handling.
                    @Throws(Exception::class)
                    override fun accept(throwable: Throwable) {
                        // errors are handled by RxGlobalErrorUtils
                    }
                })
    }
}
