/*
 * Runs a two-pass picker for an album: the first pass chooses background music, and the second
 * pass chooses a voice clip. The mode comes from the launching intent. In music mode, the right
 * button relaunches this same activity in voice mode and passes the chosen music path along. In
 * voice mode, that button opens the photo preview with both paths. The category list is loaded
 * over the network and turned into one tab fragment per category. Each fragment reports a pick
 * through a callback, which stores the path and plays it on one shared MediaPlayer that is
 * released on pause and destroy and restarted on resume.
 */
package com.app.tanyuan.module.activity.photo

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.mine.MusicListBean
import com.app.tanyuan.entity.mine.MusicOrVoiceEntity
import com.app.tanyuan.module.adapter.HomePageAdapter
import com.app.tanyuan.module.fragment.inner.AddMusicOrVoiceFragment
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_add_music_or_voice.*

import java.util.ArrayList

class AddMusicOrVoiceActivity : BaseActivity() {
    /**
     * Compared with musicActivity (0) and voiceActivity (1). Any other value leaves the title and
     * button unset, and the voice list is requested.
     */
    private var activityType = 0
    /**
     * At most one player exists at a time. It is null whenever nothing is playing.
     */
    private var mediaPlayer: MediaPlayer? = null
    private val TAG = "AddMusicOrVoiceActivity"
    private var albumId:String = ""
    /**
     * Never read here; it is only forwarded to the next screen, and it defaults to 1.
     */
    private var saveType:Int = 1
    private var link = ""
    /**
     * Filled from the intent. In voice mode it holds the music picked in the earlier pass, which
     * is then forwarded to the preview.
     */
    private var musicSrc = ""
    /**
     * Set only by a fragment callback. An empty value means no voice is chosen, and the button
     * then reads "skip".
     */
    private var voiceSrc = ""
    override fun setLayoutId(): Int {
        return R.layout.activity_add_music_or_voice
    }

