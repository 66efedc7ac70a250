/*
 * Binds reply rows showing the author, identity, text, time, the replied-to user's nick and
 * identity, and the praise count with a like icon chosen by isPraise. Like, reply and more taps
 * are registered as child clicks for the owning adapter's listener. Tapping the author or the
 * replied-to name opens that user's card. setCommentType picks list or detail mode, which differ
 * only in whether the more icon shows.
 */
package com.app.tanyuan.module.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.app.tanyuan.R
import com.app.tanyuan.entity.qa.ReplyBean
import com.app.tanyuan.module.activity.message.CardActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CommentReplyAdater(
    val data: ArrayList<ReplyBean>
) : BaseQuickAdapter<ReplyBean, BaseViewHolder>(R.layout.item_comment_reply, data) {

    /**
     * itemType 0所有评论，1查看详情
     */
    private var type: Int = 0

    /**
     * These are the values setCommentType accepts, and type starts at commentList.
     */
    companion object {
        val commentList = 0
        val commentDetail = 1
    }

    override fun convert(helper: BaseViewHolder, item: ReplyBean) {
        helper.setText(R.id.tv_comment_author, item.nick)
            .setText(R.id.tv_comment_identity, item.userIdentity)
            .setText(R.id.tv_comment_content, item.replyContent)
            .setText(R.id.tv_comment_reply_time, item.replyTime)
            .setText(R.id.tvUser2, item.toUserNick)
            .setText(R.id.tvRole2, item.toUserIdentity)
            .setText(R.id.tv__like, item.praiseCount.toString())
            .addOnClickListener(R.id.tv__like)
            .addOnClickListener(R.id.tv_reply)
            .addOnClickListener(R.id.iv_comment_more)

        //跳转名片
        helper.getView<TextView>(R.id.tv_comment_author).setOnClickListener {
            CardActivity.startCardActivity(mContext, item.userId)
        }

        helper.getView<TextView>(R.id.tvUser2).setOnClickListener {
            CardActivity.startCardActivity(mContext, item.toUserId)
        }

        // Detail mode hides the more icon, and the else branch makes it visible again, since a
        // recycled row may still have it gone.
        if (type == commentDetail)
            helper.setGone(R.id.iv_comment_more, true)
        else
            helper.setGone(R.id.iv_comment_more, false)

        helper.getView<TextView>(R.id.tv__like).setCompoundDrawablesWithIntrinsicBounds(
            if (item.isPraise == 1) {
                ContextCompat.getDrawable(mContext, R.mipmap.hdxq_pl_icon_zan_focus)
            } else {
                ContextCompat.getDrawable(mContext, R.mipmap.hdxq_pl_icon_zan_default)
            }, null, null, null
        )
    }

    fun setCommentType(commentType: Int) {
        type = commentType
    }

}
