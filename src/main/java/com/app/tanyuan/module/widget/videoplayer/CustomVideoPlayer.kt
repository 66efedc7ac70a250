/*
 * A GSY StandardGSYVideoPlayer subclass that uses its own layout, adds a mute toggle button and
 * reports a few playback events to one optional listener. The mute state lives in
 * GSYVideoManager's shared instance, not in this view. init wires the sound button to that shared
 * flag and installs a VideoAllCallBack whose start-prepared hook brings the icon back in line with
 * the flag. Start and resume clicks map to START, the stop click to STOP, and auto-completion to
 * END. Only one listener is held, so setting another replaces it.
 */
package com.app.tanyuan.module.widget.videoplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import com.app.tanyuan.R
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class CustomVideoPlayer: StandardGSYVideoPlayer {

    enum class PlayState {
        START, PLAYING, STOP, END
    }

    /**
     * Stays null until setIOnPlayStateListener is called; until then the safe calls below drop
     * every event without effect.
     */
    private var listener: IOnPLayStateListener? = null

    interface IOnPLayStateListener {
        fun playState(state: PlayState)
    }

    fun setIOnPlayStateListener(listener: IOnPLayStateListener) {
        this.listener = listener
    }

    /**
     * The layout must contain an ImageView with id iv_sound, because init looks it up and uses it
     * without a null check.
     */
    override fun getLayoutId(): Int = R.layout.video_layout_custom

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, fullFlag: Boolean) : super(context, fullFlag)

    override fun init(context: Context?) {
        // Must run first, since super.init inflates the layout from getLayoutId; without it
        // findViewById below would find no sound button.
        super.init(context)

        val voiceBtn = findViewById<ImageView>(R.id.iv_sound)
        // The starting icon shows sound on whatever the shared flag says; onStartPrepared corrects
        // it once playback begins preparing.
        voiceBtn.setImageResource(R.drawable.voice_on)
        voiceBtn.setOnClickListener {
            // Restarts the auto-hide timer so the controls stay visible after the tap.
            startDismissControlViewTimer()
            // The flag and the icon flip together, for example muted becomes voice_on with the
            // flag false. The flag is global to the manager, so the change reaches every player
            // that uses it.
            if (GSYVideoManager.instance().isNeedMute) {
                voiceBtn.setImageResource(R.drawable.voice_on)
                GSYVideoManager.instance().isNeedMute = false
            } else {
                voiceBtn.setImageResource(R.drawable.voice_off)
                GSYVideoManager.instance().isNeedMute = true
            }
        }

        setVideoAllCallBack(object : VideoAllCallBack {
            override fun onStartPrepared(url: String?, vararg objects: Any?) {
                // Brings the icon back in line at each new preparation, because the shared flag
                // may have changed since init set the default icon.
                if (GSYVideoManager.instance().isNeedMute) {
                    voiceBtn.setImageResource(R.drawable.voice_off)
                } else {
                    voiceBtn.setImageResource(R.drawable.voice_on)
                }
            }

            override fun onClickStartThumb(url: String?, vararg objects: Any?) {
            }

            override fun onClickBlank(url: String?, vararg objects: Any?) {
            }

            override fun onClickBlankFullscreen(url: String?, vararg objects: Any?) {
            }

            override fun onPrepared(url: String?, vararg objects: Any?) {
            }

            // A first start and a resume both report START, so the listener sees one state for
            // playback beginning.
            override fun onClickStartIcon(url: String?, vararg objects: Any?) {
                listener?.playState(PlayState.START)
            }

            override fun onClickStartError(url: String?, vararg objects: Any?) {
            }

            override fun onClickStop(url: String?, vararg objects: Any?) {
                listener?.playState(PlayState.STOP)
            }

            override fun onClickStopFullscreen(url: String?, vararg objects: Any?) {
            }

            override fun onClickResume(url: String?, vararg objects: Any?) {
                listener?.playState(PlayState.START)
            }

            override fun onClickResumeFullscreen(url: String?, vararg objects: Any?) {
            }

            override fun onClickSeekbar(url: String?, vararg objects: Any?) {
            }

            override fun onClickSeekbarFullscreen(url: String?, vararg objects: Any?) {
            }

            // END is reported only on natural completion, not when the user stops playback.
            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                listener?.playState(PlayState.END)
            }

            override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
            }

            override fun onEnterSmallWidget(url: String?, vararg objects: Any?) {
            }

            override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
            }

            override fun onQuitSmallWidget(url: String?, vararg objects: Any?) {
            }

            override fun onTouchScreenSeekVolume(url: String?, vararg objects: Any?) {
            }

            override fun onTouchScreenSeekPosition(url: String?, vararg objects: Any?) {
            }

            override fun onTouchScreenSeekLight(url: String?, vararg objects: Any?) {
            }

            // Errors are not forwarded, so the listener receives no state when playback fails.
            override fun onPlayError(url: String?, vararg objects: Any?) {
            }
        })
    }
}
