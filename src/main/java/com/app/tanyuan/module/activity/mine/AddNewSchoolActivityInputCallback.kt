/*
 * Handles the text entered in the add-label dialog. Non-empty input becomes an unchecked
 * LabelStateBean appended to the activity's labelList, and the grid is refreshed. The add cell
 * stays visible only while fewer than three labels sit beyond currentTagCount.
 */
package com.app.tanyuan.module.activity.mine

import android.util.Log

import com.afollestad.materialdialogs.MaterialDialog
import com.app.tanyuan.entity.mine.LabelStateBean

internal class AddNewSchoolActivityInputCallback(private val listener: AddNewSchoolActivityItemClickListener) :
    MaterialDialog.InputCallback {
    override fun onInput(dialog: MaterialDialog, input: CharSequence) {
        if (input.isNotEmpty()) {
            val bean = LabelStateBean()
            bean.labelName = input.toString()
            bean.isChecked = 0
            listener.activity.labelList.add(bean)
            Log.e(
                listener.activity.TAG,
                "currentTagCount:" + listener.activity.currentTagCount
            )
            Log.e(listener.activity.TAG, "labelList.size:" + listener.activity.labelList.size)
            // For example, with currentTagCount 2, a list size of 4 gives 2 and the add cell is
            // shown; a size of 5 gives 3 and it is hidden.
            listener.activity.gridAdapter.isShowAddView(
                listener.activity.labelList.size - listener.activity.currentTagCount < 3
            )
            listener.activity.gridAdapter.notifyDataSetChanged()
        }
    }
}
