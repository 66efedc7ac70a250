/*
 * Binds each album template into a row that shows its name above a grid of its linked images.
 */
package com.app.tanyuan.module.adapter

import com.app.tanyuan.R
import com.app.tanyuan.entity.mine.DynamicAlbumTempEntity.DataBean.TempListBean
import com.app.tanyuan.module.widget.MyGridView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Description: 相册模板的adapter
 */
class SelectTemplateAdapter(private val data: ArrayList<TempListBean>) : BaseQuickAdapter<TempListBean, BaseViewHolder>(R.layout.item_select_template, data) {



    override fun convert(helper: BaseViewHolder, item: TempListBean) {

        helper.setText(R.id.tv_template_name, item.templateName)
        // A fresh grid adapter is built from tempLinkList on every bind, so a recycled row never
        // shows another template's images.
        val adapter=TemplateImgGridAdapter(mContext,item.tempLinkList)
        var view=helper.getView<MyGridView>(R.id.grid_photo_template)
        view.adapter=adapter
        // The inner grid is made non-clickable, unpressed and disabled so that it does not respond
        // to touches itself.
        view.isClickable=false
        view.isPressed=false
        view.isEnabled=false
    }
}
