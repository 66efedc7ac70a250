/*
 * Binds answer rows with the author, identity, answer text, praise and reply counts, reply time
 * and a circular avatar. Tapping either the avatar or the author name opens CardActivity for the
 * answer's userId.
 */
package com.app.tanyuan.module.adapter

import android.widget.ImageView
import android.widget.TextView

import com.app.tanyuan.R
import com.app.tanyuan.entity.qa.AnswerDetailBean
import com.app.tanyuan.module.activity.message.CardActivity
import com.app.tanyuan.utils.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AnswerAdapter(private val data: ArrayList<AnswerDetailBean>) : BaseQuickAdapter<AnswerDetailBean, BaseViewHolder>(R.layout.item_answer_content, data)   {
    val dataList: ArrayList<AnswerDetailBean>
        get() = data

    /**
     * Other classes can read it, but only this class can set it. The shown code never changes it
     * from 0.
     */
    var type = 0
        private set

    override fun convert(helper: BaseViewHolder, item: AnswerDetailBean) {
        helper.setText(R.id.tv_answer_author, item.nick)
            .setText(R.id.tv_answer_identity, item.userIdentity)
            .setText(R.id.tv_answer_content, item.answerDes)
            .setText(R.id.tv_answer_agree, item.praiseNum)
            .setText(R.id.tv_answer_comment, item.replyNum)
            .setText(R.id.tv_answer_issue_time, item.replyTime)
        // roleType 0 to 3 each choose a different placeholder for the avatar load. Any other value
        // skips the load, so the view keeps whatever image it last held.
        when (item.roleType) {
            0 -> GlideUtil.loadCircleImage(mContext, item.faceImg, helper.getView(R.id.iv_question_user_head), R.mipmap.tx)
            1 -> GlideUtil.loadCircleImage(mContext, item.faceImg, helper.getView(R.id.iv_question_user_head), R.mipmap.jczl_js_jz)
            2 -> GlideUtil.loadCircleImage(mContext, item.faceImg, helper.getView(R.id.iv_question_user_head), R.mipmap.jczl_js_js)
            3 -> GlideUtil.loadCircleImage(mContext, item.faceImg, helper.getView(R.id.iv_question_user_head), R.mipmap.jczl_js_yz)
            else -> {
            }
        }

        // A new listener is set on every bind and replaces the old one, so a recycled row opens
        // the card of the item it now shows.
        helper.getView<ImageView>(R.id.iv_question_user_head).setOnClickListener {
            CardActivity.startCardActivity(mContext,item.userId)
        }

        helper.getView<TextView>(R.id.tv_answer_author).setOnClickListener {
            CardActivity.startCardActivity(mContext,item.userId)
        }

    }



}
