package com.app.tanyuan.base

import android.app.Activity
import android.support.v4.app.Fragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

/**
 * Opens the gallery for one image, compressed, with the result delivered to onActivityResult under
 * PictureConfig.CHOOSE_REQUEST (188).
 */
object PictureSelectorConfig {

    /** From a fragment, so the result reaches the fragment's onActivityResult. */
    fun initSingleConfig(fragment: Fragment) = open(PictureSelector.create(fragment), false, 0, 0)

    /**
     * Same picker as initSingleConfig, but the result reaches the activity's onActivityResult.
     */
    fun initFullSingleConfig(activity: Activity) = open(PictureSelector.create(activity), false, 0, 0)

    /** Cropped to the aspect ratio width:height. */
    fun initCustomSingleConfig(activity: Activity, width: Int, height: Int) =
            open(PictureSelector.create(activity), true, width, height)

    /**
     * width and height are read only when crop is true; the uncropped callers pass 0.
     */
    private fun open(selector: PictureSelector, crop: Boolean, width: Int, height: Int) {
        val model = selector.openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .compress(true)
        // For example, 16 and 9 give a 16:9 crop box.
        if (crop) model.enableCrop(true).withAspectRatio(width, height)
        model.forResult(PictureConfig.CHOOSE_REQUEST)
    }
}
