/*
 * Plain stand-in for Umeng Share (com.umeng.socialize): no Umeng/WeChat SDK. share() hands the media to the
 * WeChat app through an ACTION_SEND intent (text: title, description and url; image: a MediaStore copy) and
 * reports to the listener: onStart, then onResult once WeChat was started, or onError when WeChat is not
 * installed or the content could not be handed over.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private static final String WECHAT = "com.tencent.mm";
    private final Activity activity;
    private SHARE_MEDIA platform;
    private BaseMediaObject media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) listener.onStart(platform);
        try {
            activity.getPackageManager().getPackageInfo(WECHAT, 0);
            Intent intent = new Intent(Intent.ACTION_SEND).setComponent(new ComponentName(WECHAT,
                    platform == SHARE_MEDIA.WEIXIN_CIRCLE ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : "com.tencent.mm.ui.tools.ShareImgUI"));
            Bitmap bitmap = media instanceof UMImage ? ((UMImage) media).asBitmap() : null;
            if (bitmap != null) {
                String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, media.getTitle(), media.getDescription());
                if (uri == null) throw new IllegalStateException("image could not be stored for sharing");
                intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
            } else {
                String link = media instanceof UMWeb ? ((UMWeb) media).toUrl() : media instanceof UMImage ? ((UMImage) media).asUrl() : null;
                StringBuilder text = new StringBuilder();
                for (String part : new String[]{media == null ? null : media.getTitle(), media == null ? null : media.getDescription(), link}) {
                    if (part != null && !part.isEmpty()) text.append(text.length() > 0 ? "\n" : "").append(part);
                }
                intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.toString());
            }
            activity.startActivity(intent);
            // Here onResult fires as soon as WeChat is opened, and onCancel is never called; the
            // Umeng SDK reports the outcome once the user comes back from WeChat.
            if (listener != null) listener.onResult(platform);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            if (listener != null) listener.onError(platform, new Throwable("没有安装应用"));
        } catch (Exception e) {
            if (listener != null) listener.onError(platform, e);
        }
    }
}
