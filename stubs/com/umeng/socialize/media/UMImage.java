/* Stand-in for Umeng Share (com.umeng.socialize.media): an image to share, given as a url, a drawable or a bitmap. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class UMImage extends BaseMediaObject {
    private final Context context;
    private final String url;
    private final int resId;
    private final Bitmap bitmap;

    public UMImage(Context context, String url) {
        this(context, url, 0, null);
    }

    public UMImage(Context context, int resId) {
        this(context, null, resId, null);
    }

    public UMImage(Context context, Bitmap bitmap) {
        this(context, null, 0, bitmap);
    }

    private UMImage(Context context, String url, int resId, Bitmap bitmap) {
        this.context = context;
        this.url = url;
        this.resId = resId;
        this.bitmap = bitmap;
    }

    public String asUrl() {
        return url;
    }

    /** The image itself, or null when it is only a url. */
    public Bitmap asBitmap() {
        return bitmap != null || resId == 0 ? bitmap : BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
