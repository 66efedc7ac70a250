/*
 * Shows album items in a grid and lets the user pick several of them for a batch action. Each
 * item's title, time, like and comment counts and cover image are bound to its row. The like
 * count, comment count and share icon appear only for shareable items. Once edit mode is on
 * through setIsEdit, each row shows a checkbox, and tapping the card flips that row's flag in
 * selectList. getSelectItem then turns the flagged positions into album ids.
 */
package com.app.tanyuan.module.adapter

import android.support.v7.widget.CardView
import android.util.SparseBooleanArray
import android.view.View
import android.widget.CheckBox
import com.app.tanyuan.R
import com.app.tanyuan.entity.mine.DynamicAlbumBean
import com.app.tanyuan.utils.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PhotoListGridAdapter(val data: ArrayList<DynamicAlbumBean>) :
    BaseQuickAdapter<DynamicAlbumBean, BaseViewHolder>(R.layout.item_dynamic_photo_grid, data) {

    private var isEdit: Boolean = false

    /**
     * Maps adapter positions to checked flags. A position with no entry reads as false through
     * SparseBooleanArray.get, so an empty array means nothing is selected.
     */
    var selectList: SparseBooleanArray = SparseBooleanArray(data.size)

    override fun convert(helper: BaseViewHolder, item: DynamicAlbumBean) {
        //标题、发送时间、点赞、评论数量
        helper
            .setText(R.id.tv_dynamic_photo_title, item.title)
            .setText(R.id.tv_dynamic_photo_time, item.createTime)
            .setText(R.id.tv_dynamic_photo_zan, item.praiseNum.toString())
            .setText(R.id.tv_dynamic_photo_comment, item.commentNum.toString())
            .addOnClickListener(R.id.card_photo)
        // An isShare of 0 hides the share icon and both counts. Any other value shows all three.
        if (item.isShare == 0) {
            //不允许分享，不显示点赞、评论数量
            helper.setVisible(R.id.iv_already_share, false)
                .setVisible(R.id.tv_dynamic_photo_zan, false)
                .setVisible(R.id.tv_dynamic_photo_comment, false)
        } else {
            //可以分享，显示点赞、评论数量
            helper.setVisible(R.id.iv_already_share, true)
                .setVisible(R.id.tv_dynamic_photo_zan, true)
                .setVisible(R.id.tv_dynamic_photo_comment, true)
        }
        GlideUtil.loadImage(
            mContext,
            item.albumCover,
            helper.getView(R.id.iv_dynamic_photo_img),
            R.mipmap.icon_placeholder
        )
        // The listener below captures this bind-time position, so a tap toggles the entry for the
        // position the row had when it was last bound.
        val position = helper.adapterPosition
        val cbSelect = helper.getView<CheckBox>(R.id.cb_edit_photo)
        // The checkbox state is restored on every bind because rows are recycled and would
        // otherwise keep another item's check.
        cbSelect.isChecked = isItemChecked(position)
        if (isEdit) {
            cbSelect.visibility = View.VISIBLE
            //点击条目选择
            helper.getView<CardView>(R.id.card_photo).setOnClickListener({
                if (selectList.get(position)) {
                    cbSelect.isChecked = false
                    setItemChecked(position, false)

                } else {
                    cbSelect.isChecked = true
                    setItemChecked(position, true)
                }
            })
        } else {
            cbSelect.visibility = View.GONE
        }
    }

    /**
     * Switching edit mode either way drops the whole selection. It then rebinds every row so the
     * checkboxes appear or disappear.
     */
    fun setIsEdit(b: Boolean) {
        isEdit = b
        selectList = SparseBooleanArray()
        notifyDataSetChanged()
    }

    private fun isItemChecked(position: Int): Boolean {
        return selectList.get(position)
    }

    private fun setItemChecked(position: Int, isChecked: Boolean) {
        selectList.put(position, isChecked)

    }

    fun getIsEdit(): Boolean {
        return isEdit
    }

    //选中条目的id
    fun getSelectItem(): ArrayList<String> {
        // Walks indices 0 to data.size minus 1, keeps the checked ones and maps them to
        // dynamicAlbumId in list order. For example, with three items and positions 0 and 2
        // checked, the result has two ids.
        val selectIdList = ArrayList<String>()
        (0 until data.size)
            .filter { isItemChecked(it) }
            .mapTo(selectIdList) { data[it].dynamicAlbumId }
        return selectIdList
    }
}
