/*
 * Shows a fixed list of drawable resource ids as ViewPager pages. A fresh page is inflated for
 * each position and removed when it is destroyed. Every page's button gets the same click
 * listener, but only the last page makes the button visible.
 */
package com.app.tanyuan.module.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import com.app.tanyuan.R

class BannerPageAdapter(val context: Context, val images: ArrayList<Int>, val clickListener: View.OnClickListener) : PagerAdapter() {
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Each page is identified by its inflated view, which instantiateItem returns as the key.
        return view == `object`
    }

    override fun getCount(): Int {
        return images.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.item_banner_image, container, false)
        val imageView = view.findViewById<ImageView>(R.id.iv_banner)
        val button = view.findViewById<Button>(R.id.btn_right_now)
        button.setOnClickListener(clickListener)
        imageView.setImageResource(images[position])
        // With 3 images, only position 2 shows the button.
        if (position==images.size-1){
            button.visibility= View.VISIBLE
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
