/*
 * Binds each recommended organization to a card. Name, distance, area and view count are shown as
 * text, and two badge icons are toggled by 0/1 flags. Tuition is rendered as HTML with a
 * highlighted amount, and a logo image is loaded. A row of tag chips is built from a
 * comma-separated label, created in code on each bind and styled by position through
 * setTextBackgorund.
 */
package com.app.tanyuan.module.adapter

import android.support.v4.content.ContextCompat
import android.text.Html
import android.view.Gravity
import android.widget.TextView

import com.app.tanyuan.R
import com.app.tanyuan.entity.mine.OrganizationBean
import com.app.tanyuan.module.widget.CustomFlexLayout
import com.app.tanyuan.utils.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * description：首页推荐机构 Adapter
 */
class HomeRecommendAdapter(val data: ArrayList<OrganizationBean>) : BaseQuickAdapter<OrganizationBean, BaseViewHolder>(R.layout.item_home_recommend, data) {

    val TAG = "HomeRecommendAdapter"

    override fun convert(helper: BaseViewHolder, item: OrganizationBean) {
        helper.setText(R.id.tv_recommend_name, item.signName)
                .setText(R.id.tv_recommend_distance, item.dis)
                .setText(R.id.tv_recommend_address, item.areaName)
                .setText(R.id.tv_recommend_browse_count, item.viewCount)

        // Only 0 hides the auth badge; any other value shows it.
        if (item.isAddv == 0) {
            helper.setVisible(R.id.iv_recommend_auth, false)
        } else {
            helper.setVisible(R.id.iv_recommend_auth, true)
        }

        // Only 0 hides the want badge; any other value shows it.
        if (item.isHasPin == 0) {
            helper.setVisible(R.id.iv_recommend_want, false)
        } else {
            helper.setVisible(R.id.iv_recommend_want, true)
        }

        // 学费
        val textView = helper.getView<TextView>(R.id.tv_recommend_tuition)
        val color = ContextCompat.getColor(mContext, R.color.color_F34001)
        // Only the tuition value sits inside the font tag, so the amount alone takes the highlight
        // color while the label stays plain.
        textView.text = Html.fromHtml("学费：<font color='" + color + "'>" + item.tuition + "</font>")


        GlideUtil.loadImage(mContext, item.logo, helper.getView(R.id.iv_home_recommend), R.mipmap.icon_placeholder)

        // 标签
        val flexboxLayout = helper.getView<CustomFlexLayout>(R.id.flexbox_recommend_tag)
        // Holders are reused, so old chips are cleared first; without this, tags from earlier rows
        // would pile up in the layout.
        flexboxLayout.removeAllViews()
        val label = item.label
        // split keeps empty parts, so an empty label yields one empty chip, and 'a,,b' yields
        // three chips with a blank middle one.
        val list: List<String> = label.split(",")
        for (i in list.indices) {
            val textView = TextView(this.mContext)
            // setPadding takes raw pixels, so chip padding varies in size with screen density,
            // while the 9f text size is in sp.
            textView.setPadding(16, 4, 16, 4)
            textView.setTextSize(9f)
            textView.gravity = Gravity.CENTER
            textView.text = list[i]
            setTextBackgorund(textView, i)
            flexboxLayout.addView(textView)
        }
    }

    private fun setTextBackgorund(tv: TextView, position: Int) {
        // The first chip gets the first style and every later chip the second; for example, labels
        // 'a,b,c' give one chip of the first style and two of the second.
        if (position == 0) {
            tv.setBackgroundResource(R.drawable.tv_recommend_tag_1_shape)
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.color_1CCFAB))
        } else {
            tv.setBackgroundResource(R.drawable.tv_recommend_tag_3_shape)
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF7E0C))
        }
    }
}
