/*
 * Starts an asynchronous OSS put of the file at localPath and stores the returned task in
 * activity.task. Completion goes to AddNewSchoolActivityUploadCallback, which reaches the activity
 * through this runnable.
 */
package com.app.tanyuan.module.activity.mine

import com.app.tanyuan.network.UploadImgHelper

class AddNewSchoolActivityUploadRunnable(val activity: AddNewSchoolActivity, private val localPath:String) : Runnable {
    override fun run() {
        activity.task = UploadImgHelper.getOSSClient().asyncPutObject(
            UploadImgHelper.putHeadImgRequest(
                localPath
            ), AddNewSchoolActivityUploadCallback(this)
        )
    }
}
