/*
 * Shows each past search string as plain text in its own row.
 */
package com.app.tanyuan.module.adapter

import android.widget.TextView
import com.app.tanyuan.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 *  搜索历史列表适配器
 */

class SearchHistoryAdapter(val data:ArrayList<String>) : BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_search_history,data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val tv = helper.getView<TextView>(R.id.tv_search_history_content)
        // The string item is displayed exactly as given.
        helper.setText(R.id.tv_search_history_content,item)
    }

}
