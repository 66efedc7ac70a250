/*
 * Binds area names into a selectable list, giving the row at selectPosition a highlight text color
 * and every other row the normal color.
 */
package com.app.tanyuan.module.adapter

import android.support.v4.content.ContextCompat
import com.app.tanyuan.R
import com.app.tanyuan.entity.home.AreaListEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CitySelectAdapter(data: ArrayList<AreaListEntity.DataBean.AreaListBean>) :
    BaseQuickAdapter<AreaListEntity.DataBean.AreaListBean, BaseViewHolder>(R.layout.item_city_area, data) {
    var selectPosition = -1
    override fun convert(helper: BaseViewHolder, item: AreaListEntity.DataBean.AreaListBean) {
        helper.setText(R.id.tv_city_area, item.name)
        // Both branches set a color because recycled rows keep their last color. With
        // selectPosition at -1, every row stays normal.
        if (selectPosition == helper.adapterPosition) {
            helper.setTextColor(R.id.tv_city_area, ContextCompat.getColor(mContext, R.color.color_FF6F00))
        } else {
            helper.setTextColor(R.id.tv_city_area, ContextCompat.getColor(mContext, R.color.color_2D1F1D))
        }
    }
}
