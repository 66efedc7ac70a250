/*
 * Binds each organization into a recommend-style list row for choosing a school. It hides the
 * row's auth, want, distance and browse-count views, and fills in the name, area, one tag, the
 * tuition and the logo. A status label depends on the mode stored by setType. In principal mode
 * the label reflects the organization's claim status; in any other mode it always reads as an
 * apply-for-certification button. The mode is read inside each convert call, so it should be set
 * before the list binds, and rows already on screen change only after they are rebound.
 */
package com.app.tanyuan.module.adapter

import android.support.v4.content.ContextCompat
import android.text.Html
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.app.tanyuan.R
import com.app.tanyuan.entity.mine.OrganizationBean
import com.app.tanyuan.module.widget.CustomFlexLayout
import com.app.tanyuan.utils.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SelectSchoolAdapter (val dataList: ArrayList<OrganizationBean>) :
        BaseQuickAdapter<OrganizationBean, BaseViewHolder>(R.layout.item_home_recommend, dataList) {

    companion object {
        /**
         * These mode values are compared against type. Because type starts at 0, an adapter whose
         * setType is never called behaves in principal mode.
         */
        val principalSelectSchool = 0 //校长类型
        var teacherSelectSchool  = 1 //教师类型
            private set
    }

    private var type : Int = 0

    override fun convert(helper: BaseViewHolder, item: OrganizationBean) {
        helper.setGone(R.id.iv_recommend_auth, false)
                .setGone(R.id.iv_recommend_want, false).setGone(R.id.tv_recommend_distance, false)
                .setGone(R.id.tv_recommend_browse_count, false).setText(R.id.tv_recommend_name, item.signName)
                .setText(R.id.tv_recommend_address, item.areaName)

        //标签
        val flexLayout = helper.getView<CustomFlexLayout>(R.id.flexbox_recommend_tag)
        // Rows are recycled, so the old tag views are cleared first; otherwise every rebind would
        // append another tag to the layout.
        flexLayout.removeAllViews()
        val tv1 = TextView(mContext)
        // The padding values are in pixels, as TextView.setPadding takes them.
        tv1.setPadding(16, 4, 16, 4)
        tv1.textSize = 9F
        tv1.gravity = Gravity.CENTER
        tv1.text = item.label
        tv1.setBackgroundResource(R.drawable.tv_recommend_tag_1_shape)
        tv1.setTextColor(ContextCompat.getColor(mContext, R.color.color_1CCFAB))
        flexLayout.addView(tv1)

        val tvTuition = helper.getView<TextView>(R.id.tv_recommend_tuition)
        // Only the tuition value sits inside the font tag, so the label prefix keeps the view's
        // default color.
        tvTuition.text = Html.fromHtml("学费：<font color='${ContextCompat.getColor(mContext, R.color.color_F34001)}'>" + item.tuition + "</font>")

       GlideUtil.loadImage(mContext,item.logo,helper.getView<ImageView>(R.id.iv_home_recommend),R.mipmap.icon_placeholder)

        val tvSelectState = helper.getView<TextView>(R.id.tv_select_state)

        tvSelectState.visibility = View.VISIBLE
       if(type == principalSelectSchool){
           // A claimStatus other than 1, 2 or 3 matches no branch, so the label keeps whatever
           // text and style the recycled row already had.
           when(item.claimStatus){
               //未认领
               1 ->{
                   tvSelectState.text = "未认领"
                   tvSelectState.setBackgroundResource(R.drawable.tag_select_shape)
                   tvSelectState.setTextColor(ContextCompat.getColor(mContext,R.color.white))
               }
               //认领中
               2->{
                   tvSelectState.text = "认领中"
                   tvSelectState.setBackgroundResource(R.drawable.tag_unselect_shape)
                   tvSelectState.setTextColor(ContextCompat.getColor(mContext,R.color.color_B2A5A4))
               }
               //已认领
               3 ->{
                   tvSelectState.text = "已认领"
                   tvSelectState.setBackgroundResource(R.drawable.tag_unselect_shape)
                   tvSelectState.setTextColor(ContextCompat.getColor(mContext,R.color.color_B2A5A4))
               }
           }
       } else{//老师端
           tvSelectState.text = "申请认证"
           tvSelectState.setTextColor(ContextCompat.getColor(mContext,R.color.white))
           tvSelectState.setBackgroundResource(R.drawable.tag_select_shape)
       }


    }

    fun setType(t: Int) {
        type = t
    }
}
