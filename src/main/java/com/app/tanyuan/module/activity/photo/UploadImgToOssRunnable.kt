/*
 * Runs on the worker thread started by uploadImgToOss, begins the asynchronous put, and stores the
 * task on the activity so onDestroy can cancel it.
 */
package com.app.tanyuan.module.activity.photo

import com.app.tanyuan.network.UploadImgHelper

internal class UploadImgToOssRunnable(val activity: PhotoCreateActivity, val localPath: String) : Runnable {
    override fun run() {
        activity.imgTask = UploadImgHelper.getOSSClient().asyncPutObject(
                UploadImgHelper.putDynamicAlbumImgRequest(localPath),
                UploadImgToOssCallback(this))

    }

}
