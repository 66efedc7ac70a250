/*
 * Binds one reply row showing both sides of the exchange, the replier and the user replied to,
 * each with an identity label, plus the reply text, time and like count. Tapping either nickname
 * opens CardActivity for that user. The like, reply and more views are sent to the adapter's
 * child-click listener, which the host handles. isPraise picks the focused or default like icon,
 * drawn to the left of the count.
 */
package com.app.tanyuan.module.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.app.tanyuan.R
import com.app.tanyuan.entity.qa.ReplyBean
import com.app.tanyuan.module.activity.message.CardActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/*
*评论详情*/
class RemarkDetailAdapter(val data: ArrayList<ReplyBean>) :
        BaseQuickAdapter<ReplyBean, BaseViewHolder>(R.layout.item_detail_remark, data) {
    override fun convert(helper: BaseViewHolder, item: ReplyBean) {
        // The "" + praiseCount concatenation turns the numeric count into text for setText.
        helper.setText(R.id.tvUser1, item.nick)
                .setText(R.id.tvUser2, item.toUserNick)
                .setText(R.id.tvRole1, item.userIdentity)
                .setText(R.id.tvRole2, item.toUserIdentity)
                .setText(R.id.tvCommentContent, item.replyContent)
                .setText(R.id.tvCommentTime, item.replyTime)
                .setText(R.id.tvLike, "" + item.praiseCount)
                .addOnClickListener(R.id.tvLike)
                .addOnClickListener(R.id.tvItemReply)
                .addOnClickListener(R.id.ivMore)
        // tvUser1 opens the card for the replier's userId, and tvUser2 opens the card for
        // toUserId.
        helper.getView<TextView>(R.id.tvUser1).setOnClickListener {
            //名片
            CardActivity.startCardActivity(mContext, item.userId)
        }
        helper.getView<TextView>(R.id.tvUser2).setOnClickListener {
            //名片
            CardActivity.startCardActivity(mContext, item.toUserId)
        }
        //点赞
        helper.getView<TextView>(R.id.tvLike)
                .setCompoundDrawablesWithIntrinsicBounds(
                        if (item.isPraise == 1)
                            ContextCompat.getDrawable(mContext, R.mipmap.hdxq_pl_icon_zan_focus) else
                            ContextCompat.getDrawable(mContext, R.mipmap.hdxq_pl_icon_zan_default),
                        null, null, null)
    }
    }
