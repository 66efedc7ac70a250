/*
 * Opens a share dialog and, when the user taps one of its two WeChat buttons, builds share media
 * and sends it to a WeChat chat or to WeChat Moments through ShareAction. share, shareAlbum and
 * shareInviteFriend wrap a link in a UMWeb with a title, a description and a thumbnail. They
 * differ in whether the invite-page prefix is added to the link and in what the Moments button
 * sends. shareImage sends one image instead of a link. shareQRCodeImage draws a QR code of the
 * link onto a bundled background on a worker thread, then shares that picture from the UI thread.
 * Every share reports its result, cancel or error with a toast.
 */
package com.app.tanyuan.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.app.tanyuan.R
import com.app.tanyuan.module.dialog.ShareDialog
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

object ShareUtil {
    /**
     * Log tag, used only by the log call in share.
     */
    val TAG = "ShareUtil"
    /**
     * Shares a route of the invite page. url is appended after the page's "#/" prefix, so url
     * "invite?id=7" becomes that page's fragment route. An empty imageUrl (the default) selects
     * the bundled square app logo as the thumbnail.
     */
    fun share(activity: Activity,url:String,title:String,description:String,imageUrl:String="") {
        Log.e(TAG, "shareUrlL:" + url);
        // The dialog is shown first and the listener attached afterwards. Nothing is sent until a
        // button in the dialog fires one of the callbacks below.
        val shareDialog =  ShareDialog(activity)
        shareDialog.show()
        shareDialog.setOnItemClickListener(object : ShareDialog.IClickListener{
            override fun onClickWechat() {
                val web =  UMWeb("http://web.invite-page.example/index.html#/"+url);
                web.title = title//标题
                web.description = description//描述
                // Any non-empty imageUrl is passed to UMImage as-is. Only the exact empty string
                // falls back to the logo resource.
                if (imageUrl != "") {
                    web.thumb = UMImage(activity, imageUrl)
                } else {
                    web.thumb = UMImage(activity, R.mipmap.app_logo_square)
                }
                ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(object : UMShareListener {
                            // The SDK reports the outcome through this listener. The three outcome
                            // callbacks only toast "share succeeded", "share cancelled" or "share
                            // error"; the platform and the Throwable are ignored.
                            override fun onResult(p0: SHARE_MEDIA?) {
                                CommonUtil.toast(activity, "分享成功")
                            }

                            override fun onCancel(p0: SHARE_MEDIA?) {
                                CommonUtil.toast(activity, "分享取消")
                            }

                            override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                                CommonUtil.toast(activity, "分享错误")
                            }

                            // Left empty, so nothing is shown when the share starts.
                            override fun onStart(p0: SHARE_MEDIA?) {
                            }
                        })
                        .share()
            }

            // Identical to onClickWechat except for the target, WEIXIN_CIRCLE (Moments) instead of
            // WEIXIN (chat).
            override fun onClickWechatCircle() {
                val web =  UMWeb("http://web.invite-page.example/index.html#/"+url);
                web.title = title//标题
                web.description = description//描述
                if (imageUrl != "") {
                    web.thumb = UMImage(activity, imageUrl)
                } else {
                    web.thumb = UMImage(activity, R.mipmap.app_logo_square)
                }
                ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(object : UMShareListener {
                            override fun onResult(p0: SHARE_MEDIA?) {
                                CommonUtil.toast(activity, "分享成功")
                            }

                            override fun onCancel(p0: SHARE_MEDIA?) {
                                CommonUtil.toast(activity, "分享取消")
                            }

                            override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                                CommonUtil.toast(activity, "分享错误")
                            }

                            override fun onStart(p0: SHARE_MEDIA?) {
                            }
                        })
                        .share()
            }
        })
    }

    /**
     * Same flow as share, but url must already be a full address: it is wrapped unchanged, with no
     * invite-page prefix and no log line.
     */
    fun shareAlbum(activity: Activity,url:String,title:String,description:String,imageUrl:String="") {
        val shareDialog =  ShareDialog(activity)
        shareDialog.show()
        shareDialog.setOnItemClickListener(object : ShareDialog.IClickListener{
            override fun onClickWechat() {
                // Passing a bare route here would give WeChat an incomplete link, because no
                // prefix is added.
                val web =  UMWeb(url);
                web.title = title//标题
                web.description = description//描述
                if (imageUrl != "") {
                    web.thumb = UMImage(activity, imageUrl)
                } else {
                    web.thumb = UMImage(activity, R.mipmap.app_logo_square)
                }
                ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(object : UMShareListener {
                            override fun onResult(p0: SHARE_MEDIA?) {
                                CommonUtil.toast(activity, "分享成功")
                            }

                            override fun onCancel(p0: SHARE_MEDIA?) {
                                CommonUtil.toast(activity, "分享取消")
                            }

                            override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                                CommonUtil.toast(activity, "分享错误")
                            }

                            override fun onStart(p0: SHARE_MEDIA?) {
                            }
                        })
                        .share()
            }

            override fun onClickWechatCircle() {
                val web =  UMWeb(url)
                web.title = title//标题
                web.description = description//描述
                if (imageUrl != "") {
                    web.thumb = UMImage(activity, imageUrl)
                } else {
                    web.thumb = UMImage(activity, R.mipmap.app_logo_square)
                }
                ShareAction(activity)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(object : UMShareListener {
                            override fun onResult(p0: SHARE_MEDIA?) {
                                CommonUtil.toast(activity, "分享成功")
                            }

                            override fun onCancel(p0: SHARE_MEDIA?) {
                                CommonUtil.toast(activity, "分享取消")
                            }

                            override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                                CommonUtil.toast(activity, "分享错误")
                            }

                            override fun onStart(p0: SHARE_MEDIA?) {
                            }
                        })
                        .share()
            }
        })
    }

    /**
     * Chat receives the prefixed invite link as a web card, as in share. Moments instead receives
     * a generated picture that carries the same link as a QR code.
     */
    fun shareInviteFriend(activity: Activity,url:String,title:String,description:String,imageUrl:String="") {
        val shareDialog =  ShareDialog(activity)
        shareDialog.show()
        shareDialog.setOnItemClickListener(object : ShareDialog.IClickListener{
            override fun onClickWechat() {
                val web =  UMWeb("http://web.invite-page.example/index.html#/"+url);
                web.title = title//标题
                web.description = description//描述
                if (imageUrl != "") {
                    web.thumb = UMImage(activity, imageUrl)
                } else {
                    web.thumb = UMImage(activity, R.mipmap.app_logo_square)
                }
                ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(web)
                    .setCallback(object : UMShareListener {
                        override fun onResult(p0: SHARE_MEDIA?) {
                            CommonUtil.toast(activity, "分享成功")
                        }

                        override fun onCancel(p0: SHARE_MEDIA?) {
                            CommonUtil.toast(activity, "分享取消")
                        }

                        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                            CommonUtil.toast(activity, "分享错误")
                        }

                        override fun onStart(p0: SHARE_MEDIA?) {
                        }
                    })
                    .share()
            }

            override fun onClickWechatCircle() {
                // Builds the same prefixed link as onClickWechat, so scanning the QR code opens
                // the page the chat card would open.
                ShareUtil.shareQRCodeImage(activity, "http://web.invite-page.example/index.html#/"+url);
            }
        })
    }

    /**
     * 在邀请背景图右下角绘制分享链接的二维码，并分享到微信朋友圈
     */
    fun shareQRCodeImage(activity: Activity, shareUrl: String) {
        // Decoding, QR encoding and drawing run on a new plain thread so the UI thread is not
        // blocked. The Activity is captured and used after the work finishes.
        Thread(Runnable {
            // The cast requires share_invite_friend to be a bitmap drawable; a drawable of any
            // other type throws ClassCastException on this thread.
            val bgDrawable = activity.resources.getDrawable(R.drawable.share_invite_friend) as BitmapDrawable
            val bgBitmap = bgDrawable.bitmap

            // Encodes shareUrl into a square bitmap whose side is CommonUtil.dp2px(activity, 61f)
            // truncated to an int.
            val qrCodeBitmap = QRCodeEncoder.syncEncodeQRCode(shareUrl,
                (CommonUtil.dp2px(activity, 61f)).toInt())

            val bgWidth = bgBitmap.getWidth()
            val bgHeight = bgBitmap.getHeight()

            val qrCodeBitmapWidth = qrCodeBitmap.getWidth()
            val qrCodeBitmapHeight = qrCodeBitmap.getHeight()

            // The output is exactly the size of the background, so the QR code must fit inside it.
            // RGB_565 stores no alpha, so any transparency becomes opaque.
            val bitmap = Bitmap.createBitmap(bgWidth,
                bgHeight, Bitmap.Config.RGB_565)
            val canvas = Canvas(bitmap)
            // The background is drawn first so the QR code, drawn next, lies on top of it.
            canvas.drawBitmap(bgBitmap, 0f, 0f, null)
            // Places the QR code's top-left corner so that it sits dp2px(18) from the right edge
            // and dp2px(23) from the bottom edge. Example: if those return 54 and 69, the QR side
            // is 183 and the background is 1080×1920, the corner lands at (1080−183−54,
            // 1920−183−69) = (843, 1668).
            canvas.drawBitmap(qrCodeBitmap, (bgWidth
                    - qrCodeBitmapWidth - CommonUtil.dp2px(activity, 18f)),
                (bgHeight - qrCodeBitmapHeight - CommonUtil.dp2px(
                    activity, 23f)), null)

            // The share is started back on the UI thread with the composed bitmap. The SDK call
            // and the toasts in its callbacks then run there.
            activity.runOnUiThread(Runnable {
                ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(UMImage(activity, bitmap))
                    .setCallback(object : UMShareListener {
                        override fun onResult(p0: SHARE_MEDIA?) {
                            CommonUtil.toast(activity, "分享成功")
                        }

                        override fun onCancel(p0: SHARE_MEDIA?) {
                            CommonUtil.toast(activity, "分享取消")
                        }

                        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                            CommonUtil.toast(activity, "分享错误")
                        }

                        override fun onStart(p0: SHARE_MEDIA?) {
                        }
                    })
                    .share()
            })
        }).start()
    }


    /**
     * Shares one image, such as a poster, as a picture rather than a link. It has no title,
     * description or fallback: imageUrl is used for both the picture and its thumbnail.
     */
    fun shareImage(activity: Activity, imageUrl: String) {
        val shareDialog = ShareDialog(activity)
        shareDialog.show()
        // Built once, before either button is tapped, and reused by both the chat and the Moments
        // callbacks.
        val image = UMImage(activity, imageUrl)
        image.setThumb(UMImage(activity, imageUrl))
        shareDialog.setOnItemClickListener(object : ShareDialog.IClickListener {
            override fun onClickWechat() {
                ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(image)
                    .setCallback(object : UMShareListener {
                        override fun onResult(p0: SHARE_MEDIA?) {
                            CommonUtil.toast(activity, "分享成功")
                        }

                        override fun onCancel(p0: SHARE_MEDIA?) {
                            CommonUtil.toast(activity, "分享取消")
                        }

                        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                            CommonUtil.toast(activity, "分享错误")
                        }

                        override fun onStart(p0: SHARE_MEDIA?) {
                        }
                    })
                    .share()
            }

            // Same as onClickWechat, but sends the image to Moments.
            override fun onClickWechatCircle() {
                ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(image)
                    .setCallback(object : UMShareListener {
                        override fun onResult(p0: SHARE_MEDIA?) {
                            CommonUtil.toast(activity, "分享成功")
                        }

                        override fun onCancel(p0: SHARE_MEDIA?) {
                            CommonUtil.toast(activity, "分享取消")
                        }

                        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                            CommonUtil.toast(activity, "分享错误")
                        }

                        override fun onStart(p0: SHARE_MEDIA?) {
                        }
                    })
                    .share()
            }
        })
    }

}
