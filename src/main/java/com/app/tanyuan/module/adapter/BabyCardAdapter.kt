/*
 * Binds a baby card with name, age, height in cm and weight in kg, and puts a localized label
 * before each measure. Taps on the head image and on the go-evaluate button are passed to the
 * item-child-click listener. UserUtil.isTeacher decides the evaluate button: teachers see it and
 * everyone else has it hidden.
 */
package com.app.tanyuan.module.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.app.tanyuan.R
import com.app.tanyuan.entity.BabyInfo
import com.app.tanyuan.utils.GlideUtil
import com.app.tanyuan.utils.UserUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BabyCardAdapter(private val data: ArrayList<BabyInfo>) : BaseQuickAdapter<BabyInfo, BaseViewHolder>(R.layout.item_baby_card, data)   {

    val dataList: ArrayList<BabyInfo>
        get() = data
    override fun convert(helper: BaseViewHolder, item: BabyInfo) {
        helper.setText(R.id.tv_baby_card_name, item.babyName)
            .setText(R.id.tv_baby_card_age, item.age)
            .setText(R.id.tv_baby_card_height, mContext.getString(R.string.height) + "：" + item.babyHeight + "cm")
            .setText(R.id.tv_baby_card_weight, mContext.getString(R.string.weight) + "：" + item.babyWeight + "kg")
            .addOnClickListener(R.id.tv_baby_card_go_evaluate)
            .addOnClickListener(R.id.iv_baby_card_head)

        if (TextUtils.equals(item.age,"0")){

        }
        if (UserUtil.isTeacher()){
            helper.setGone(R.id.tv_baby_card_go_evaluate,true)
        }else{
            helper.setGone(R.id.tv_baby_card_go_evaluate,false)

        }
      // Loads the image center-cropped, with the default shape as its placeholder.
      GlideUtil.loadImageCenterCrop(mContext,item.babyFaceImg,helper.getView(R.id.iv_baby_card_head),R.drawable.iv_default_shape)
    }


}
