/*
 * Pages through a list of image URLs, inflating one zoomable PhotoView page per position. Taps and
 * long presses go to a single optional IOnClickListener. Pages are created in instantiateItem and
 * removed in destroyItem, and the inflated root view itself serves as the page key.
 */
package com.app.tanyuan.module.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.app.tanyuan.R
import com.app.tanyuan.module.widget.imagebrowser.PhotoView
import com.app.tanyuan.utils.GlideUtil

/**
 * description：图片查看Adapter
 */
class ImageViewPagerAdapter(val context: Context, val imageList: ArrayList<String>) : PagerAdapter() {

    private var mOnClickListener: IOnClickListener? = null
    private var mCacheViewArray: SparseArray<View> = SparseArray(imageList.size)

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the root view as the key, so comparing with == is enough to
        // match a page to its view.
        return view == obj
    }

    override fun getCount(): Int {
        return imageList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.item_image_preview, container, false)
        view.tag = position
        val photoView = view.findViewById<View>(R.id.photo_view) as PhotoView
        photoView.enable()
        GlideUtil.loadImage(context, imageList[position], photoView)
        photoView.setOnClickListener {
            // With no listener set, taps and long presses do nothing.
            mOnClickListener?.clickListener()
        }
        photoView.setOnLongClickListener {
            mOnClickListener?.longClickListener(position)
            // Returning true consumes the long press, so a plain click is not also fired.
            true
        }

        // The view was inflated with attachToRoot false, so the page must be added here before it
        // is returned.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // obj is the root view that instantiateItem returned for this position.
        container.removeView(obj as View?)
    }

    /**
     * This sets the listener for both taps and long presses. It may be set after pages exist,
     * because the lambdas read the field only when they fire.
     */
    fun setOnLongClickListener(listener: IOnClickListener) {
        this.mOnClickListener = listener
    }

    interface IOnClickListener {
        fun clickListener()
        fun longClickListener(position: Int)
    }
}
