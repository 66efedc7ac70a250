/*
 * Records up to 30 seconds of audio into an MP3 file on external storage, shows the elapsed time,
 * and on save uploads the file to OSS and then registers it with the user API. Clicks on the
 * record button move through the flags isStartedRecord, isRecording and isPause. Pause and stop
 * both stop the recorder and dispose the timer, and resume starts both again. Saving needs at
 * least 200 ticks (2 s). Either the save dialog or the back-key dialog calls uploadRecord, whose
 * OSS callback passes the object URL to setMyRecord, which posts a refresh event and closes the
 * screen.
 */
package com.app.tanyuan.module.activity.photo

import android.os.Environment
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.KeyEvent
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.event.RefreshDynamicPhotoEvent
import com.app.tanyuan.module.dialog.CancelOrOkDialog
import com.app.tanyuan.module.fragment.inner.DynamicPhotoFragment
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.network.UploadImgHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.czt.mp3recorder.MP3Recorder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_record.*
import org.greenrobot.eventbus.EventBus

class AudioRecorderActivity : BaseActivity() {
    private val filePath: String = Environment.getExternalStorageDirectory().getPath() + "/recorded_audio.wav"
    private val mFilePath: String = Environment.getExternalStorageDirectory().getPath() + "/recorded_audio.mp3"
    private var isTimeFinish = false
    private var mRecorder: MP3Recorder? = null
    private var isRecording = false // 表示当前录音状态
    private var isStartedRecord = false
    private var isPause = false
    private var timeDisposable: Disposable?= null
    /**
     * Elapsed recording time in 10 ms ticks: 100 is one second, 200 is the two-second save minimum
     * and 3000 is the thirty-second cap.
     */
    private var count: Long = 0L
    internal lateinit var request: PutObjectRequest
    internal var task: OSSAsyncTask<PutObjectResult>? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_record
    }

    override fun initData() {
        iv_back.visibility = View.VISIBLE
        iv_back.setImageResource(R.mipmap.icon_gb)
        iv_back.setOnClickListener { isSaveRecordDialog() }
        tv_title.text = "语音录制"

        listener()
    }

    private fun listener() {
        ivRecord.setOnClickListener {
            if (isStartedRecord) {
                if (isRecording) {
                    pauseRecording()
                } else {
                    resumeRecording()
                }
            } else {
                startRecording()
                isStartedRecord = true
            }
            // The flip happens after the action, so the first click starts recording (isRecording
            // becomes true), the second pauses and the third resumes. Because stopRecording clears
            // isStartedRecord, the next click after a stop builds a new recorder on the same path.
            isRecording = !isRecording
        }
        ivRestart.setOnClickListener {
            // Resets the counter and the display before stopping, so the next record click starts
            // a fresh take from zero.
            count = 0L
            tvTime.text = "00." + "00"
            stopRecording()
        }
        ivSave.setOnClickListener {
            // Under 200 ticks the take is only stopped; the save dialog is not shown.
            if (count < 200) {
                CommonUtil.toast(this, "录音时间不足2s，请重新录音")
                stopRecording()
            } else {
                stopRecording()
                showSaveDialog()
            }
        }
        tvRecordName.setOnClickListener{
            renameRecord(tvRecordName.text.toString())
        }
        ivRename.setOnClickListener {
            renameRecord(tvRecordName.text.toString())
        }
    }

    /**
     * The input callback keeps the old name when the input is empty. inputRange caps the name at
     * 10 characters and shows the overflow in the given colour.
     */
    private fun renameRecord(oldName: String) {
        MaterialDialog.Builder(this)
                .title("修改名称")
                .input("请输入要修改的文件名称",  oldName, MaterialDialog.InputCallback { dialog, input ->
                    if (input.isNotEmpty()) {
                        tvRecordName.text = input.toString()
                    }
                })
                .inputRange(0, 10, ContextCompat.getColor(this, R.color.color_F34001))
                .positiveText(getString(R.string.sure))
                .negativeText(getString(R.string.cancel))
                .show()
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Only a confirmed non-empty name
     * updates the label and starts the upload; empty input does nothing.
     */
    private fun showSaveDialog() {
        MaterialDialog.Builder(this)
                .title("保存文件")
                .input("请输入要保存的文件名称", tvRecordName.text.toString(), MaterialDialog.InputCallback { dialog, input ->
                    if (input.isNotEmpty()) {
                        tvRecordName.text = input.toString()
                        uploadRecord()
                    }
                })
                .cancelable(false)
                .inputRange(0, 10, ContextCompat.getColor(this, R.color.color_F34001))
                .positiveText(getString(R.string.sure))
                .negativeText(getString(R.string.cancel))
                .show()
    }

    private fun startRecording() {
        ivRecord.setImageResource(R.mipmap.icon_zt_1)
        mRecorder = MP3Recorder(File(mFilePath))

        tvTime.text = "00." + "00"
        mRecorder?.start()
        timer()
        // Resetting count after timer() is harmless because ticks are delivered on the main
        // thread, which is busy running this method, so no tick is applied before the reset.
        count = 0
        isTimeFinish = false
        isPause = false
    }

    /**
     * Each 10 ms emission adds one tick and shows seconds and hundredths. For example, count 705
     * gives second 7 and misSecond 5, shown as "07.05", and count 1234 shows "12.34". Resume
     * subscribes a new interval while count keeps its paused value, so time carries on across
     * pauses; only startRecording resets it.
     */
    private fun timer() {
         timeDisposable = Observable.interval(10, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    count += 1
                    val second = count/100
                    val misSecond: Long = count%100
                    tvTime.text = (if (second < 10) "0$second." else second.toString()+'.') + if (misSecond < 10) "0$misSecond" else misSecond.toString()
                    // At 3000 ticks (30 s) recording is stopped and this subscription disposes
                    // itself.
                    if (count >= 3000) {
                        isTimeFinish = true
                        stopRecording()
                        CommonUtil.toast(this, "最多只能录音30s")
                        timeDisposable!!.dispose()
                    }
                })
    }

    private fun resumeRecording() {
        ivRecord.setImageResource(R.mipmap.icon_zt_1)
        tvRecord.text = "暂停"
        // Resume reuses the existing recorder and starts a new timer; with no recorder nothing
        // happens.
        if (mRecorder != null) {
            mRecorder?.start()
            isPause = false
            timer()
        }
    }

    private fun pauseRecording() {
        ivRecord.setImageResource(R.mipmap.icon_ly)
        tvRecord.text = "继续"
        isPause = true
        mRecorder?.stop()
        // Disposing only a live subscription means pausing or stopping twice does no harm.
        if (timeDisposable?.isDisposed?.not() == true) {
            timeDisposable!!.dispose()
        }
    }

    private fun stopRecording() {
        ivRecord.setImageResource(R.mipmap.icon_ly)
        tvRecord.text = "录音"
        // The recorder is stopped only while it is recording or paused.
        if (mRecorder != null && (isRecording||isPause)) {
            mRecorder?.stop()
        }
        if (timeDisposable?.isDisposed?.not() == true) {
            timeDisposable!!.dispose()
        }
        isStartedRecord = false
        isRecording = false
        isPause = false
    }

    /**
     * Stops the recorder and the ticking timer so that no tick updates tvTime after the screen is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopRecording()
    }

    /**
     * The loading indicator stays up until setMyRecord finishes or the upload fails. The OSS
     * request is started from a new thread, and its callbacks switch back to the UI thread before
     * touching views.
     */
    private fun uploadRecord() {
        showLoading()
        request = UploadImgHelper.putObjectAudioImgKey(mFilePath)
        Thread {
            task = UploadImgHelper.getOSSClient().asyncPutObject(request, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    request?.let {
                        runOnUiThread {
                            // The public URL is a fixed host prefix plus the object key of the
                            // uploaded request.
                            val uploadRecordPath = "http://audio-storage.example/" + it.objectKey
                            Log.e("uploadImgToOss", "uploadRecordPath:" + uploadRecordPath)
                            setMyRecord(uploadRecordPath)
                        }
                    }
                }

                override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                    runOnUiThread {
                        hideLoading()
                    // A client exception is reported as a network error; otherwise the failure is
                    // treated as a server-side upload error.
                    if (clientException != null) {
                        // 网络异常
                        CommonUtil.toast(this@AudioRecorderActivity, "网络异常")
                    } else {
                        // 服务异常
                        CommonUtil.toast(this@AudioRecorderActivity, "音频上传失败")
                    } }
                }
            })
        }.start()
    }

    internal fun setMyRecord(link: String) {
        val userId = SPUtils.getString(this, "USER_ID")
        // The duration is read back from the display, so "12.34" becomes 12.34 seconds as a float.
        val time = tvTime.text.toString().toFloat()
        RetrofitHelper.getUserApi()
                .uploadAudio(userId, tvRecordName.text.toString(), time, link)
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    CommonUtil.toast(this, "保存成功！")
                    // Tells listeners to refresh the voice list, then closes this screen.
                    EventBus.getDefault().post(RefreshDynamicPhotoEvent(DynamicPhotoFragment.myVoiceType))
                    finish()
                }, {
                    // Errors only hide loading here; the composed global error handler sees them
                    // first.
                    hideLoading()
                })
    }

    private fun isSaveRecordDialog() {
        // Stopping first freezes count, so the 200-tick check below uses the final length. Cancel
        // closes the screen without uploading.
        stopRecording()
        val cancelOrOkDialog = CancelOrOkDialog(this, "是否保存录音文件")
        cancelOrOkDialog.setOnOKClickListener{
            if (count < 200) {
                CommonUtil.toast(this, "录音时间不足2s，无法保存")
            } else {
                uploadRecord()
            }
        }
        cancelOrOkDialog.setOnCancelClickListener{
            finish()
        }
        cancelOrOkDialog.show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed here and routed to the save dialog; all other keys keep their default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isSaveRecordDialog()
            // the dialog decides whether the screen closes
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    companion object {
    }
}
