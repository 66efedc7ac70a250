/*
 * Binds the comment rows under an answer. Taps on the like, reply and more-replies views are
 * passed to the adapter's item-child-click listener. The avatar and author name open CardActivity
 * directly for the commenter. The like icon follows isPraise, and the more-replies link appears
 * only when the comment has replies.
 */
package com.app.tanyuan.module.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.app.tanyuan.R
import com.app.tanyuan.entity.qa.CommentBean
import com.app.tanyuan.module.activity.message.CardActivity
import com.app.tanyuan.utils.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AnswerCommentAdapter(private val data: ArrayList<CommentBean>) : BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.item_answer_detail_comment, data)     {

    val dataList: ArrayList<CommentBean>
        get() = data


    override fun convert(helper: BaseViewHolder, item: CommentBean) {
        helper.setText(R.id.tv_comment_author, item.nick)
            .setText(R.id.tv_comment_identity, item.userIdentity)
            .setText(R.id.tv_comment_content, item.replyContent)
            .setText(R.id.tv_comment_reply_time, item.replyTime)
            .setText(R.id.tv__like, item.praiseCount.toString())
            .setText(R.id.tv_reply, item.replyCount.toString())
            .addOnClickListener(R.id.tv__like)
            .addOnClickListener(R.id.tv_reply)
            .addOnClickListener(R.id.tv_comment_more_count)
        val tvCommentCount = helper.getView<TextView>(R.id.tv_comment_more_count)
        // A reply count of 0 hides the link. Any other count shows a label built around it, so a
        // count of 3 gives a label that contains 3.
        if (item.replyCount == 0) {
            tvCommentCount.visibility = View.GONE
        } else {
            tvCommentCount.visibility = View.VISIBLE
            tvCommentCount.text = "查看" + item.replyCount + "条回复"
        }

        GlideUtil.loadCircleImage(mContext, item.faceImg, helper.getView(R.id.iv_comment_user_head), R.mipmap.tx)

        helper.getView<ImageView>(R.id.iv_comment_user_head).setOnClickListener {
            CardActivity.startCardActivity(mContext, item.userId)
        }
        helper.getView<TextView>(R.id.tv_comment_author).setOnClickListener {
            CardActivity.startCardActivity(mContext, item.userId)
        }

        // isPraise equal to 1 puts the focused icon on the left and any other value puts the
        // default icon there. The top, right and bottom drawables are cleared.
        helper.getView<TextView>(R.id.tv__like).setCompoundDrawablesWithIntrinsicBounds(
            if (item.isPraise == 1)
                ContextCompat.getDrawable(mContext, R.mipmap.hdxq_pl_icon_zan_focus)
            else
                ContextCompat.getDrawable(mContext, R.mipmap.hdxq_pl_icon_zan_default), null, null, null
        )

    }

}
