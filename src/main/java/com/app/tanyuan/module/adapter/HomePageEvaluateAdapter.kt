/*
 * Binds evaluation entries for both the teacher and the parent home pages. identity, which
 * defaults to HomepageQAFragment.parent, chooses which attribution line each row shows. Baby name,
 * time and content are always filled. The baby's face loads as a circle, with R.mipmap.tx as the
 * placeholder.
 */
package com.app.tanyuan.module.adapter

import android.view.View
import android.widget.TextView

import com.app.tanyuan.R
import com.app.tanyuan.entity.mine.EvaluationListBean
import com.app.tanyuan.module.fragment.inner.HomepageQAFragment
import com.app.tanyuan.utils.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * description：教师个人主页 - 评价列表 Adapter && 个人主页 - 评价列表 Adapter
 */
class HomePageEvaluateAdapter(val data: ArrayList<EvaluationListBean>) : BaseQuickAdapter<EvaluationListBean, BaseViewHolder>(R.layout.item_teacher_homepage_evaluate, data) {

    private var identity: Int = HomepageQAFragment.parent

    /**
     * convert reads identity on each bind, so set it before binding or refresh afterward; rows
     * already drawn keep their old attribution.
     */
    fun setIdentity(type: Int) {
        identity = type
    }

    override fun convert(helper: BaseViewHolder, item: EvaluationListBean) {
        helper.setText(R.id.tv_evaluate_baby_name, item.babyName)
                .setText(R.id.tv_evaluate_time, item.evaluateTime)
                .setText(R.id.tv_evaluate_content, item.evaluateContent)

        val tvFrom = helper.getView<TextView>(R.id.tv_evaluate_from)
        val tvParentName = helper.getView<TextView>(R.id.tv_evaluate_parent_name)

        // Any other identity value changes neither view, so a reused row keeps whatever visibility
        // and text it last had.
        when (identity) {
            HomepageQAFragment.teacher -> {
                tvFrom.visibility = View.GONE
                tvParentName.visibility = View.VISIBLE
                // For example, parentNick X gives the text (X的宝宝).
                tvParentName.text = "(${item.parentNick}的宝宝)"
            }
            HomepageQAFragment.parent -> {
                tvFrom.visibility = View.VISIBLE
                tvParentName.visibility = View.GONE
                // For example, teacherName Y gives the text 来自"Y"教师的评价.
                tvFrom.text = "来自\"${item.teacherName}\"教师的评价"
            }
        }
        GlideUtil.loadCircleImage(mContext, item.babyFaceImg, helper.getView(R.id.iv_evaluate_user_head), R.mipmap.tx)
    }
}
