/*
 * Shows a teacher's questions in the shared question-item layout, with the user-info row hidden.
 * Each row is filled with the title, description, attention count, reply count and publish time.
 */
package com.app.tanyuan.module.adapter

import android.view.View
import android.widget.LinearLayout

import com.app.tanyuan.R
import com.app.tanyuan.entity.mine.ProblemListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * description：教师个人主页 - 问题列表 Adapter
 */
class HomePageQuestionAdapter(val data: ArrayList<ProblemListBean>) : BaseQuickAdapter<ProblemListBean, BaseViewHolder>(R.layout.item_question_content, data) {

    var type: Int = 0
        private set

    override fun convert(helper: BaseViewHolder, item: ProblemListBean) {
        // The layout is shared with lists that show user info, so this row is hidden again on
        // every bind.
        helper.getView<LinearLayout>(R.id.ll_question_user_info).visibility = View.GONE
        helper.setText(R.id.tv_question_title, item.title)
                .setText(R.id.tv_question_content, item.des)
                .setText(R.id.tv_question_attention_num, item.attentionNum)
                .setText(R.id.tv_question_answer_num, item.replyNum)
                .setText(R.id.tv_question_issue_time, item.publishTime)
    }
}
