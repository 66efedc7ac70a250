package com.app.tanyuan.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * A placeholder, when given, shows while loading and when the url is empty or fails. Loads are
 * bound to the ImageView's host, so a finished screen drops them.
 */
object GlideUtil {

    private fun load(url: String?, iv: ImageView, options: RequestOptions, placeholder: Int) {
        // The shared transform options clone on change, so the returned options are used.
        val o = if (placeholder != 0) options.placeholder(placeholder).error(placeholder) else options
        Glide.with(iv).load(url).apply(o).into(iv)
    }

    @JvmStatic
    fun loadImage(context: Context?, url: String?, iv: ImageView, placeholder: Int = 0) =
            load(url, iv, RequestOptions(), placeholder)

    @JvmStatic
    fun loadCircleImage(context: Context?, url: String?, iv: ImageView, placeholder: Int) =
            load(url, iv, RequestOptions.circleCropTransform(), placeholder)

    @JvmStatic
    fun loadImageCenterCrop(context: Context?, url: String?, iv: ImageView, placeholder: Int) =
            load(url, iv, RequestOptions.centerCropTransform(), placeholder)
}
