/*
 * Binds each Q&A dynamic into a row with the author, identity, time, title, an optional status
 * line, a circular avatar and an unread dot. Tapping the avatar or the author name opens that
 * user's card through CardActivity, using the item's userId.
 */
package com.app.tanyuan.module.adapter

import android.util.SparseBooleanArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.app.tanyuan.R
import com.app.tanyuan.entity.qa.QaDynamicEntity.DataBean.ProblemDynamicListBean
import com.app.tanyuan.module.activity.message.CardActivity
import com.app.tanyuan.utils.BadgeUtil
import com.app.tanyuan.utils.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import q.rorbin.badgeview.Badge

class UserDynamicAdapter (private val data : ArrayList<ProblemDynamicListBean>) :
        BaseQuickAdapter<ProblemDynamicListBean,BaseViewHolder>(R.layout.item_user_dynamic,data) {

    var redPointArray: SparseBooleanArray = SparseBooleanArray()
    //当前帖子的未读消息气泡
    private var currentBadge: Badge? = null
    override fun convert(helper: BaseViewHolder, item: ProblemDynamicListBean) {

        helper.setText(R.id.tv_dynamic_author, item.nick)
                .setText(R.id.tv_dynamic_identity, item.userIdentity)
                .setText(R.id.tv_dynamic_time, item.createTime)
                .setText(R.id.tv_dynamic_title, item.showContent)

        // Scene 9 hides the status line; other scenes set its text and show it again, since a
        // recycled row may have been hidden by scene 9.
        if (item.scene != 9) {
            helper.setText(R.id.tv_dynamic_status, item.dynamicContent)
                    .setGone(R.id.tv_dynamic_status, true)
        } else {
            helper.setGone(R.id.tv_dynamic_status, false)
        }

        val ivFaceImg = helper.getView<ImageView>(R.id.ivFaceImg)
        // Loads the face image as a circle, passing R.mipmap.tx as the placeholder.
        GlideUtil.loadCircleImage(mContext, item.faceImg, ivFaceImg, R.mipmap.tx)

        //气泡数量
        BadgeUtil.setCommonBadge(mContext, ivFaceImg, 0)
        //未读时显示小气泡
        if (item.isRead == 0) {
            helper.getView<ImageView>(R.id.ivDot).visibility = View.VISIBLE
        } else {
            helper.getView<ImageView>(R.id.ivDot).visibility = View.GONE
        }

        //点击头像，跳转个人名片
        ivFaceImg.setOnClickListener {
            CardActivity.startCardActivity(mContext,item.userId)
        }

        //点击姓名，跳转个人名片
        helper.getView<TextView>(R.id.tv_dynamic_author).setOnClickListener {
            CardActivity.startCardActivity(mContext,item.userId)
        }
    }

}
