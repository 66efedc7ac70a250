/*
 * Runs on the UI thread after an OSS upload succeeds. It hides the loading indicator, sets the
 * activity's uploadHeadImgPath to the fixed base URL plus the request's object key, and loads that
 * URL into iv_upload_head with a placeholder.
 */
package com.app.tanyuan.module.activity.mine

import android.widget.ImageView

import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.app.tanyuan.R
import com.app.tanyuan.utils.GlideUtil

internal class AddNewSchoolActivitySuccessRunnable(
    private val request: PutObjectRequest,
    private val callback: AddNewSchoolActivityUploadCallback
) : Runnable {
    override fun run() {
        val activity: AddNewSchoolActivity = callback.uploadRunnable.activity
        activity.hideLoading()
        activity.uploadHeadImgPath =
            "http://uploads.oss.example/" + request.objectKey
        GlideUtil.loadImage(
            activity, activity.uploadHeadImgPath,
            activity.findViewById<ImageView>(R.id.iv_upload_head), R.mipmap.icon_placeholder
        )
    }

}
