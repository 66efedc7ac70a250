/*
 * Plain stand-in for PictureSelector 2.x (com.luck.picture.lib): no gallery UI of its own. The result Intent
 * carries the chosen files as paths (PictureConfig.EXTRA_RESULT_SELECTION) or as the picker's Uri(s);
 * obtainMultipleResult keeps the files that exist and, when compression was asked for, writes each image
 * (centre-cropped to the aspect ratio when cropping was asked for) as a JPEG into the cache folder.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    static PictureSelectionModel options;
    private static Context appContext;
    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        appContext = (activity != null ? activity : fragment.getActivity()).getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, fragment, mimeType);
    }

    public static File cacheDir(Context context) {
        File base = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "PictureSelector");
        dir.mkdirs();
        return dir;
    }

    /**
     * The library reads its media list straight from the result extra. This stub also drops paths
     * that are not existing files and compresses or crops each image while the result is read.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) return result;
        List<String> paths = new ArrayList<>();
        List<String> extra = data.getStringArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        if (extra != null) paths.addAll(extra);
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) addUri(paths, clip.getItemAt(i).getUri());
        } else {
            addUri(paths, data.getData());
        }
        for (String path : paths) {
            if (path != null && new File(path).isFile()) result.add(new LocalMedia(path, compress(path)));
        }
        return result;
    }

    /** A file Uri gives its path; any other Uri is copied into the cache folder first. */
    private static void addUri(List<String> paths, Uri uri) {
        if (uri == null) return;
        if ("file".equals(uri.getScheme())) {
            paths.add(uri.getPath());
        } else if (appContext != null) {
            File copy = new File(cacheDir(appContext), "pick_" + System.nanoTime());
            try (InputStream in = appContext.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                byte[] buf = new byte[8192];
                for (int n; in != null && (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                paths.add(copy.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String compress(String path) {
        PictureSelectionModel o = options;
        if (o == null || !o.compress) return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / decode.inSampleSize > 1280) decode.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        if (bitmap == null) return null;
        if (o.crop && o.aspectX > 0 && o.aspectY > 0) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int cw = Math.min(w, h * o.aspectX / o.aspectY), ch = Math.min(h, w * o.aspectY / o.aspectX);
            if (cw > 0 && ch > 0) bitmap = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
        }
        File out = new File(cacheDir(appContext), "compress_" + System.nanoTime() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            return out.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
