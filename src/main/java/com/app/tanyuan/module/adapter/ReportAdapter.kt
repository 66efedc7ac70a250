/*
 * Lists report reasons for a single choice. Reasons with a supplement value other than 0 show an
 * arrow instead of a checkbox. Only the row whose adapter position equals selectPosition is
 * checked.
 */
package com.app.tanyuan.module.adapter

import android.widget.CheckBox
import com.app.tanyuan.R
import com.app.tanyuan.entity.home.ReportEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 举报适配器
 */
class ReportAdapter(val data:ArrayList<ReportEntity.DataBean.ColumnListBean>):BaseQuickAdapter<ReportEntity.DataBean.ColumnListBean,BaseViewHolder>
    (R.layout.item_report,data) {
    //标记选中
    var selectPosition: Int = -1
        set(position) {
            // Any assignment rebinds every row, so the old checkbox clears and only the new one is
            // checked. The default of -1 matches no row.
            field = position
            notifyDataSetChanged()
        }

    override fun convert(helper: BaseViewHolder, item: ReportEntity.DataBean.ColumnListBean) {
        helper.setText(R.id.tv_report_reason, item.reason)
        val view = helper.getView<CheckBox>(R.id.cb_select_reason)
        val supplement = item.supplement
        //没有子条目，显示选择框
        if (supplement == 0) {
            // A supplement of 0 hides the arrow and shows the checkbox.
            helper.setGone(R.id.iv_arrow, false)
            helper.setGone(R.id.cb_select_reason, true)
            view.isChecked = selectPosition == helper.adapterPosition
        } else {
            //有子条目箭头显示
            helper.setGone(R.id.iv_arrow, true)
            helper.setGone(R.id.cb_select_reason, false)
        }
    }
}
