/*
 * Handles the delete and report entries of a BottomMoreTipDialog for one comment or reply,
 * identified by id, list position and commentObjType. Both entries close the menu dialog.
 */
package com.app.tanyuan.module.activity.home

import com.app.tanyuan.R
import com.app.tanyuan.module.activity.setting.ReportListActivity
import com.app.tanyuan.module.dialog.BottomMoreTipDialog
import com.app.tanyuan.module.dialog.CancelOrOkDialog

/**
 *  reply more menu click
 */
class MoreOptionClickListener (val activity: ActiveDetailActivity , val id: String ,val position:Int, val commentObjType:Int,val moreTipDialog: BottomMoreTipDialog)
    : BottomMoreTipDialog.IClickListener {
    override fun onClickDelete() {
        val mgs = activity.getString(R.string.sure_delete_comment)
        val dialog = CancelOrOkDialog(activity, mgs)
        dialog.onOKClickListener = object : CancelOrOkDialog.IClickListener {
            override fun onOkClickListener() {
                // Deletion runs only after the user confirms, and the confirm dialog itself is
                // passed along with the identifiers.
                activity.deleteCommentOrReply(id, position, commentObjType, dialog)
            }
        }
        dialog.show()
        // The menu closes as soon as the confirm dialog opens, whether or not the user goes on to
        // confirm.
        moreTipDialog.dismiss()
    }

    override fun onClickReport() {
        ReportListActivity.startReportListActivity(activity, id, ReportListActivity.commentReport)
        moreTipDialog.dismiss()
    }
}
