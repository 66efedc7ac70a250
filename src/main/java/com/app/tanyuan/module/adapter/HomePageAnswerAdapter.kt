/*
 * Shows a teacher's answers in the shared question-item layout, with its user-info row hidden.
 * Each row is filled with the title, answer text, praise count, reply count and reply time.
 */
package com.app.tanyuan.module.adapter

import android.view.View
import android.widget.LinearLayout

import com.app.tanyuan.R
import com.app.tanyuan.entity.mine.AnswerListBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * description：教师个人主页 - 回答列表 Adapter
 */
class HomePageAnswerAdapter(val data: ArrayList<AnswerListBean>) : BaseQuickAdapter<AnswerListBean, BaseViewHolder>(R.layout.item_question_content, data) {

    var type: Int = 0
        private set

    override fun convert(helper: BaseViewHolder, item: AnswerListBean) {
        // The layout is shared with lists that show user info, so the row is hidden again on every
        // bind.
        helper.getView<LinearLayout>(R.id.ll_question_user_info).visibility = View.GONE
        // The two counts are converted with toString(), because setText with an Int argument is
        // read as a string resource id.
        helper.setText(R.id.tv_question_title, item.title)
                .setText(R.id.tv_question_content, item.answerDes)
                .setText(R.id.tv_question_attention_num, item.praiseNum.toString())
                .setText(R.id.tv_question_answer_num, item.replyNum.toString())
                .setText(R.id.tv_question_issue_time, item.replyTime)
    }
}
