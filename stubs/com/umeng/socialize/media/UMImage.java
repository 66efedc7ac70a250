/* Stand-in for Umeng Share (com.umeng.socialize.media): an image to share, given as a url, a drawable or a bitmap. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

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

    /** The image itself (fetched from its url as the SDK does before sharing), or null when it can't be had. */
    public Bitmap asBitmap() throws IOException {
        if (bitmap == null && url != null) {
            try (InputStream in = new URL(url).openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        }
        return bitmap != null || resId == 0 ? bitmap : BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
