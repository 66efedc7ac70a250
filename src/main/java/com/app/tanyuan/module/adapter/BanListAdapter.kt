/*
 * Binds a user list in two modes chosen by type. With type 0 a row shows only the name, role text
 * and avatar. Any other type also shows a status button and an unread dot, and taps on the button
 * go to the item-child-click listener. Tapping the avatar or the name opens CardActivity for
 * friendId.
 */
package com.app.tanyuan.module.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.app.tanyuan.R
import com.app.tanyuan.entity.im.FriendBean
import com.app.tanyuan.module.activity.message.CardActivity
import com.app.tanyuan.utils.GlideUtil
import com.app.tanyuan.utils.UserUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BanListAdapter(private val data: ArrayList<FriendBean>) : BaseQuickAdapter<FriendBean, BaseViewHolder>(R.layout.item_ban_list, data)    {

    val dataList: ArrayList<FriendBean>
        get() = data



    /**
     * This is public and read on each bind, so a change shows only after the rows are bound again.
     */
    var type = 0



    override fun convert(helper: BaseViewHolder, item: FriendBean) {
      // A non-empty memoName is shown in place of the nick.
      helper.setText(R.id.tv_ban_user_name, if (!item.memoName.isNullOrEmpty())  {
          item.memoName
      } else {item.nick}).setText(R.id.tv_ban_user_identity, UserUtil.getUserType(item.roleType))
      GlideUtil.loadCircleImage(mContext, item.faceImg, helper.getView(R.id.iv_ban_user_head), R.mipmap.tx)


        val tvStatus = helper.getView<TextView>(R.id.tv_add_status)
        val ivDot = helper.getView<ImageView>(R.id.ivDot)
        if (type == 0){
            tvStatus.visibility= View.GONE

        }else{
            tvStatus.visibility =View.VISIBLE
            helper.addOnClickListener(R.id.tv_add_status)

            // isRead 0 shows the dot and any other value hides it.
            if (item.isRead==0){
                ivDot.visibility= View.VISIBLE
            }else{
                ivDot.visibility= View.GONE
            }
            // friendStatus 0 shows white text on the selected shape. Statuses 1 and 2 each show
            // grey text on the unselected shape, with different wording. Any other value leaves
            // the text and style as they were.
            when(item.friendStatus){
                0->{
                    tvStatus.text = "通过"
                    tvStatus.setTextColor(Color.WHITE)
                    tvStatus.background = mContext.getDrawable(R.drawable.tag_select_shape)
                }
                1->{
                    tvStatus.text = "已添加"
                    tvStatus.setTextColor(Color.parseColor("#B2A5A4"))
                    tvStatus.background = mContext.getDrawable(R.drawable.tag_unselect_shape)
                }
                2->{
                    tvStatus.text =  "已过期"
                    tvStatus.setTextColor(Color.parseColor("#B2A5A4"))
                    tvStatus.background = mContext.getDrawable(R.drawable.tag_unselect_shape)
                }
            }
        }

        helper.getView<ImageView>(R.id.iv_ban_user_head).setOnClickListener {
            CardActivity.startCardActivity(mContext,item.friendId)
        }
        helper.getView<TextView>(R.id.tv_ban_user_name).setOnClickListener {
            CardActivity.startCardActivity(mContext,item.friendId)
        }

    }




}
