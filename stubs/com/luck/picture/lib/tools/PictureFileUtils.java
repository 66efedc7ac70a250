/* Stand-in for PictureSelector 2.x (com.luck.picture.lib.tools): removes the selector's cache folder. */
package com.luck.picture.lib.tools;

import android.content.Context;

import com.luck.picture.lib.PictureSelector;

import java.io.File;

public final class PictureFileUtils {
    public static void deleteCacheDirFile(Context context) {
        File[] files = PictureSelector.cacheDir(context).listFiles();
        if (files != null) for (File f : files) f.delete();
    }
}
