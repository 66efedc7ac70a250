/*
 * Binds each FriendBean to an item_faculty row, showing its nick beside a circular avatar loaded
 * through GlideUtil. Tapping the avatar opens that friend's card through CardActivity using
 * friendId.
 */
package com.app.tanyuan.module.adapter

import android.widget.ImageView
import com.app.tanyuan.R
import com.app.tanyuan.entity.im.FriendBean
import com.app.tanyuan.module.activity.message.CardActivity
import com.app.tanyuan.utils.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BlackListAdapter(
    val data: ArrayList<FriendBean>
) : BaseQuickAdapter<FriendBean, BaseViewHolder>(R.layout.item_faculty, data) {

    override fun convert(helper: BaseViewHolder, item: FriendBean) {
        helper.setText(R.id.tv_faculty_name, item.nick)
        GlideUtil.loadCircleImage(
            mContext,
            item.faceImg,
            helper.getView<ImageView>(R.id.iv_faculty_head),
            R.mipmap.tx
        )
        //跳转名片
        helper.getView<ImageView>(R.id.iv_faculty_head).setOnClickListener {
            // The listener is set again on each bind, so a recycled row opens the card of the
            // friend it now shows.
            CardActivity.startCardActivity(mContext, item.friendId)
        }
    }
}
