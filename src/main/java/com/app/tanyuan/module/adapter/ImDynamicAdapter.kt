/*
 * Binds dynamic-feed entries to rows. Each row shows the author nick, identity, time, status and
 * content text, a circular avatar and an unread dot. Tapping the avatar opens CardActivity for
 * that entry's userId.
 */
package com.app.tanyuan.module.adapter

import android.util.SparseBooleanArray
import android.view.View
import android.widget.ImageView

import com.app.tanyuan.R
import com.app.tanyuan.entity.im.ImDynamicBean
import com.app.tanyuan.module.activity.message.CardActivity
import com.app.tanyuan.utils.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import q.rorbin.badgeview.Badge

/**
 * description：动态 Adapter
 */
class ImDynamicAdapter(val data: ArrayList<ImDynamicBean>) : BaseQuickAdapter<ImDynamicBean, BaseViewHolder>(R.layout.item_user_dynamic, data) {

    private var currentBadge: Badge? = null
    var redPointArray: SparseBooleanArray = SparseBooleanArray()

    override fun convert(helper: BaseViewHolder, item: ImDynamicBean) {

        helper.setText(R.id.tv_dynamic_author, item.nick)
                .setText(R.id.tv_dynamic_identity, item.userIdentity)
                .setText(R.id.tv_dynamic_time, item.createTime)
                .setText(R.id.tv_dynamic_status, item.dynamicContent)
                .setText(R.id.tv_dynamic_title, item.showContent)

        val imgHead = helper.getView<ImageView>(R.id.iv_dynamic_head)
        GlideUtil.loadCircleImage(mContext, item.faceImg, imgHead, R.mipmap.tx)

        val img = helper.getView<ImageView>(R.id.ivDot)
        // Only isRead == 1 hides the dot, so 0 or any other value counts as unread. Both branches
        // set visibility, so a reused row never keeps another entry's dot.
        if (item.isRead == 1) {
            img.visibility = View.GONE
        } else {
            img.visibility = View.VISIBLE

        }

        // A new listener is set on every bind and replaces the previous item's listener, so a tap
        // always uses the current item's userId.
        imgHead.setOnClickListener {
            CardActivity.startCardActivity(mContext, item.userId)
        }
    }
}
