/*
 * Lets the user file a report against an object by entering a required description and optionally
 * attaching one picked image. The object id, content type and reason arrive as intent extras set
 * by the companion starter. A picked image returns through onActivityResult and is uploaded to OSS
 * on a worker thread, and its resulting URL is kept in reportImgNetPath. The submit button then
 * sends that URL, empty if nothing was uploaded or the upload failed, with the text to the report
 * API. On success every activity tracked by ActivityUtil is finished.
 */
package com.app.tanyuan.module.activity.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.base.PictureSelectorConfig
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.network.UploadImgHelper
import com.app.tanyuan.utils.ActivityUtil
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.GlideUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.tools.PictureFileUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_report_custom.*

class ReportCustomActivity : BaseActivity() {

    private val TAG = "ReportCustomActivity"

    // Holds the latest OSS upload so onDestroy can cancel it; each new upload replaces it.
    var task: OSSAsyncTask<PutObjectResult>? = null

    // Intent extra keys written by the starter below and read back in initData.
    companion object {
        val BE_REPORTED_ID = "beReportedId" //被举报对象id
        val CONTENT_TYPE = "contentType" //类型
        val REPORT_REASON = "report_reason" //举报原因

        /**
         * Launches the screen from any Context; initData reads contentType back with a default of
         * 0 if it is absent.
         */
        fun startReportCustomActivity(
            context: Context,
            objId: String,
            contentType: Int,
            reportReason: String
        ) {
            val intent = Intent(context, ReportCustomActivity::class.java)
            intent.putExtra(BE_REPORTED_ID, objId)
            intent.putExtra(CONTENT_TYPE, contentType)
            intent.putExtra(REPORT_REASON, reportReason)
            context.startActivity(intent)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_report_custom
    }

    override fun initData() {
        // Registers in ActivityUtil's list so that finishAllActivity, after a successful report,
        // closes this screen too.
        ActivityUtil.addActivity(this)
        Log.e(TAG, "size:" + ActivityUtil.activityList.size)
        val beReportedId = intent.getStringExtra(BE_REPORTED_ID)
        val contentType = intent.getIntExtra(CONTENT_TYPE, 0)
        val reportReason = intent.getStringExtra(REPORT_REASON)

        tv_title.text = getString(R.string.report)
        iv_back.setOnClickListener { finish() }
        //添加图片
        iv_add_report_img.setOnClickListener {
            PictureSelectorConfig.initFullSingleConfig(this)
        }
        //点击输入区域弹出软键盘
        ll_input_report_reason.setOnClickListener {
            CommonUtil.showSoftInput(et_input_report_reason, this)
        }
        //点击返回
        tv_report_back.setOnClickListener { finish() }
        //点击举报
        tv_report_click.setOnClickListener {
            val detail = et_input_report_reason.text
            // Whitespace-only input counts as empty, so three spaces shows the prompt and sends
            // nothing; otherwise the trimmed text is submitted.
            if (detail.trim().isEmpty()) {
                CommonUtil.toast(this, "请输入详情说明")
            } else {
                // reportImgNetPath is read at click time, so if an upload is still running the
                // report goes out with the previous value, which is empty by default.
                commitReportReason(
                    beReportedId,
                    contentType,
                    reportReason,
                    reportImgNetPath,
                    et_input_report_reason.text.trim().toString()
                )
            }
        }
    }

    private fun commitReportReason(
        beReportedId: String,
        contentType: Int,
        reportReason: String,
        screenshot: String,
        detail: String
    ) {
        // Loading is hidden in doFinally, after either success or error.
        showLoading()
        // The user id is read from shared preferences under USER_ID.
        val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        RetrofitHelper.getHomeApi().commitReportInfo(
            userId,
            beReportedId,
            contentType,
            reportReason,
            screenshot,
            detail
        )
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .compose(RxGlobalErrorUtils.handleGlobalError(this))
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { hideLoading() }
            .subscribe({
                // After the toast, all tracked activities are finished, this one included.
                CommonUtil.toast(this, "举报成功")
                ActivityUtil.finishAllActivity()
            }, {})
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the picture selector is handled; cancelling the picker leaves the
        // old path unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectResultList = PictureSelector.obtainMultipleResult(data)
            if (selectResultList.size > 0) {
                val localMedia = selectResultList[0]
                // Only a compressed pick is uploaded, using its compressPath; an uncompressed one
                // is ignored and no loading is shown.
                if (localMedia.isCompressed) {
                    uploadImgToOss(localMedia.compressPath)
                }
            }
        }
    }

    private fun uploadImgToOss(localPath: String) {
        showLoading()
        // The put is started from a new thread, and the callbacks switch to runOnUiThread before
        // they touch views or reportImgNetPath.
        Thread(Runnable {
            task = UploadImgHelper.getOSSClient()
                .asyncPutObject(
                    UploadImgHelper.putReportImgRequest(localPath),
                    object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                        override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                            request?.let {
                                runOnUiThread {
                                    hideLoading()
                                    //文件访问路径规则 https://BucketName.Endpoint/ObjectName
                                    val endPoit = "oss.example"
                                    val bucketName = "report-bucket"
                                    reportImgNetPath =
                                        "http://$bucketName.$endPoit/${it.objectKey}"
                                    GlideUtil.loadImage(this@ReportCustomActivity, reportImgNetPath, iv_add_report_img, R.mipmap.icon_photo)
                                }
                            }
                        }

                        override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                            //请求异常
                            runOnUiThread {
                                hideLoading()
                                // A failed upload clears any earlier path, so a report sent
                                // afterwards has no screenshot.
                                reportImgNetPath = ""
                                // A client exception gets the network message; any other failure
                                // is treated as a service error.
                                if (clientException != null) {
                                    CommonUtil.toast(this@ReportCustomActivity, "网络异常")
                                } else {
                                    //服务异常
                                    CommonUtil.toast(
                                        this@ReportCustomActivity.applicationContext,
                                        "图片上传失败"
                                    )
                                }
                            }
                        }
                    })
        }).start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only an upload that has not yet completed is cancelled.
        if (task != null) {
            if (!task!!.isCompleted) {
                task!!.cancel()
            }
        }
        // Clears the picture selector's cache directory for this context.
        PictureFileUtils.deleteCacheDirFile(this)
        ActivityUtil.finishSingleActivity(this)
    }

    // Uploaded image URL, or empty when there is none; the upload callbacks set it on the UI
    // thread and the submit click reads it.
    var reportImgNetPath = ""
}
