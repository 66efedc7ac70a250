/*
 * Shows a photo grid with an edit mode in which tapping a picture toggles its checkbox. Checked
 * state lives in selectList, keyed by adapter position, and is reapplied on each bind. setIsEdit
 * drops all checks and redraws, and getSelectGalleryItem reads the checked rows back as source
 * ids.
 */
package com.app.tanyuan.module.adapter

import android.util.Log
import android.util.SparseBooleanArray
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.app.tanyuan.R
import com.app.tanyuan.entity.mine.GalleryBean
import com.app.tanyuan.utils.GlideUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 图片查看adapter
 */
class GalleryGridAdapter(private val data:ArrayList<GalleryBean>):BaseQuickAdapter<GalleryBean,BaseViewHolder>(R.layout.item_gallery_grid,data) {

    /**
     * Read on each bind to decide whether the checkbox shows and whether a tap toggles it.
     */
    private var isEdit:Boolean = false//是否可编辑状态
    private val TAG = "GalleryGridAdapter"

    private var selectList = SparseBooleanArray()//存放选中item


    override fun convert(helper: BaseViewHolder, item: GalleryBean) {
        val position = helper.adapterPosition
        val cbEdit = helper.getView<CheckBox>(R.id.cb_edit_gallery)
        val ivGallery = helper.getView<ImageView>(R.id.iv_gallery)

        // Runs before the edit branch, so in edit mode the toggle listener set below replaces it.
        // Outside edit mode it is the handler that stays on the image.
        helper.addOnClickListener(R.id.iv_gallery)//防止图片复用
        GlideUtil.loadImage(mContext, item.link, helper.getView(R.id.iv_gallery), R.drawable.iv_default_shape)

        // Restored from selectList before anything else so a recycled cell never shows a stale
        // tick.
        cbEdit.isChecked = isItemChecked(position)//防止复用
        //编辑状态下点击图片切换选中
        if (isEdit){
            cbEdit.visibility =View.VISIBLE
            ivGallery.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The handler uses the position captured at bind; the checkbox and the map are
                    // updated together so they stay in step.
                    if (selectList.get(position)){
                        cbEdit.isChecked = false//不选中
                        setItemChecked(position,false)
                    }else{
                        cbEdit.isChecked = true//选中
                        setItemChecked(position,true)
                        Log.e(TAG,"选中；"+position)
                    }

                }
            })
        }else{
            cbEdit.visibility =View.GONE
        }

    }

    /**
     * 设置是否可编辑状态
     * @param edit true 可编辑
     */
    fun setIsEdit(edit :Boolean){
        this.isEdit = edit
        // Entering or leaving edit mode starts with no checked pictures.
        selectList = SparseBooleanArray()
        notifyDataSetChanged()
    }

    fun getIsEdit():Boolean{
        return isEdit
    }

    private fun isItemChecked(position:Int): Boolean {
        return selectList.get(position)
    }

    private fun setItemChecked(position:Int, isChecked:Boolean){
        selectList.put(position,isChecked)
    }

    /**
     * Collects sourceId for each checked index in list order; outside edit mode, right after
     * setIsEdit, the result is empty.
     */
    fun getSelectGalleryItem():ArrayList<String>{
        val selectGalleryList = ArrayList<String>()
        for (i in 0 until data.size){
            if (isItemChecked(i)){
                selectGalleryList.add(data[i].sourceId)
            }
        }
        return selectGalleryList
    }

    override fun getData():ArrayList<GalleryBean>{
        return data
    }
}
