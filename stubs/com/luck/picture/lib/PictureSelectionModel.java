/*
 * Plain stand-in for PictureSelector 2.x (com.luck.picture.lib): the options of one pick. forResult opens the
 * system's document picker (ACTION_GET_CONTENT); the result comes back to the caller's onActivityResult.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class PictureSelectionModel {
    final Activity activity;
    final Fragment fragment;
    final int mimeType;
    int selectionMode = 2, aspectX, aspectY;
    boolean crop, compress;

    PictureSelectionModel(Activity activity, Fragment fragment, int mimeType) {
        this.activity = activity;
        this.fragment = fragment;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel selectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enable) {
        crop = enable;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        return this;
    }

    public PictureSelectionModel compress(boolean enable) {
        compress = enable;
        return this;
    }

    /**
     * PictureSelector's own forResult opens its gallery screen with crop and compress steps. This
     * stub has no such screen: crop and compress are applied later, inside obtainMultipleResult.
     */
    public void forResult(int requestCode) {
        PictureSelector.options = this;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(mimeType == 1 ? "image/*" : "*/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode != 1);
        if (fragment != null) fragment.startActivityForResult(intent, requestCode);
        else activity.startActivityForResult(intent, requestCode);
    }
}
