/*
 * Shows an album page in a WebView and saves it as a dynamic album. The page URL comes from the
 * intent extras, and once it loads the music and voice paths are sent to the page's JavaScript. On
 * save, the WebView is drawn into a bitmap on the main thread. A worker thread then writes that
 * bitmap to a JPEG on external storage and uploads it with the OSS client. The upload callback
 * calls the page's saveAlbum with the image URL, the share flag and savetype. The page reports the
 * result back through JumpClass.uploadStatus, which ends the loading state started by the save
 * click.
 */
package com.app.tanyuan.module.activity.photo

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Environment
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.event.RefreshDynamicPhotoEvent
import com.app.tanyuan.module.fragment.inner.DynamicPhotoFragment
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.UploadImgHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.SPUtils

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.activity_preview.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class PhotoPreviewActivity : BaseActivity() {

    /**
     * Shared by every save; saveBitmapToLocalFile reassigns it, then flushes and closes it.
     */
    private var out: FileOutputStream? = null
    /**
     * Kept so onDestroy can cancel an upload that is still running.
     */
    private var task: OSSAsyncTask<PutObjectResult>? = null
    /**
     * Toggled by tv_share_photo_family and sent to saveAlbum as "1" when true, "0" when false.
     */
    private var isSharePhotoFamily: Boolean = true
    /**
     * CREATE adds the user id to the page URL; the value is also passed unchanged to saveAlbum.
     */
    private var savetype: Int = CREATE
    private var userId: String = ""
    private var musicSrc = ""
    private var voiceSrc = ""
    /**
     * Set on the first finished load on API 28+, so the reload in onPageFinished happens only
     * once.
     */
    private var isReloaded = false

    companion object {
        //标记模板id
        val TEMP_ID = "tempId"
        //标记模板链接
        val LINK = "link"
        //保存类型
        val SAVE_TYPE = "saveType"
        //相册保存方式
        val CREATE = 1
        val EDIT = 2
        val MUSIC_PATH = "musicPath"
        val VOICE_PATH = "voicePath"


        /**
         * LINK, SAVE_TYPE, MUSIC_PATH and VOICE_PATH are the only extras initData reads.
         */
        fun startPreviewActivity(context: Context, link: String, saveType: Int, musicPath: String, voicePath: String) {
            val intent = Intent(context, PhotoPreviewActivity::class.java)
            intent.putExtra(LINK, link)
            intent.putExtra(SAVE_TYPE, saveType)
            intent.putExtra(MUSIC_PATH, musicPath)
            intent.putExtra(VOICE_PATH, voicePath)
            context.startActivity(intent)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData() {
        userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        savetype = intent.getIntExtra(SAVE_TYPE, CREATE)
        val link = intent.getStringExtra(LINK)
        // The !! makes initData throw if the intent lacks either path extra, so callers must
        // always pass both.
        musicSrc = intent.getStringExtra(MUSIC_PATH)!!
        voiceSrc = intent.getStringExtra(VOICE_PATH)!!
        Log.e("zp", "musicSrc:" + musicSrc)
        Log.e("zp", "voiceSrc:" + voiceSrc)
        tv_title.text = getString(R.string.preview)
        iv_back.setOnClickListener {
            finish()
        }

        val websetting: WebSettings = webview_preview.getSettings()
        websetting.javaScriptEnabled = true// 支持js代码
        websetting.javaScriptCanOpenWindowsAutomatically = true// 支持通过JS打开新窗口
        websetting.allowFileAccess = true// 支持文件操作
        websetting.setSupportZoom(false)
        websetting.builtInZoomControls = false//不显示缩放
        websetting.setSavePassword(false)// 不保存密码
        websetting.useWideViewPort = true
        websetting.setSupportMultipleWindows(true)// 支持多窗口
        websetting.loadWithOverviewMode = true
        websetting.setAppCacheEnabled(false)// 关闭应用缓存
        websetting.cacheMode = WebSettings.LOAD_DEFAULT//设置 缓存模式
        websetting.domStorageEnabled = true// 开启 DOM storage

        websetting.setGeolocationEnabled(true)
        websetting.loadsImagesAutomatically = true// 支持自动加载图片
        websetting.mediaPlaybackRequiresUserGesture = false
        // The page calls JumpClass methods through the JavaScript object named android;
        // uploadStatus is the one that finishes a save.
        webview_preview.addJavascriptInterface(JumpClass(this), "android")
        tv_share_photo_family.setOnClickListener {
            isSharePhotoFamily = !isSharePhotoFamily
            tv_share_photo_family.setCompoundDrawablesWithIntrinsicBounds(null, null, if (isSharePhotoFamily)
                ContextCompat.getDrawable(this@PhotoPreviewActivity, R.mipmap.choose) else ContextCompat.getDrawable(this@PhotoPreviewActivity, R.mipmap.no_choose), null)
        }
        // getViewBitmap scrolls and draws the WebView, so it runs here; only the file write and
        // the upload move to the new thread.
        btn_save_dynamic_album.setOnClickListener {
            showLoading()
            val bitmap = getViewBitmap(webview_preview)
            Thread(Runnable {
                uploadAlbumCoverImgToOss(saveBitmapToLocalFile(bitmap))
            }).start()
        }
        iv_preview.setOnClickListener {
            iv_preview.visibility = View.GONE
        }

        webview_preview.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                // JSONObject.quote escapes each path and wraps it as a JavaScript string literal
                // before it is injected into the page.
                webview_preview.evaluateJavascript("javascript:getMusicSrc(" + JSONObject.quote(musicSrc) + ")", null)
                webview_preview.evaluateJavascript("javascript:getYySrc(" + JSONObject.quote(voiceSrc) + ")", null)
                // On API 28 and above, the first finished page load triggers the same URL once again.
                if (Build.VERSION.SDK_INT >= 28 && !isReloaded) {//Android 9.0
                    // The flag is set before loadUrl, so the second onPageFinished skips this
                    // branch and does not reload forever.
                    isReloaded = true
                    view?.loadUrl(url)
                }


            }
        })
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        // Only CREATE and EDIT load a page; any other savetype leaves the status view on LOADING.
        if (savetype == CREATE) {
            webview_preview.loadUrl(link + "&uid=" + userId + "&isPreview=1")
        } else if (savetype == EDIT) {
            webview_preview.loadUrl(link + "&isPreview=1")
        }
        Log.e("相册预览", "link:" + link + "&uid=" + userId + "&isPreview=1")
    }

    /**
     * Captures the whole scaled page, not just the visible part, by scrolling it one view height
     * at a time. The slices are drawn from the bottom up into one full-height bitmap. For example,
     * with contentHeight 1000, scale 2 and a view height of 800, webHeight2 starts at 2000. The
     * slices are clipped to 1200–2000, then 400–1200, then 0–800, and the loop ends at 0.
     */
    fun getViewBitmap(webView: WebView): Bitmap {
        var h = 0
        val bitmap: Bitmap
        val scale = webView.scale
        val webHeight = webView.contentHeight
        val webWidth = webView.width
        var webHeight2 = (webHeight * scale).toInt()
        h = webView.height
        // RGB_565 has no alpha channel and uses two bytes per pixel, which keeps a full-page
        // bitmap smaller.
        bitmap = Bitmap.createBitmap(webWidth, webHeight2, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        while (webHeight2 > 0) {
            if (webHeight2 < h) {      // 当所剩余高度不足 canvas 画布高度的时候，直接减去剩余高度，
                webHeight2 = 0
            } else {
                webHeight2 -= h
            }
            canvas.save()
            // The clip limits each draw to the slice the WebView was just scrolled to, so earlier
            // slices are not overwritten.
            canvas.clipRect(0, webHeight2, webWidth, webHeight2 + h)
            webView.scrollTo(0, webHeight2)
            webView.draw(canvas)
            canvas.restore()
        }
        return bitmap
    }

    /**
     * 将bitmap保存到本地
     */
    fun saveBitmapToLocalFile(bitmap: Bitmap): String {
        // Returns the absolute file path, or "" when external storage is not mounted or the file
        // cannot be opened; uploadAlbumCoverImgToOss treats "" as failure. The fixed name
        // preview.jpg means each save overwrites the previous capture.
        val stage = Environment.getExternalStorageState()

        if (stage == Environment.MEDIA_MOUNTED) {
            //SD卡已装入，具有读写权限
            // image naming and path  to include sd card  appending name you choose for file
            val dir = Environment.getExternalStorageDirectory().toString() + File.separator + "com.app.tanyuan" + File.separator + "album" + File.separator
            //目录是否存在
            val file = File(dir)
            if (!file.exists()) {
                file.mkdirs()
            }
            //图片名
            val fileName = "preview.jpg"
            val f1 = File(dir, fileName)
            try {
                out = FileOutputStream(f1)
                // Quality 100 keeps the most JPEG detail, at the cost of a larger upload.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            } catch (e: FileNotFoundException) {
                return ""
            } finally {
                // Runs on the success path and the FileNotFoundException path alike, so the stream
                // is closed before the method returns.
                if (out != null) {
                    out!!.flush()
                    out!!.close()
                }
            }
            Log.e("", "已保存:" + f1.absolutePath)
            return f1.absolutePath
        } else {
            return ""
        }
    }

    // 以 "android" 名称注入到网页 JS 中的接口
    inner class JumpClass(val context: Context) {
        /**
         * Called by the page after saveAlbum. It clears the loading shown by the save click. On
         * success it opens the photo list and posts RefreshDynamicPhotoEvent; on failure it shows
         * the page's message.
         */
        @JavascriptInterface
        fun uploadStatus(isComplete: Boolean, message: String) {
            hideLoading()
            if (isComplete) {
                CommonUtil.toast(this@PhotoPreviewActivity, "保存成功")
                PhotoListActivity.startPhotoListActivity(this@PhotoPreviewActivity)
                EventBus.getDefault().post(RefreshDynamicPhotoEvent(DynamicPhotoFragment.dynamicPhotoType))
            }else{
                CommonUtil.toast(this@PhotoPreviewActivity, message)
            }
        }

        @JavascriptInterface
        fun uploadPic(pageIndex: Int, picIndex: Int, scale: Float) {
            Log.e("uploadPic", "pageIndex:" + pageIndex + ",picIndex:" + picIndex + ",scale:" + scale)
        }

        @JavascriptInterface
        fun showNextStep(pageIndex: Int, title: String, content: String) {
            Log.e("showNextStep", "pageIndex:" + pageIndex + ",title:" + title)
        }
    }

    /**
     * 上传图片到oss
     */
    fun uploadAlbumCoverImgToOss(localPath: String) {
        // This runs on the worker thread started by the save click, so UI work goes through
        // runOnUiThread.
        if (TextUtils.equals(localPath, "")) {
            runOnUiThread {
                hideLoading()
                CommonUtil.toast(this@PhotoPreviewActivity, "本地获取图片失败")
            }
            return
        }
        // The request built by UploadImgHelper reads the local JPEG; the callbacks run off the
        // main thread.
        task = UploadImgHelper.getOSSClient().asyncPutObject(UploadImgHelper.putDynamicAlbumCoverImgRequest(localPath),
                object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    // Loading stays visible after a successful upload until the page calls
                    // uploadStatus.
                    override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                        if (request != null) {
                            runOnUiThread {
                                // The public image URL is the bucket base plus the object key that
                                // the request was given.
                                val uploadImgPath = "http://media-bucket.example/" + request.objectKey
                                Log.e("uploadImgToOss", "uploadImgPath:" + uploadImgPath)
                                var shareToGlobal = if (isSharePhotoFamily) "1" else "0"
                                // All three arguments reach saveAlbum as single-quoted JavaScript
                                // strings, so savetype arrives as "1" or "2", not as a number.
                                webview_preview.evaluateJavascript("javascript:saveAlbum('" + shareToGlobal + "','" + savetype + "','" + uploadImgPath + "')", null)

                            }
                        }
                    }

                    override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                        runOnUiThread {
                            hideLoading()
                            // A client exception is reported as a network error; a service-side
                            // failure alone gets the upload-failed message.
                            if (clientException != null) {
                                CommonUtil.toast(this@PhotoPreviewActivity, "网络异常")

                            } else {
                                CommonUtil.toast(this@PhotoPreviewActivity, "图片上传失败")
                            }
                        }
                    }
                })
    }

    /**
     * 需要销毁视图
     */
    override fun onDestroy() {
        super.onDestroy()
        // Cancels an unfinished upload so its callbacks do not call into a destroyed WebView.
        if (task != null && !task!!.isCompleted) {
            task!!.cancel()
        }
        if (webview_preview != null) {
            webview_preview.destroy()
        }
    }
    override fun setLayoutId(): Int = R.layout.activity_preview

}
