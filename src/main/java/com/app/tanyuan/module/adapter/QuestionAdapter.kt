/*
 * Binds question rows: title, description, attention and reply counts, publish time, an optional
 * source-circle label and the author area. For a named author, the avatar is chosen by roleType,
 * and tapping either the avatar or the nickname opens CardActivity for the author's userId. For an
 * anonymous question, a default avatar and a fixed label are shown, and the click listeners do
 * nothing.
 */
package com.app.tanyuan.module.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.app.tanyuan.R
import com.app.tanyuan.entity.qa.QuestionDetailBean
import com.app.tanyuan.module.activity.message.CardActivity
import com.app.tanyuan.utils.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 问答模块
 * 问答适配器
 */
class QuestionAdapter(val data: ArrayList<QuestionDetailBean>) : BaseQuickAdapter<QuestionDetailBean, BaseViewHolder>
    (R.layout.item_question_content,data){
    var type:Int=0
        private set

    override fun convert(helper: BaseViewHolder, item: QuestionDetailBean) {

        helper.setText(R.id.tv_question_title,item.title)
                .setText(R.id.tv_question_content,item.des)
                .setText(R.id.tv_question_attention_num,item.attentionNum)
                .setText(R.id.tv_question_answer_num,item.replyNum)
                .setText(R.id.tv_question_issue_time,item.publishTime)

        // The circle label shows whenever fromPlace differs from the empty string. A null
        // fromPlace also counts as different, because TextUtils.equals(null, "") is false.
        if (!TextUtils.equals(item.fromPlace,"")){
            //来自XX圈子
            helper.setText(R.id.tv_question_circle, item.fromPlace)
            helper.getView<TextView>(R.id.tv_question_circle).visibility=View.VISIBLE
        }else{
            helper.getView<TextView>(R.id.tv_question_circle).visibility=View.GONE
        }

        // isAnonymous equal to 0 means a named author. Any other value takes the anonymous branch.
        if (item.isAnonymous==0){//不是匿名
            helper.setText(R.id.tv_question_author,item.userNick)
            // roleType 0 to 3 each picks a different fallback image for loadCircleImage. Any other
            // value loads no avatar here.
            when(item.roleType){
                0 -> { //普通用户
                    GlideUtil.loadCircleImage(mContext, item.faceImg, helper.getView(R.id.iv_question_user_head), R.mipmap.tx)
                 }
            1 -> {//记者
                GlideUtil.loadCircleImage(mContext, item.faceImg, helper.getView(R.id.iv_question_user_head), R.mipmap.jczl_js_jz)
            }
            2 -> {//教师
                GlideUtil.loadCircleImage(mContext, item.faceImg, helper.getView(R.id.iv_question_user_head), R.mipmap.jczl_js_js)
            }
            3 -> {//医者
                GlideUtil.loadCircleImage(mContext, item.faceImg, helper.getView(R.id.iv_question_user_head), R.mipmap.jczl_js_yz)
             }
         }
            // Both the avatar and the nickname open the same card for item.userId.
            helper.getView<ImageView>(R.id.iv_question_user_head).setOnClickListener(
                    {
                        //跳转到名片
                        CardActivity.startCardActivity(mContext,item.userId)
                            })
            helper.getView<TextView>(R.id.tv_question_author).setOnClickListener(
                    {
                        //跳转到名片
                        CardActivity.startCardActivity(mContext,item.userId)
                            })
        }else {//是匿名
            //加载默认头像
            helper.getView<ImageView>(R.id.iv_question_user_head).setImageResource(R.mipmap.tx)
            // Anonymous rows get a default avatar and a fixed text instead of userNick.
            helper.setText(R.id.tv_question_author,"匿名")
          //所有点击事件无反应
             helper.getView<ImageView>(R.id.iv_question_user_head).setOnClickListener(
                    {
                        //匿名点击没反应
                    })
             // Empty listeners are set here so a recycled row that was last bound to a named
             // author stops opening that author's card.
             helper.getView<TextView>(R.id.tv_question_author).setOnClickListener(
                    {
                        //匿名点击没反应
                    })

            }
    }

}
