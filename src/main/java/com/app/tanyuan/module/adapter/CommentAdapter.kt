/*
 * Binds top-level comments, each with its author, identity, text, time, praise count and like
 * icon, plus a nested list of replies drawn by a fresh CommentReplyAdater in list mode. Like,
 * reply and more taps on a comment row go through BaseQuickAdapter's child-click mechanism to this
 * adapter's own child-click handler. The same taps on a nested reply are forwarded to the
 * ItemCommentReplyClick listener with both the comment position and the reply position. Tapping
 * the author avatar or name opens the author's card.
 */
package com.app.tanyuan.module.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.tanyuan.R
import com.app.tanyuan.entity.qa.CommentBean
import com.app.tanyuan.entity.qa.ReplyBean
import com.app.tanyuan.module.activity.message.CardActivity
import com.app.tanyuan.utils.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CommentAdapter(
    val data: ArrayList<CommentBean>
) : BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.item_detail_comment, data) {

    /**
     * Callbacks for taps inside the nested reply list. Position is the outer comment row,
     * subPosition is the reply row, and the tapped view is passed so the handler can update it
     * directly.
     */
    interface ItemCommentReplyClick {
        fun onPraiseClick(position: Int, subPosition: Int, tv:TextView)
        fun onReplyClick(position: Int, subPosition: Int, tv:TextView)
        fun onMoreClick(position: Int, subPosition: Int, iv:ImageView)
    }

    /**
     * Stays null until setItemCommentReplyClickListener is called, and until then reply taps are
     * dropped.
     */
    private var itemListener: ItemCommentReplyClick? = null

    override fun convert(helper: BaseViewHolder, item: CommentBean) {
        helper.setText(R.id.tv_comment_author, item.nick)
            .setText(R.id.tv_comment_identity, item.userIdentity).setText(R.id.tv_comment_content, item.replyContent)
            .setText(R.id.tv_comment_reply_time, item.replyTime).setText(R.id.tv__like, item.praiseCount.toString())
            .addOnClickListener(R.id.tv__like)
            .addOnClickListener(R.id.tv_reply)
            .addOnClickListener(R.id.iv_comment_more)

        GlideUtil.loadCircleImage(
            mContext,
            item.faceImg,
            helper.getView<ImageView>(R.id.iv_comment_user_head),
            R.mipmap.tx
        )

        //跳转名片
        helper.getView<ImageView>(R.id.iv_comment_user_head).setOnClickListener {
            CardActivity.startCardActivity(mContext, item.userId)
        }
        helper.getView<TextView>(R.id.tv_comment_author).setOnClickListener {
            CardActivity.startCardActivity(mContext, item.userId)
        }

        helper.getView<TextView>(R.id.tv__like).setCompoundDrawablesWithIntrinsicBounds(
            if (item.isPraise == 1) {
                ContextCompat.getDrawable(mContext, R.mipmap.hdxq_pl_icon_zan_focus)
            } else {
                ContextCompat.getDrawable(mContext, R.mipmap.hdxq_pl_icon_zan_default)
            }, null, null, null
        )

        val rcvReply = helper.getView<RecyclerView>(R.id.rcCommentReply)
        val llMore = helper.getView<LinearLayout>(R.id.ll_comment_more)
        val tvMore = helper.getView<TextView>(R.id.tv_comment_more_count)

        // The more link appears only above two replies: replyCount 5 shows it with the count 5,
        // while replyCount 2 hides it.
        if (item.replyCount > 2) {
            llMore.visibility = View.VISIBLE
            tvMore.text = "查看全部" + item.replyCount + "条回复"
        } else {
            llMore.visibility = View.GONE
        }
        val replyList = item.replyList

        if (replyList != null && replyList.size > 0) {
            rcvReply.visibility = View.VISIBLE
            // Copies the replies so the nested adapter holds its own list, and changes made
            // through it leave item.replyList untouched. The adapter and layout manager are
            // rebuilt on every bind.
            val list = ArrayList<ReplyBean>()
            list.addAll(replyList)
            val adater = CommentReplyAdater(list)
            adater.setCommentType(CommentReplyAdater.commentList)
            rcvReply.layoutManager = LinearLayoutManager(mContext)
            rcvReply.adapter = adater

            val emptyView = LayoutInflater.from(mContext).inflate(
                R.layout.layout_common_empty,
                rcvReply,
                false
            )
            val tvEmpty = emptyView.findViewById<TextView>(R.id.tv_empty_content)
            tvEmpty.text = mContext.getText(R.string.not_comment)
            adater.setEmptyView(emptyView)

            // helper.adapterPosition is read when the tap happens, not at bind time, so it follows
            // the comment row's current position.
            adater.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.tv__like -> {
                        itemListener?.onPraiseClick(helper.adapterPosition, position, view as TextView)
                    }
                    R.id.tv_reply -> {
                        itemListener?.onReplyClick(helper.adapterPosition, position, view as TextView)

                    }
                    R.id.iv_comment_more -> {
                        itemListener?.onMoreClick(helper.adapterPosition, position, view as ImageView)
                    }
                }
            }
        } else {
            // Hidden explicitly so a recycled row does not keep showing another comment's replies.
            rcvReply.visibility = View.GONE
        }

    }

    fun setItemCommentReplyClickListener(listener: ItemCommentReplyClick) {
        this.itemListener = listener
    }
}
