/*
 * Receives the result of the OSS put started by AddNewSchoolActivityUploadRunnable and moves all
 * UI work onto the main thread with runOnUiThread. On success with a non-null request it hands off
 * to AddNewSchoolActivitySuccessRunnable. On failure it hides loading, clears uploadHeadImgPath
 * and shows a toast.
 */
package com.app.tanyuan.module.activity.mine

import android.util.Log

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.app.tanyuan.utils.CommonUtil

class AddNewSchoolActivityUploadCallback(val uploadRunnable: AddNewSchoolActivityUploadRunnable) :
    OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
        if (request != null) {
            Log.e("uploadImgToOss", "objectKey:" + request.objectKey)
            // This logs the path as it was before this upload, because the new value is only set
            // later in the success runnable.
            Log.e(
                "uploadImgToOss",
                "uploadHeadImgPath:" + uploadRunnable.activity.uploadHeadImgPath
            )
            uploadRunnable.activity.runOnUiThread(
                AddNewSchoolActivitySuccessRunnable(
                    request,
                    this
                )
            )
        }
    }

    override fun onFailure(
        request: PutObjectRequest?,
        clientException: ClientException?,
        serviceException: ServiceException?
    ) {
        // 请求异常
        uploadRunnable.activity.runOnUiThread {
            uploadRunnable.activity.hideLoading()
            uploadRunnable.activity.uploadHeadImgPath = ""
            // A client exception produces the network-error toast. Any other case, including a
            // failure with only a service exception, produces the upload-failed toast.
            if (clientException != null) {
                CommonUtil.toast(uploadRunnable.activity, "网络异常")
            } else {
                CommonUtil.toast(uploadRunnable.activity, "图片上传失败")
            }
        }
    }
}