    override fun initData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        activityType = intent.getIntExtra(ACTIVITY_TYPE,0)
        // startAddMusicOrVoiceActivity always puts all three string extras that are read here.
        link = intent.getStringExtra(LINK)
        albumId= intent.getStringExtra(ALBUM_ID)
        musicSrc = intent.getStringExtra(MUSIC_PATH)
        saveType = intent.getIntExtra(SAVE_TYPE,1)
        initMusicTypeFragment()
    }

    private fun initMusicTypeFragment() {
        tv_right.setTextColor(ContextCompat.getColor(this,R.color.color_FF6F00))
        tv_right.visibility = View.VISIBLE
        if (activityType == musicActivity) {
            tv_title.text = getString(R.string.background_music)
            tv_right.text = getString(R.string.next_step)
            tv_right.setOnClickListener {
                Log.e(TAG,"tv_right:"+musicSrc)
                // An empty musicSrc blocks the next step and shows a toast instead.
                if (TextUtils.equals(musicSrc,"")){
                    CommonUtil.toast(this@AddMusicOrVoiceActivity, "请选择背景音乐")
                    return@setOnClickListener
                }
                // Starts the voice pass with the same album, link and saveType. The chosen music
                // path travels as MUSIC_PATH.
                startAddMusicOrVoiceActivity(this@AddMusicOrVoiceActivity,
                        albumId, voiceActivity, musicSrc, link,saveType)
            }
        } else if (activityType == voiceActivity) {
            tv_title.text = getString(R.string.my_voice)
            tv_right.text = getString(R.string.skip)
            // Skipping sends the current voiceSrc, which may still be empty, together with the
            // music path from the first pass.
            tv_right.setOnClickListener { PhotoPreviewActivity.startPreviewActivity(this@AddMusicOrVoiceActivity,link,saveType, musicSrc,voiceSrc) }
        }
        // Retry repeats the same sequence as the first load: show loading, then fetch again.
        status_view.setOnRetryClickListener(object : StatusLayout.IOnRetryClickListener {
            override fun onRetryClick() {
                status_view.chagePageStatus(StatusLayout.PageState.LOADING)
                loadMusicData()
            }
        })
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        loadMusicData()
    }

    // Background music lists are per album; voice lists are per user and album
    private fun getMusicOrVoiceObserveble(): Observable<MusicOrVoiceEntity> {
        // Read for both modes but only sent with the voice request.
        val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        return  if (activityType == musicActivity){
            RetrofitHelper.getUserApi().getBackgroundMusic(albumId)
        } else {
            RetrofitHelper.getUserApi().getUserVoice(userId,albumId)
        }
    }

    /**
     * The caller sets LOADING first. On success the page goes to NORMAL and the tabs are built; on
     * error it goes to ERROR, which exposes retry. bindToLifecycle ties the subscription to this
     * activity's lifecycle.
     */
    private fun loadMusicData() {
        getMusicOrVoiceObserveble()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .subscribe(Consumer { entity ->
                    status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                    setMusicOrVoiceData(entity.data.list)
                }, Consumer {
                    status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                })
    }

    /**
     * Builds one tab per category. The tab title comes from musicType in music mode and from
     * audioType in voice mode.
     */
    private fun setMusicOrVoiceData(data: List<MusicListBean>) {
        val titleList = ArrayList<String>()
        val fragments = ArrayList<AddMusicOrVoiceFragment>()
        for (bean in data) {
            if (activityType == musicActivity){
                titleList.add(bean.musicType)
            } else if (activityType == voiceActivity){
                titleList.add(bean.audioType)
            }
            val fragment = AddMusicOrVoiceFragment.newInstance(bean,activityType)
            fragment.setSrcCallBack(object : AddMusicOrVoiceFragment.CallBack {
                override fun setMusicSrc(src: String) {
                    musicSrc = src
                    playMusicOrVoice(musicSrc)
                    Log.e(TAG,"musicSrc:"+musicSrc)
                }

                override fun setVoiceSrc(src: String) {
                    voiceSrc = src
                    playMusicOrVoice(voiceSrc)
                    // An empty voice pick switches the button back to "skip"; any other pick makes
                    // it "next step".
                    if (TextUtils.equals(voiceSrc,"")){
                        tv_right.text = getString(R.string.skip)
                    } else {
                        tv_right.text = getString(R.string.next_step)
                    }
                }
            })
            fragments.add(fragment)
        }
        val fragmentAdapter = HomePageAdapter(supportFragmentManager, titleList.toTypedArray(), fragments)
        vp_add_music.adapter = fragmentAdapter
        // Keeps every page alive, so a fragment and its selection are not recreated when the user
        // swipes away and back.
        vp_add_music.offscreenPageLimit = fragments.size
        tab_add_music.setViewPager(vp_add_music)
    }

    /**
     * Always stops the previous sound first, so an empty src simply silences playback. Preparation
     * is asynchronous, and playback starts once the prepared listener fires.
     */
    private fun playMusicOrVoice(src: String) {
        stopMusicOrVoice()
        if (TextUtils.equals(src, "")) return
        mediaPlayer = MediaPlayer()
        mediaPlayer!!.setDataSource(src)
        mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
        mediaPlayer!!.prepareAsync()
        mediaPlayer!!.setOnPreparedListener { mediaPlayer!!.start() }
    }

    /**
     * Releases the player and nulls the field, so a later play builds a fresh one.
     */
    private fun stopMusicOrVoice() {
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

    /**
     * Replays the current mode's selection from the start after a pause, because onPause released
     * the player.
     */
    override fun onResume() {
        super.onResume()
        if (activityType == musicActivity){
            playMusicOrVoice(musicSrc)
        } else if (activityType == voiceActivity){
            playMusicOrVoice(voiceSrc)
        }
    }

    /**
     * Stops and releases the player so nothing keeps playing while the screen is not in front.
     */
    override fun onPause() {
        super.onPause()
        stopMusicOrVoice()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopMusicOrVoice()
    }

    companion object {
        val musicActivity = 0
        var voiceActivity = 1
            private set
        val ACTIVITY_TYPE = "activityType"
        val LINK = "link"
        val SAVE_TYPE = "saveType"
        val MUSIC_PATH = "musicPath"
        val ALBUM_ID = "albumId"
        /**
         * The type argument chooses the mode. For example, the music pass calls this with
         * voiceActivity and its chosen musicSrc.
         */
        fun startAddMusicOrVoiceActivity(context: Context,albumId:String,type:Int,musicPath:String,link:String,saveType:Int){
            var intent = Intent(context,AddMusicOrVoiceActivity::class.java)
            intent.putExtra(ACTIVITY_TYPE, type)
            intent.putExtra(ALBUM_ID, albumId)
            intent.putExtra(LINK, link)
            intent.putExtra(MUSIC_PATH, musicPath)
            intent.putExtra(SAVE_TYPE, saveType)
            context.startActivity(intent)
        }
    }
}
