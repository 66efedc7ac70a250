/*
 * Builds a GlobalErrorTransformer that checks the code of each BaseEntity response and handles
 * failures on the main thread. Code 200 passes through; 100, 300, 403 and 601 may show a dialog or
 * open LoginActivity; other codes fail with the server message. Network exceptions become short
 * messages, and the error consumer logs every error and toasts it unless it is a TipException.
 */
package com.app.tanyuan.utils

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.util.Log

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseEntity
import com.app.tanyuan.module.activity.login.LoginActivity
import com.app.tanyuan.module.dialog.TipDialog
import com.github.qingmei2.core.GlobalErrorTransformer

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.net.ConnectException
import java.net.SocketTimeoutException

import org.json.JSONException

import retrofit2.HttpException

object RxGlobalErrorUtils {

    private const val TAG = "RxGlobalErrorUtils"

    // 状态码
    private const val BAD_GATEWAY = 502
    /**
     * These are compared with BaseEntity.code from the response body, not the HTTP status; 403
     * here is treated as an expired login.
     */
    private const val FORBIDDEN = 403
    private const val GATEWAY_TIMEOUT = 504
    private const val INTERNAL_SERVER_ERROR = 500
    private const val NOT_FOUND = 404
    private const val REQUEST_TIMEOUT = 408
    private const val SERVICE_UNAVAILABLE = 503
    private const val STATUS_OK = 200
    private const val parameter_error = 602
    private const val parameter_miss = 601
    private const val STATUS_UNAUTHORIZED = 402

    // 账号没有创建
    private const val USER_NO_EXIST = 300

    // 黑名单用户
    private const val BLACK_USER = 100

    /**
     * Both functions compile to a static method that takes a FragmentActivity and returns the
     * transformer, so the extension gets its own JVM name to avoid a signature clash.
     */
    @JvmName("handleGlobalErrorOf")
    fun <T : BaseEntity> FragmentActivity.handleGlobalError() = handleGlobalError<T>(this)

    fun <T : BaseEntity> handleGlobalError(activity: FragmentActivity): GlobalErrorTransformer<T> {
        // Calls SPUtils.clear on the application, opens LoginActivity, then fails the stream with
        // LoginStateExpiredException so the consumer shows the re-login toast.
        val loginExpired: () -> Observable<T> = {
            SPUtils.clear(MyApplication.instance)
            LoginActivity.startLoginActivity(activity)
            Observable.error<T>(LoginStateExpiredException())
        }

        // Takes the same steps as loginExpired, and is used for code 300 (account not created).
        val reSignIn: () -> Observable<T> = {
            SPUtils.clear(MyApplication.instance)
            LoginActivity.startLoginActivity(activity)
            Observable.error<T>(LoginStateExpiredException())
        }

        // Unlike the two above, this does not call SPUtils.clear, and its plain Throwable message
        // becomes the toast.
        val paramMissing: () -> Observable<T> = {
            LoginActivity.startLoginActivity(activity)
            Observable.error<T>(Throwable("请登录"))
        }

        return GlobalErrorTransformer(
                globalOnNextInterceptor = {
                    when (it.code) {
                        BLACK_USER -> {
                            showBlackUserDialog(activity)
                            // The consumer skips the toast for TipException, so only the dialog is
                            // shown.
                            Observable.error<T>(TipException())
                        }
                        STATUS_OK -> Observable.just(it)
                        USER_NO_EXIST -> reSignIn()
                        FORBIDDEN -> loginExpired()
                        parameter_miss -> {
                            // Only the exact message userId参数缺失 sends the user to login. For
                            // example, code 601 with that message opens LoginActivity and toasts
                            // 请登录, while any other 601 message is just shown as the error.
                            when (it.message) {
                                "userId参数缺失" -> paramMissing()
                                else -> Observable.error<T>(Throwable(it.message))
                            }
                        }
                        else -> Observable.error<T>(Throwable(it.message))
                    }
                },
                globalOnErrorResume = {
                    when (it) {
                        is ConnectException -> Observable.error<T>(Throwable("网络连接异常"))
                        is HttpException -> Observable.error<T>(Throwable("网络异常"))
                        is SocketTimeoutException -> Observable.error<T>(Throwable("网络连接超时"))
                        else -> Observable.error<T>(it)
                    }
                },
                globalDoOnErrorConsumer = {
                    activity.runOnUiThread {
                        Log.e(TAG, it.message.toString())
                        Log.e(TAG, "${it.localizedMessage}")
                    }
                    when (it) {
                        is LoginStateExpiredException -> CommonUtil.toast(activity, "登录状态失效，请重新登录")
                        is JSONException     -> CommonUtil.toast(activity, "全局异常捕获-Json解析异常！")
                        is SocketTimeoutException -> CommonUtil.toast(activity, "请求超时")
                        is ConnectException  -> CommonUtil.toast(activity, "网络连接异常")
                        is HttpException     -> CommonUtil.toast(activity, "网络异常")
                        // This comes after the specific types, so any other throwable except
                        // TipException toasts its own message.
                        !is TipException     -> CommonUtil.toast(activity, it.message)
                        else                 -> {
                        }
                    }
                },
                upStreamSchedulerProvider = { AndroidSchedulers.mainThread() },
                downStreamSchedulerProvider = { AndroidSchedulers.mainThread() }
        )
    }

    private fun showBlackUserDialog(context: Context) {
        TipDialog(context, context.getString(R.string.black_user_tip)).show()
    }
}
