/*
 * Runs on the UI thread after a successful put: it hides loading, records the local file size and
 * a URL built from the object key, then calls the page's getPic with the stored pageIndex and
 * picIndex so the image fills the slot that requested it.
 */
package com.app.tanyuan.module.activity.photo

import android.util.Log
import android.webkit.WebView

import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.app.tanyuan.R

import java.io.File

internal class UploadSuccessRunnable(val request: PutObjectRequest, val callback: UploadImgToOssCallback) : Runnable {
    override fun run() {
        callback.runnable.activity.hideLoading()
        var localPath = callback.runnable.localPath
        callback.runnable.activity.picSize = File(localPath).length()
        callback.runnable.activity.uploadImgPath = "http://photo-bucket.example/" + request.objectKey
        Log.e("uploadImgToOss", "uploadImgPath:" + callback.runnable.activity.uploadImgPath)
        Log.e("uploadImgToOss", "picSize:" + callback.runnable.activity.picSize)
        val webview = callback.runnable.activity.findViewById<WebView>(R.id.webview)
        // The URL and size are inserted inside single quotes, so the page receives both as
        // strings; for example, page 2, picture 0 and size 5120 produce getPic(2,0,'…','5120').
        webview.evaluateJavascript("javascript:getPic(${callback.runnable.activity.pageIndex},${callback.runnable.activity.picIndex},'${callback.runnable.activity.uploadImgPath}','${callback.runnable.activity.picSize}')", null)
    }
}
