/*
 * Shows filter tags that can be toggled, in multi-choice mode by default or in single-choice mode.
 * Selection is kept per adapter position in selectList, outside the views, and each bind repaints
 * a tag from it, so recycled views show the right state. Click handling toggles that map and, in
 * single-choice mode, clears the previous pick and redraws all rows. getSelectTagItem reads the
 * map back into label names.
 */
package com.app.tanyuan.module.adapter

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.util.SparseBooleanArray
import android.view.View
import android.widget.TextView
import com.app.tanyuan.R
import com.app.tanyuan.entity.home.LabelBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 多选标签adapter
 */
class FiltrateTagAdapter(data:ArrayList<LabelBean>): BaseQuickAdapter<LabelBean, BaseViewHolder>(R.layout.tag_filtrate_content,data) {

    /**
     * Maps adapter position to selected; SparseBooleanArray.get returns false for absent keys, so
     * untouched tags count as unselected.
     */
    private var selectList = SparseBooleanArray()//存放选中item
    private var isSingleChoice = false//默认是多选
    /**
     * -1 means no current single-choice pick.
     */
    private var selectPosition = -1//单选时上一次选中的位置

    override fun convert(helper: BaseViewHolder,item: LabelBean) {
        val tvContent = helper.getView<TextView>(R.id.tv_filtrate_tag_content)

        // addOnClickListener runs first; the setOnClickListener below then replaces that view's
        // listener with the toggle handler.
        helper.setText(R.id.tv_filtrate_tag_content,item.labelName)
                .addOnClickListener(R.id.tv_filtrate_tag_content)//防止复用

        // The position is captured at bind time and used by the click handler below as the key
        // into selectList.
        val position = helper.adapterPosition

        setSelectState(tvContent,isItemSelected(position))//防止复用

        //点击切换选中状态
        tvContent.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Example in single-choice mode with nothing picked: click 2 sets 2 true and
                // selectPosition 2; click 5 sets 5 true, resets 2 and sets selectPosition 5; click
                // 5 again sets 5 false and selectPosition -1.
                if (selectList.get(position)){
                    setSelectState(tvContent,false)//不选中
                    setItemSelected(position,false)
                }else{
                    setSelectState(tvContent,true)//选中
                    setItemSelected(position,true)
                }

                if (isSingleChoice){
                    if (selectPosition != -1){
                        //将之前的位置重置成默认
                        setItemSelected(selectPosition,false)
                    }
                    //当前item选中
                    selectPosition = if (selectPosition != position){
                        position
                    }else{
                        -1
                    }
                    // Only single-choice mode redraws every row, because the earlier pick may sit
                    // in a row other than the one clicked; multi-choice mode repaints just the
                    // clicked tag above.
                    notifyDataSetChanged()
                }

            }
        })
    }

    /**
     * 设置选中状态
     */
    private fun setSelectState(textView: TextView,isSelect:Boolean){
        if (isSelect){
            textView.setBackgroundResource(R.drawable.tag_select_shape)
            textView.setTextColor(Color.WHITE)
        }else{
            textView.setBackgroundResource(R.drawable.tag_unselect_shape)
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_2D1F1D))
        }
    }

    /**
     * 设置标签为单选
     */
    fun setIsSingleChoice(singleChoice :Boolean){
        // Switching mode drops all selections, selectPosition too.
        this.isSingleChoice = singleChoice
        selectList = SparseBooleanArray()
        selectPosition = -1
        notifyDataSetChanged()
    }

    fun clearSelectState(){
        // Writes false for each index instead of replacing the map, then redraws, so every tag
        // shows as unselected.
        for (i in 0 until data.size){
            setItemSelected(i,false)
        }
        selectPosition = -1
        notifyDataSetChanged()
    }

    private fun isItemSelected(position:Int): Boolean {
        return selectList.get(position)
    }

    private fun setItemSelected(position:Int, isChecked:Boolean){
        selectList.put(position,isChecked)
    }

    fun getIsSingleChoice(): Boolean {
        return isSingleChoice
    }

    /**
     * Walks data in list order and collects labelName for each selected index, so an empty result
     * means nothing is selected.
     */
    fun getSelectTagItem():ArrayList<String>{
        val selectTagList = ArrayList<String>()
        for (i in 0 until data.size){
            if (isItemSelected(i)){
                selectTagList.add(data[i].labelName)
            }
        }
        return selectTagList
    }
}
