/*
 * Shows user search results, with a nickname, an identity line and a round avatar for each
 * FriendBean.
 */
package com.app.tanyuan.module.adapter

import android.widget.ImageView
import com.app.tanyuan.R
import com.app.tanyuan.entity.im.FriendBean
import com.app.tanyuan.utils.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 搜索用户内容列表
 */
class SearchUserAdapter(val data:ArrayList<FriendBean>)
    : BaseQuickAdapter<FriendBean,BaseViewHolder>(R.layout.item_search_user,data){
    override fun convert(helper: BaseViewHolder, item: FriendBean) {
        helper.setText(R.id.tv_search_user_name,item.nick)
                .setText(R.id.tv_search_user_desc,item.userIdentity)
       // faceImg is loaded as a circle, with R.mipmap.tx as the fallback image.
       GlideUtil.loadCircleImage(mContext, item.faceImg, helper.getView<ImageView>(R.id.iv_search_user_img), R.mipmap.tx)
    }

}
