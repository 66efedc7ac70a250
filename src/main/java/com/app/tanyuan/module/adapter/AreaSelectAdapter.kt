/*
 * Lists area names, coloring the row at selectPosition with a highlight color and every other row
 * with the normal text color.
 */
package com.app.tanyuan.module.adapter

import android.support.v4.content.ContextCompat

import com.app.tanyuan.R
import com.app.tanyuan.entity.home.AreaBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AreaSelectAdapter(layoutResId: Int, data: ArrayList<AreaBean>) : BaseQuickAdapter<AreaBean, BaseViewHolder>(layoutResId, data) {

    /**
     * This is public and setting it does not rebind, so a caller that changes it must notify the
     * adapter before the colors update. -1 highlights no row.
     */
    var selectPosition = -1

    override fun convert(helper: BaseViewHolder, item: AreaBean) {
        helper.setText(R.id.tv_city_area, item.name)
        if (selectPosition == helper.adapterPosition){
            helper.setTextColor(R.id.tv_city_area, ContextCompat.getColor(mContext, R.color.color_FF6F00))
        }else{
            helper.setTextColor(R.id.tv_city_area, ContextCompat.getColor(mContext, R.color.color_2D1F1D))

        }
    }

}
