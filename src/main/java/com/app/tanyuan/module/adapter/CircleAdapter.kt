/*
 * Binds CircleBean rows that show the area name, the sign name and a circular image, in one of two
 * modes chosen with setType before the rows bind. One mode is a plain list with a right arrow. The
 * other is a single-choice list where the radio button is checked only on the row whose adapter
 * position equals selectPosition.
 */
package com.app.tanyuan.module.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import com.app.tanyuan.R
import com.app.tanyuan.entity.qa.CircleBean
import com.app.tanyuan.utils.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CircleAdapter(
    val data: ArrayList<CircleBean>
) : BaseQuickAdapter<CircleBean, BaseViewHolder>(R.layout.item_user_circle, data) {

    private val TAG = "CircleAdapter"
    private lateinit var rbState: RadioButton

    /**
     * itemType 0没有select，1有select
     */
    private var type: Int = 0

    /**
     * Adapter position of the checked row, where -1 checks none. A change shows only after rows
     * rebind, because convert reads it at bind time.
     */
    var selectPosition = -1

    companion object {
        val circel = 0
        var issueRange = 1
            private set
    }

    override fun convert(helper: BaseViewHolder, item: CircleBean) {
        helper.setText(R.id.tv_circle_address, item.areaName).setText(R.id.tv_circle_name, item.signName)
        GlideUtil.loadCircleImage(
            mContext,
            item.faceImg,
            helper.getView<ImageView>(R.id.iv_circle_img),
            R.mipmap.yftx
        )
        rbState = helper.getView<RadioButton>(R.id.rb_circle_select_status)

        // Any type other than 0 or 1 matches no branch, so both views keep whatever visibility the
        // recycled row already had.
        when (type) {
            circel -> {
                helper.getView<ImageView>(R.id.iv_circle_right).visibility = View.VISIBLE
                rbState.visibility = View.GONE
            }
            issueRange -> {
                helper.getView<ImageView>(R.id.iv_circle_right).visibility = View.GONE
                rbState.visibility = View.VISIBLE
                rbState.isChecked = selectPosition == helper.adapterPosition

            }
        }
    }

    fun setType(t: Int) {
        type = t
    }

}
