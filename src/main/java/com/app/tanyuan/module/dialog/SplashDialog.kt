/*
 * Displays the splash layout as a full-screen dialog that cannot be cancelled and that shows
 * itself when constructed. After two seconds it opens FirstBannerActivity or MainActivity and
 * closes itself. The choice depends on the IS_FIRST flag read through SPUtils, which defaults to
 * true, so a missing flag leads to the banner screen. The pending timer is disposed when the
 * dialog leaves its window.
 */
package com.app.tanyuan.module.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.WindowManager
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.module.activity.main.FirstBannerActivity
import com.app.tanyuan.module.activity.main.MainActivity
import com.app.tanyuan.utils.SPUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SplashDialog(context: Context) : Dialog(context) {

    private var subscribe: Disposable? = null

    init {
        setContentView(R.layout.activity_splash)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params = window.attributes
        params.dimAmount = 0.5f
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = params
        // The back key and outside taps cannot close the dialog, so only the timer's dismiss()
        // ends it.
        setCancelable(false)

        // The timer waits on the io scheduler, but the result is delivered on the main thread,
        // where starting an activity and dismissing the dialog are done.
        subscribe = Observable.timer(2, TimeUnit.SECONDS).doOnSubscribe {

        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    // This dialog never writes IS_FIRST, so it keeps choosing the banner screen
                    // until the flag is stored as false.
                    if (SPUtils.getBooleanOpenData(MyApplication.getInstance(), "IS_FIRST", true)) {
                        FirstBannerActivity.startFirstBannerActivity(context)
                    } else {
                        MainActivity.startMainActivity(context)
                    }
                    dismiss()
                }
        // Callers need not call show(), because constructing the dialog displays it and starts the
        // two-second countdown.
        show()
    }

    // Disposed when the window goes, also when the host screen is destroyed before the timer ends.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        subscribe?.dispose()
    }

    /**
     * This only passes the key to Dialog, and with setCancelable(false) the back key does not
     * close the dialog.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }
}
