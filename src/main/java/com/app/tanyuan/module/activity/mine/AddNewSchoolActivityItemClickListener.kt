/*
 * Opens a text-input dialog when the last child laid out in the grid is clicked; clicks on other
 * positions do nothing. The dialog shows the most_6 hint with an empty prefill and limits input to
 * 0–6 characters, marking overflow in color_F34001. It passes the result to
 * AddNewSchoolActivityInputCallback, which reaches the activity through this listener.
 */
package com.app.tanyuan.module.activity.mine

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.AdapterView

import com.afollestad.materialdialogs.MaterialDialog
import com.app.tanyuan.R

internal class AddNewSchoolActivityItemClickListener(val activity: AddNewSchoolActivity) :
    AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        if (position == parent.childCount - 1) {
            MaterialDialog.Builder(activity)
                .input(
                    activity.getString(R.string.most_6),
                    "",
                    AddNewSchoolActivityInputCallback(this)
                )
                .inputRange(0, 6, ContextCompat.getColor(activity, R.color.color_F34001))
                .positiveText(activity.getString(R.string.sure))
                .negativeText(activity.getString(R.string.cancel))
                .show()
        }
    }
}
