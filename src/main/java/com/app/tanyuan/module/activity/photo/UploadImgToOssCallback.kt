/*
 * Receives the result of the OSS put started by UploadImgToOssRunnable and reports it to
 * PhotoCreateActivity on the UI thread. On success it passes the work to UploadSuccessRunnable,
 * but only when the request is non-null. On failure it hides loading, clears uploadImgPath and
 * shows one of two toasts.
 */
package com.app.tanyuan.module.activity.photo

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.app.tanyuan.utils.CommonUtil

internal class UploadImgToOssCallback(val runnable: UploadImgToOssRunnable) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
        request?.let {
            runnable.activity.runOnUiThread(UploadSuccessRunnable(it, this))
        }
    }

    override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
        runnable.activity.runOnUiThread {
            runnable.activity.hideLoading()
            runnable.activity.uploadImgPath = ""
            // A client exception gets the network toast and returns early; a service-only failure
            // gets the general upload failure toast.
            clientException?.let {
                CommonUtil.toast(runnable.activity, "网络异常")
                return@runOnUiThread
            }
            CommonUtil.toast(runnable.activity, "图片上传失败")
        }
    }
}
