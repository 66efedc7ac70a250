/*
 * Hosts a web-based photo album editor in a WebView and links it to native image picking, image
 * upload and music or voice selection. initData builds the page URL from the intent extras, adds
 * parameters chosen by fromType, and registers JumpClass as the page's "android" object. The page
 * calls uploadPic to open the picker. The chosen image is uploaded on a worker thread, and the
 * upload callbacks write the result into this activity's fields and pass it back to the page
 * through getPic. showNextStep reports the title and content and reveals the next-step button. The
 * screen that button opens returns its choice over EventBus, which is forwarded to the page as
 * getMusicSrc or getYySrc.
 */
package com.app.tanyuan.module.activity.photo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.base.PictureSelectorConfig
import com.app.tanyuan.event.MusicOrVoiceDataEvent
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.SPUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.tools.PictureFileUtils

import kotlinx.android.synthetic.main.activity_photo_create.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class PhotoCreateActivity : BaseActivity() {

    private var userId = ""
    private var albumId = ""
    /**
     * Set by uploadPic before the picker opens and read by UploadSuccessRunnable, so the uploaded
     * image returns to the slot that asked for it; a second request before the upload finishes
     * overwrites them.
     */
    var pageIndex = 0
    var picIndex = 0
    /**
     * Filled in by the upload callbacks; uploadImgPath is reset to empty when an upload fails.
     */
    var picSize = 0L
    var uploadImgPath = ""
    /**
     * Assigned on the upload worker thread; onDestroy cancels it if it has not completed.
     */
    var imgTask: OSSAsyncTask<PutObjectResult>? = null
    /**
     * Last values reported by the page through showNextStep; the next step refuses to open while
     * either one is empty.
     */
    private var albumTitle = ""
    private var albumContent = ""
    private val TAG = "PhotoCreateActivity"

    companion object {
        val CREATE = 1
        val EDIT = 2
        val LINK = "link"
        val FROM_TYPE = "from_type"
        val ALBUM_ID = "albumId"

        /**
         * fromType should be CREATE or EDIT, because initData uses it to pick the query parameters
         * it appends to link.
         */
        fun startPhotoCreateActivity(context: Context, albumId: String, link: String, fromType: Int) {
            val intent = Intent(context, PhotoCreateActivity::class.java)
            intent.putExtra(LINK, link)
            intent.putExtra(ALBUM_ID, albumId)
            intent.putExtra(FROM_TYPE, fromType)
            context.startActivity(intent)
        }
    }

    override fun initData() {
        // Paired with the unregister call in onDestroy; getSelectMusicOrVoiceData only receives
        // events while registered.
        EventBus.getDefault().register(this)
        var link = intent.getStringExtra("link")
        var albumId = intent.getStringExtra("albumId")
        // A missing extra falls back to CREATE, so the uid parameter is then appended.
        var fromType = intent.getIntExtra("from_type", CREATE)
        userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        tv_title.text = getString(R.string.select_photo)
        iv_back.setOnClickListener {
            webViewBack()
        }
        tv_right.text = getString(R.string.next_step)
        tv_right.setTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        // Hidden until the page reports index 5 through showNextStep.
        tv_right.visibility = View.GONE
        // the next step opens with the link as passed in, before the parameters below are appended
        val soucelink = link
        tv_right.setOnClickListener {
            if (TextUtils.equals(albumTitle, "")) {
                CommonUtil.toast(this, "请输入标题")
                return@setOnClickListener
            }
            if (TextUtils.equals(albumContent, "")) {
                CommonUtil.toast(this, "请输入内容")
                return@setOnClickListener
            }
            AddMusicOrVoiceActivity.startAddMusicOrVoiceActivity(
                    this,
                    albumId,
                    AddMusicOrVoiceActivity.musicActivity, "",
                    soucelink, fromType)
        }

        // Example: with CREATE and userId 42, "…?a=1" becomes "…?a=1&uid=42&isEdit=1&isClear=1";
        // EDIT adds no uid, and any other value leaves link unchanged.
        when (fromType) {
            CREATE -> {
                link = "$link&uid=$userId&isEdit=1&isClear=1"
            }
            EDIT -> {
                link = "$link&isEdit=1&isClear=1"
            }
        }

        // JavaScript must be enabled for the bridge and for every evaluateJavascript call; turning
        // off the gesture requirement lets onResume restart page audio without a tap.
        webview.settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = true
            setSupportZoom(false)
            builtInZoomControls = false
            savePassword = false
            useWideViewPort = true
            setSupportMultipleWindows(true)
            loadWithOverviewMode = true
            setAppCacheEnabled(false)
            domStorageEnabled = true
            setGeolocationEnabled(true)
            loadsImagesAutomatically = true
            mediaPlaybackRequiresUserGesture = false
            cacheMode = WebSettings.LOAD_DEFAULT
        }
        // JavascriptInterface methods run on a WebView background thread rather than the UI
        // thread, which is why showStep posts its work with runOnUiThread.
        webview.addJavascriptInterface(JumpClass(this), "android")
        webview.apply {
            webViewClient = object : WebViewClient() {
                // Keeps every navigation inside this WebView, so the back handling in webViewBack
                // walks the page history.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    view.loadUrl(url)
                    return true
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Every finished page load clears the loading state set just before loadUrl.
                    status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                }
            }
        }
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        Log.e(TAG, "link:" + link)
        webview.loadUrl(link)
    }


    inner class JumpClass(val context: Context) {
        @JavascriptInterface
        fun showNextStep(pageIndex: Int, title: String, content: String) {
            Log.e(TAG, "pageIndex:$pageIndex,title:$title")
            albumTitle = title
            albumContent = content
            // Index 5 shows the button and every other index hides it.
            if (pageIndex == 5) {
                showStep(true)
                Log.e(TAG, "VISIBLE")
            } else {
                Log.e(TAG, "GONE")
                showStep(false)
            }
        }


        @JavascriptInterface
        fun uploadPic(pageIndex: Int, picIndex: Int, scale: Float) {
            Log.e(TAG, "pageIndex:$pageIndex,picIndex:$picIndex,scale:$scale")
            // Qualified with the activity name because the parameters shadow the activity fields
            // of the same names.
            this@PhotoCreateActivity.pageIndex = pageIndex
            this@PhotoCreateActivity.picIndex = picIndex
            PictureSelectorConfig.initCustomSingleConfig(
                this@PhotoCreateActivity,
                CommonUtil.getScreenWidth(this@PhotoCreateActivity),
                (CommonUtil.getScreenWidth(this@PhotoCreateActivity) / scale).toInt())

        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // 图片选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data)
                // Only the first selected item is used, and only when it has a compressed path;
                // otherwise no upload starts.
                if (selectList.size > 0) {
                    val media = selectList[0]
                    if (media.isCompressed) {
                        var compressPath = media.compressPath
                        uploadImgToOss(compressPath)
                    }
                }
            }
        }
    }

    private fun uploadImgToOss(localPath: String) {
        // Loading stays visible until UploadImgToOssCallback hides it on either success or
        // failure.
        showLoading()
        Thread(UploadImgToOssRunnable(this, localPath)).start()
    }


    /**
     * Destroys the WebView, stops event delivery, deletes the picker's cached files, then cancels
     * an upload still in flight so its callbacks do not run after teardown.
     */
    override fun onDestroy() {
        if (webview != null) {
            webview.destroy()
        }
        EventBus.getDefault().unregister(this)
        PictureFileUtils.deleteCacheDirFile(this)
        if (imgTask != null && !imgTask!!.isCompleted) {
            imgTask!!.cancel()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (webview != null) {
            // The page's audio functions run before the WebView itself resumes; onPause pauses
            // them in the same order.
            webview.evaluateJavascript("javascript:playYy()", null)
            webview.evaluateJavascript("javascript:playMusic()", null)
            webview.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (webview != null) {
            webview.evaluateJavascript("javascript:pauseYy()", null)
            webview.evaluateJavascript("javascript:pauseMusic()", null)
            webview.onPause()
        }
    }

    override fun onBackPressed() {
        webViewBack()
    }


    /**
     * Used by both the toolbar back button and the system back key: it moves back through page
     * history and finishes only when there is none.
     */
    private fun webViewBack() {
        if (webview.canGoBack()) {
            webview.goBack()
        } else {
            finish()
        }
    }

    /**
     * Delivered on the main thread because evaluateJavascript must be called from the UI thread.
     * JSONObject.quote turns src into a JavaScript string literal, so a"b becomes "a\"b".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSelectMusicOrVoiceData(event: MusicOrVoiceDataEvent) {
        if (webview == null) {
            return
        }
        val type = event.type
        if (type == MusicOrVoiceDataEvent.music) {
            Log.e("----------", "music.src:" + event.src)
            webview.evaluateJavascript("javascript:getMusicSrc(" + JSONObject.quote(event.src) + ")", null)
        } else if (type == MusicOrVoiceDataEvent.voice) {
            Log.e("---------", "voice.src:" + event.src)
            webview.evaluateJavascript("javascript:getYySrc(" + JSONObject.quote(event.src) + ")", null)
        }
    }

    /**
     * Posted to the UI thread because it is called from the JavaScript bridge thread.
     */
    private fun showStep(isShow: Boolean) {
        runOnUiThread(Runnable {
            if (isShow) {
                tv_right.visibility = View.VISIBLE
            } else {
                tv_right.visibility = View.GONE
                if (TextUtils.equals(albumTitle, "")) {
                    CommonUtil.toast(this, "请输入标题")
                    return@Runnable
                }
                if (TextUtils.equals(albumContent, "")) {
                    CommonUtil.toast(this, "请输入内容")
                    return@Runnable
                }
            }
        })
    }

    override fun setLayoutId() = R.layout.activity_photo_create
}
