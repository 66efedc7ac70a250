/*
 * Lets the user trim an audio file by dragging two vertical lines along a track, preview the
 * chosen span, and save the result to the user's recordings. The track runs from x 30 to the
 * screen width minus 30, and each line's x is scaled against that width, using either audioTime in
 * seconds or the player's duration in milliseconds. Dragging a line releases the player, and
 * lifting the finger creates a new one whose prepare listener recomputes the countdown for the new
 * span. Playback runs a 10 ms ticker that counts down the label and slides the center marker.
 * Saving asks for confirmation, then either registers the unchanged path or clips to
 * outputFilePath, uploads it through OSS and registers the uploaded object's URL.
 */
package com.app.tanyuan.module.activity.photo

import android.content.Context
import android.media.MediaPlayer
import android.os.Environment
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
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
import com.app.tanyuan.utils.recorder.RecorderUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_recording_crop.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class RecordingCropActivity : BaseActivity() {

    /**
     * Intent extra keys used by startRecordingCropActivity and read back in initData, plus the
     * values moveType takes during a drag.
     */
    companion object {
        const val AUDIO_NAME = "AUDIO_NAME" //录音名
        const val FILE_PATH = "FILE_NAME"//录音文件路径
        const val AUDIO_TIME = "AUDIO_TIME"//录音时长
        const val SOURCE_ID = "SOURCE_ID"
        const val IS_FROM_NET = "IS_FROM_NET"//是否从音频库跳转

        /**
         * moveType is set to MOVE_LEFT, MOVE_RIGHT or MOVE_NONE on ACTION_DOWN and decides which
         * line ACTION_MOVE and ACTION_UP adjust.
         */
        const val MOVE_LEFT = 0

        const val MOVE_CENTER = 1

        const val MOVE_RIGHT = 2

        const val MOVE_NONE = -1

        /**
         * Passes all five extras. audioTime is in seconds, since later code multiplies it by 1000
         * for milliseconds and by 100 for hundredths, and sourceId defaults to an empty string
         * that reaches uploadAudio unchanged.
         */
        fun startRecordingCropActivity(context: Context, audioName: String, filePath: String, audioTime: Float, isFromNet: Boolean, sourceId: String = "") {
            context.startActivity<RecordingCropActivity>(AUDIO_NAME to audioName, FILE_PATH to filePath,AUDIO_TIME to audioTime,SOURCE_ID to sourceId, IS_FROM_NET to isFromNet)
        }
    }

    /**
     * Null after stopAudio releases it; initMediaPlayer builds a new player only while this is
     * null.
     */
    private var player: MediaPlayer? = null

    /**
     * The 10 ms ticker started by timer(); pauseAudio and stopAudio dispose it.
     */
    private var timeDisposable: Disposable? = null

    // 触摸点距离线条多远以内算作按住线条
    private var bias = 25

    // 当前移动的线的类型
    private var moveType = MOVE_NONE

    // 移动过程中上次触摸的位置
    private var lastX: Int = 0

    //是否播放
    private var isPlaying = false

    /**
     * Set only by pauseAudio; together with isPlaying it decides whether the play button pauses,
     * resumes or starts.
     */
    private var isPause = false

    /**
     * Destination of RecorderUtil.clip; uploadRecord sends this file instead of filePath once
     * isClip is set.
     */
    private var outputFilePath: String =
            Environment.getExternalStorageDirectory().getPath() + "/test.mp3"

    private lateinit var audioName: String //音频名字

    private lateinit var filePath: String //音频路径

    private var audioTime = 0F //音频时长

    /**
     * Remaining play time in hundredths of a second, shown in tvTime; each timer tick takes one
     * off, and playback stops at zero.
     */
    private var count = 0

    /**
     * The value count had when the player was prepared; it is the total tick count for the marker
     * and the source of the length sent by setMyRecord.
     */
    private var playTime = 0

    /**
     * Player length in milliseconds, known only after prepare; save and startAudio turn line
     * positions into offsets with it.
     */
    private var duration: Float = 0F

    /**
     * Pixel change since the previous touch event; lastX is moved forward after each applied move,
     * so each dx is incremental.
     */
    private var dx: Float = 0F

    //是否准备好
    private var isPrepared = false

    private var isFromNet = false//是否是从音频库选择进来

    /**
     * Set just before clipping so uploadRecord picks outputFilePath.
     */
    private var isClip = false

    /**
     * Set in onStop so that stopAudio does not build a fresh player once the screen is stopped.
     */
    private var isStop = false

    /**
     * Set on the first drag of either line; from then on times come from the line spacing, and
     * save clips even for audio from the library.
     */
    private var isMoveLine = false

    /**
     * True while a line is being dragged so the stopAudio calls during the drag do not rebuild the
     * player; ACTION_UP clears it and rebuilds it itself.
     */
    private var isMoving = false

    /**
     * Ticks since playback started; with playTime it places the center marker.
     */
    private var currentPosition = 0

    private lateinit var sourceId: String

    /**
     * The close icon, the save and crop buttons and the back key all lead to the same save dialog.
     */
    override fun initData() {

        iv_back.visibility = View.VISIBLE
        iv_back.setImageResource(R.mipmap.icon_gb)
        iv_back.setOnClickListener {
            save()
        }
        tv_title.text = "语音编辑"

        audioName = intent.getStringExtra(AUDIO_NAME)

        filePath = intent.getStringExtra(FILE_PATH)

        isFromNet = intent.getBooleanExtra(IS_FROM_NET, false)

        sourceId = intent.getStringExtra(SOURCE_ID)

        audioTime = intent.getFloatExtra(AUDIO_TIME, 0F)

        tvRecordName.text = audioName

        initMediaPlayer()

        // Puts the right line at the end of the track before any touch.
        initRightViewPosition()

        listener()
    }

    private fun listener() {

        tvRecordName.setOnClickListener {
            renameRecord(tvRecordName.text.toString())
        }

        ivRename.setOnClickListener {
            renameRecord(tvRecordName.text.toString())
        }

        ivSave.setOnClickListener {
            save()
        }

        ivCrop.setOnClickListener {
            save()
        }

        // Playing and not paused pauses; paused resumes from the same point with the remaining
        // count; anything else starts from the left line.
        ivPlay.setOnClickListener {
            if (!isPause && isPlaying) {
                pauseAudio()
            } else if (isPause) {
                resumeAudio()
            } else {
                startAudio()
            }
        }

        //关键点->触摸事件
        clCenter.setOnTouchListener { _, event ->

            val x = event.rawX
            val viewLeftX = viewLeft.x
            val viewCenterX = viewCenter.x
            val viewRightX = viewRight.x
            // sx is the current spacing between the lines in pixels.
            val sx = viewRightX - viewLeftX
            // px is pixels per second of audio, and it doubles as the minimum spacing. For
            // example, a 1080 px screen gives a 1020 px track, and 10 s of audio gives 102 px.
            val px = (CommonUtil.getScreenWidth(this) - 60) / audioTime

            // The listener returns true for every event, so MOVE and UP events keep arriving after
            // DOWN.
            when (event.action) {
                //手指按下的事件
                MotionEvent.ACTION_DOWN -> {

                    // 记录按下的位置
                    lastX = event.rawX.toInt()

                    // 当前按下的坐标在左线范围内
                    moveType = if (x < viewLeftX + bias && x > viewLeftX - bias) {
                        // A touch within bias (25 px) on either side of a line grabs it, and the
                        // left line is tested first. With the left line at 200, a touch at 220
                        // gives MOVE_LEFT, while 230 falls outside its range.
                        MOVE_LEFT
                        // 右线
                    } else if (x < viewRightX + bias && x > viewRightX - bias) {
                        MOVE_RIGHT
                    } else {
                        // A touch away from both lines leaves moveType at MOVE_NONE, so
                        // ACTION_MOVE ignores it.
                        MOVE_NONE
                    }

                }

                //抬起事件，在裁剪时使用
                MotionEvent.ACTION_UP -> {

                    //当前裁剪剩余时间不能小于1秒(滑动停止时判断)
                    if (moveType == MOVE_LEFT && px > sx) {

                        // On release, a span shorter than one second (px > sx) is widened back to
                        // exactly px. The left line goes to right minus px, for example 900 - 102
                        // = 798, and the shaded view's right edge sits 2 px to its left.
                        val layoutParams = viewLeft.layoutParams as ConstraintLayout.LayoutParams

                        layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT

                        layoutParams.width = CommonUtil.dp2px(this, 2F).toInt()

                        layoutParams.leftMargin = (viewRightX - px).toInt()

                        viewLeft.layoutParams = layoutParams

                        viewLeftLeft.right = (viewRightX - px - 2).toInt()


                    } else if (moveType == MOVE_RIGHT && px > sx) {

                        // Same correction for the right line, placed at left plus px, with its
                        // shaded view starting 2 px before it.
                        val layoutParams = viewRight.layoutParams as ConstraintLayout.LayoutParams

                        layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT

                        layoutParams.width = CommonUtil.dp2px(this, 2F).toInt()

                        layoutParams.leftMargin = (viewLeftX + px).toInt()

                        viewRight.layoutParams = layoutParams

                        viewRightRight.left = (viewLeftX + px - 2).toInt()

                    }

                    //超出边界
                    if (moveType == MOVE_LEFT && viewLeftX < 30) {

                        // Clamp to the track ends: a left line dragged below x 30 returns to
                        // margin 30, and a right line past screen width minus 30 is reset to the
                        // track end. These checks read the x values captured at the start of this
                        // event.
                        val layoutParams = viewLeft.layoutParams as ConstraintLayout.LayoutParams

                        layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT

                        layoutParams.width = CommonUtil.dp2px(this, 2F).toInt()

                        layoutParams.leftMargin = 30

                        viewLeft.layoutParams = layoutParams

                        viewLeftLeft.right = 32

                    } else if (moveType == MOVE_RIGHT && viewRightX > CommonUtil.getScreenWidth(this) - 30) {
                        initRightViewPosition()
                    }

                    isMoving = false

                    // The drag released the player. The new one's prepare listener recomputes
                    // count and playTime from the new spacing, and updateTimeText shows the span
                    // at once.
                    initMediaPlayer()

                    updateTimeText()

                }

                //移动事件
                MotionEvent.ACTION_MOVE -> {

                    //差值
                    dx = event.rawX - lastX

                    when (moveType) {

                        MOVE_RIGHT -> {
                            //移动事件受限
                            isMoveLine = true

                            // The right line follows the finger while the span exceeds one second,
                            // or whenever the finger moves right to widen it, so a span at the
                            // minimum can still grow.
                            if (px < (viewRightX - viewLeftX) || dx > 0) {
                                val layoutParams = viewRight.layoutParams as ConstraintLayout.LayoutParams

                                layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT

                                layoutParams.width = CommonUtil.dp2px(this, 2F).toInt()

                                layoutParams.leftMargin = (viewRight.x + dx).toInt()

                                viewRight.layoutParams = layoutParams

                                viewRightRight.left = (viewRight.x + dx - 2).toInt()

                                lastX = event.rawX.toInt()

                                // Set before stopAudio so that call does not prepare a new player
                                // on every move event.
                                isMoving = true

                                stopAudio()

                                updateTimeText()
                            }

                        }
                        MOVE_LEFT -> {
                            //移动事件受限
                            isMoveLine = true

                            // Mirror of the right-line case: a leftward move (dx < 0) widens the
                            // span, so it is always allowed.
                            if (px < (viewRightX - viewLeftX) || dx < 0) {
                                val layoutParams = viewLeft.layoutParams as ConstraintLayout.LayoutParams

                                layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT

                                layoutParams.width = CommonUtil.dp2px(this, 2F).toInt()

                                layoutParams.leftMargin = (viewLeft.x + dx).toInt()

                                viewLeft.layoutParams = layoutParams

                                viewLeftLeft.right = (viewLeft.x + dx - 2).toInt()

                                lastX = event.rawX.toInt()

                                isMoving = true

                                stopAudio()

                                updateTimeText()
                            }

                        }

                    }
                }
            }

            true
        }
    }

    /**
     * Line positions are read when the dialog opens, not when OK is pressed. With the lines at 30
     * and screen width minus 30, start is 0 and end equals duration, so the clip covers the whole
     * file.
     */
    private fun save() {

        val viewLeftX = viewLeft.x

        val viewRightX = viewRight.x

        // Converts each line's x position into milliseconds of the player's duration; the track
        // is the screen width minus 60 px, starting 30 px from the edge. For example, with a
        // duration of 10000 ms, a 1020 px track and the left line at x 132, start is 1000 ms.
        val start = (duration * (viewLeftX - 30)) / (CommonUtil.getScreenWidth(this) - 60)
        val end = (duration * (viewRightX - 30)) / (CommonUtil.getScreenWidth(this) - 60)

        val cancelOrOkDialog = CancelOrOkDialog(this, "是否保存并覆盖原文件")
        cancelOrOkDialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
            override fun onOkClickListener() {
                //不对音频做裁剪
                if (!isMoveLine && isFromNet) {
                    // Library audio with untouched lines is registered by its existing path, with
                    // no clip or upload.
                    setMyRecord(filePath)
                } else {
                    // Set before uploadRecord so it uploads the clipped output rather than the
                    // source.
                    isClip = true
                    // Offsets are whole milliseconds, truncated from the float results, and
                    // uploadRecord runs right after clip returns.
                    RecorderUtil.clip(filePath, outputFilePath, start.toInt(), end.toInt())
                    uploadRecord()
                }

            }
        })
        cancelOrOkDialog.setOnCancelClickListener(object : CancelOrOkDialog.ICancelClickListener {
            override fun onCancelClick() {
                // Cancel leaves the screen without saving.
                finish()
            }
        })
        cancelOrOkDialog.show()
    }

    /**
     * 修改音频名称
     */
    private fun renameRecord(oldName: String) {
        // An empty input keeps the current name, and inputRange caps the name at 10 characters.
        MaterialDialog.Builder(this)
                .title("修改名称")
                .input("请输入要修改的文件名称", oldName, object : MaterialDialog.InputCallback {
                    override fun onInput(dialog: MaterialDialog, input: CharSequence) {
                        if (input.isNotEmpty()) {
                            audioName = input.toString()
                            tvRecordName.text = audioName
                        }
                    }
                })
                .inputRange(0, 10, ContextCompat.getColor(this, R.color.color_F34001))
                .positiveText(getString(R.string.sure))
                .negativeText(getString(R.string.cancel))
                .show()
    }

    /**
     * 更新时间
     */
    private fun updateTimeText() {

        // The selected length in ms is audioTime × 1000 × spacing / track width. For 10 s with 510
        // px of a 1020 px track, that is 5000 ms, so count becomes 500 and the label reads 05.00.
        val allTime = audioTime * 1000

        val selectTime = (allTime * ((viewRight.x - viewLeft.x) / (CommonUtil.getScreenWidth(this) - 60))).toInt()

        count = selectTime / 10

        val second = selectTime / 1000

        // The hundredths part, so 5230 ms gives 23 and the label 05.23.
        val morSecond = (selectTime % 1000) / 10

        // A span under one whole second shows 01.00, matching the one-second minimum that
        // ACTION_UP restores.
        if (second == 0) {
            tvTime.text = "01.00"
        } else {
            val temp = "${if (second < 10) "0$second" else "$second"}.${if (morSecond < 10) "0$morSecond" else "$morSecond"}"
            tvTime.text = temp
        }

    }

    /**
     * Puts the right line at the track's right end, screen width minus 30, and starts its shaded
     * view 2 px before it.
     */
    private fun initRightViewPosition() {
        val layoutParams = viewRight.layoutParams as ConstraintLayout.LayoutParams

        layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT

        layoutParams.width = CommonUtil.dp2px(this, 2F).toInt()

        layoutParams.leftMargin = CommonUtil.getScreenWidth(this) - 30

        viewRight.layoutParams = layoutParams

        viewRightRight.left = CommonUtil.getScreenWidth(this) - 30 - 2

    }

    /**
     * 定时器时间
     */
    private fun timer() {
        // Starts only when time is left. Each 10 ms tick on the main thread removes one hundredth,
        // advances the marker and redraws the label, and a resume after pause subscribes again
        // because pause disposed the previous ticker.
        if (count > 0) {
            timeDisposable = Observable.interval(10, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).

                    observeOn(AndroidSchedulers.mainThread()).subscribe {

                        count -= 1

                        currentPosition += 1

                        // Formats count as seconds.hundredths, so 523 shows 05.23.
                        val second = count / 100

                        val millisecond = count % 100

                        val temp = "${if (second < 10) "0$second" else "$second"}.${if (millisecond < 10) "0$millisecond" else "$millisecond"}"

                        tvTime.text = temp

                        // The marker moves every tick, so it reaches the right line when
                        // currentPosition equals playTime.
                        movePlayPosition()

                        if (count <= 0) {
                            // stopAudio at zero disposes this ticker and releases the player.
                            stopAudio()
                        }

                    }

        }
    }

    /**
     * 更新播放位置
     */
    private fun movePlayPosition() {
        // Places the marker proportionally between the lines. With the left line at 130, the right
        // at 640, playTime 500 and currentPosition 250, the margin is 130 + 510 × 250 / 500 = 385.
        viewCenter.visibility = View.VISIBLE

        val layoutParams = viewCenter.layoutParams as ConstraintLayout.LayoutParams

        layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT

        layoutParams.width = CommonUtil.dp2px(this, 2F).toInt()

        layoutParams.leftMargin = (viewLeft.x + ((viewRight.x - viewLeft.x) * currentPosition) / playTime).toInt()

        viewCenter.layoutParams = layoutParams
    }

    /**
     * Does nothing while a player exists. Otherwise preparation is asynchronous, so isPrepared,
     * duration, count and playTime are only set once the prepared listener runs.
     */
    private fun initMediaPlayer() {

        if (player == null) {

            player = MediaPlayer()

            player!!.setVolume(1f, 1f)
            player!!.isLooping = false
            player!!.setDataSource(filePath)
            player!!.prepareAsync()
            player!!.setOnPreparedListener {
                //准备好了
                isPrepared = true

                duration = player!!.duration.toFloat()

                //前面有选择音频的时候根据选择音频的距离动态变化，规定线的距离后音频播放的时间
                count = if (isMoveLine) ((audioTime * 100) * ((viewRight.x - viewLeft.x) / (CommonUtil.getScreenWidth(this) - 60))).toInt() else (audioTime * 100).toInt()

                // count is the full length in hundredths, or that length scaled by the line
                // spacing after a drag. For 10 s and 510 of 1020 px it is 500, and playTime keeps
                // that total.
                playTime = count

                if (!isMoveLine) {
                    // Untouched lines show audioTime as a float string, so 8.5 displays as 08.5.
                    tvTime.text = if (audioTime < 10) "0" + audioTime.toString() else audioTime.toString()
                } else {

                    // Zero-pads the seconds and the hundredths of count, so 523 shows 05.23.
                    val temp1: Any = if (count / 100 < 10) "0" + (count / 100) else (count / 100)

                    val temp: Any = if (count % 100 < 10) "0" + (count % 100) else (count % 100)

                    if ((count / 100) == 0) {
                        tvTime.text = "01.00"
                    } else {
                        tvTime.text = "$temp1.$temp"
                    }

                }

            }
        }
    }

    /**
     * 开始播放音频
     */
    private fun startAudio() {
        // If the player has just been created and is not yet prepared, playback is refused,
        // isPlaying is reset and a toast asks the user to retry. After a drag, playback seeks to
        // the left line's time in ms; otherwise it starts at 0.
        isPlaying = true
        isPause = false
        initMediaPlayer()

        if (isPrepared) {
            var startX = 0F

            if (isMoveLine) {
                val viewLeftX = viewLeft.x

                startX = duration * (viewLeftX - 30) / (CommonUtil.getScreenWidth(this) - 60)
            }

            viewCenter.visibility = View.VISIBLE

            ivPlay.setImageResource(R.mipmap.icon_zt_1)

            tvRecord.text = "暂停"

            player!!.seekTo(startX.toInt())
            player!!.start()
            timer()

        } else {
            isPlaying = false
            CommonUtil.toast(this, "音频正在加载，请稍后再试")
        }

    }

    /**
     * 继续播放
     */
    private fun resumeAudio() {

        // Continues the paused player from where it stopped, with a new ticker counting the
        // remaining count.
        if (player != null) {
            isPlaying = true
            isPause = false
            viewCenter.visibility = View.VISIBLE

            ivPlay.setImageResource(R.mipmap.icon_zt_1)

            tvRecord.text = "暂停"

            player!!.start()
            timer()
        }
    }

    /**
     * 暂停音频播放
     */
    private fun pauseAudio() {

        // Keeps the player, count and marker so that resumeAudio can continue; only the ticker is
        // disposed.
        ivPlay.setImageResource(R.mipmap.icon_bf_1)

        tvRecord.text = "播放"

        player?.let {
            it.pause()
            isPause = true
            isPlaying = false
        }

        timeDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * 停止播放，并重置
     */
    private fun stopAudio() {
        // Hides the marker and rewinds currentPosition; count is recomputed by the next prepare
        // rather than reset here.
        viewCenter.visibility = View.GONE

        currentPosition = 0

        ivPlay.setImageResource(R.mipmap.icon_bf_1)

        tvRecord.text = "播放"

        // The player is released rather than reset, so the next play needs a new player from
        // initMediaPlayer.
        player?.let {
            it.stop()
            it.release()
            player = null
            isPause = false
            isPlaying = false
            isPrepared = false
        }

        timeDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        // Rebuilds the player at once after a natural end or a play reset, but not while dragging
        // or after onStop.
        if (!isStop && !isMoving) {
            initMediaPlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        // Set before stopAudio so the stopped screen keeps no new player.
        isStop = true
        stopAudio()
    }

    /**
     * Handle of the OSS upload started in uploadRecord.
     */
    private var task: OSSAsyncTask<PutObjectResult>? = null

    private lateinit var request: PutObjectRequest

    /**
     * 上传音频
     */
    private fun uploadRecord() {

        // The loading indicator stays up until a failure here or the result of setMyRecord hides
        // it. The upload is started from a new thread, and each callback switches back to the UI
        // thread before touching views.
        showLoading()

        val filePath = if (isClip) outputFilePath else filePath

        request = UploadImgHelper.putObjectAudioImgKey(filePath)

        Thread(Runnable {
            task = UploadImgHelper.getOSSClient().asyncPutObject(request, object : OSSCompletedCallback<PutObjectRequest,
                    PutObjectResult> {

                override fun onFailure(request: PutObjectRequest?, clientException: ClientException?,
                                       serviceException: ServiceException?) {
                    runOnUiThread {
                        hideLoading()
                        // A client-side exception shows a network error toast; any other failure
                        // shows an upload failure toast.
                        if (clientException != null) {
                            CommonUtil.toast(this@RecordingCropActivity, "网络异常")
                        } else {
                            CommonUtil.toast(this@RecordingCropActivity, "音频上传失败")
                        }
                    }

                }


                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                    // The registered link is the bucket host followed by the request's objectKey,
                    // and it is passed to setMyRecord.
                    request?.run {
                        runOnUiThread {
                            val uploadRecordPath = "http://audio-bucket.oss.example/${this.objectKey}"
                            Log.e("uploadImgToOss", "uploadRecordPath:$uploadRecordPath")
                            setMyRecord(uploadRecordPath)
                        }
                    }
                }
            })
        }).start()

    }

    fun setMyRecord(link: String){
        val userId = SPUtils.getString(this, "USER_ID")
        // Converts playTime from hundredths to seconds, so 523 becomes 5 + 23/100 = 5.23.
        val time = (playTime / 100 + (playTime % 100) / 100F)
        val userApi = RetrofitHelper.getUserApi()
        // After a drag the trimmed length is sent; otherwise the length from the intent is sent.
        // On success, a refresh event for the voice list is posted and the screen closes; on
        // error, only the loading indicator is hidden.
        userApi.uploadAudio(userId, audioName,
                if (isMoveLine) time else audioTime, link,sourceId)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideLoading()
                    CommonUtil.toast(this, "保存成功！")
                    EventBus.getDefault().post(RefreshDynamicPhotoEvent(DynamicPhotoFragment.myVoiceType))
                    finish()
                }, {
                    hideLoading()
                })
    }

    override fun setLayoutId(): Int = R.layout.activity_recording_crop

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back opens the save dialog and is consumed here, so the screen stays until the user
            // saves or cancels.
            save()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

}
