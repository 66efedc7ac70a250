/*
 * Opens the activity's shared comment dialog when the detail screen is clicked, but only after
 * UserUtil.checkUserIdentity passes. The branch follows activity.fromType. The activity and notice
 * types each install a send callback that calls activity.reply with the item's id and then clears
 * and dismisses the dialog. Any other type does nothing. Each click replaces the dialog's
 * callback, target name and tip before showing it.
 */
package com.app.tanyuan.module.activity.home

import android.view.View
import com.app.tanyuan.module.activity.question.CommentDetailActivity
import com.app.tanyuan.module.dialog.InputCommentDialog
import com.app.tanyuan.utils.UserUtil

private class ActiveDetailClickListener(val activity: ActiveDetailActivity)
    : View.OnClickListener {
    override fun onClick(view: View?) {
        // A failed identity check ends the click without opening the dialog.
        if (!UserUtil.checkUserIdentity(activity)) {
            return
        }
        val detail = activity.data
        when (activity.fromType) {
            ActiveDetailActivity.activityType -> {
                // Nothing opens until the detail has loaded, so a null detail drops the click.
                detail ?: return
                activity.inputDialog.onIssueClickListener = object : InputCommentDialog.IOnIssueClickListener {
                    override fun issueClick(content: String) {
                        // Reads activity.data again when sent, not the captured detail, so it uses
                        // whatever detail is loaded at that moment.
                        activity.reply(content, activity.data!!.activityDetail.activityId, 1, activity.data!!.activityDetail.activityId, object : CommentDetailActivity.ReplyFinished {
                            // Input is cleared before dismissing, so the next opening of the
                            // shared dialog starts empty.
                            override fun replayFinish() {
                                activity.inputDialog.clearUserInput()
                                activity.inputDialog.dismiss()
                            }
                        })

                    }
                }
                // The dialog names the reply target from the loaded detail.
                activity.inputDialog.targetName = detail.activityDetail.signName
                activity.inputDialog.inputTypeTip = InputCommentDialog.comment
                activity.inputDialog.show()
            }
            ActiveDetailActivity.noticeType -> {
                // Same null guard as the activity branch.
                detail ?: return
                activity.inputDialog.onIssueClickListener = object : InputCommentDialog.IOnIssueClickListener {
                    override fun issueClick(content: String) {
                        // Uses the captured detail, so the reply goes to the notice shown when the
                        // dialog opened.
                        activity.reply(content, detail.noticeDetail.noticeId, 1, detail.noticeDetail.noticeId, object : CommentDetailActivity.ReplyFinished {
                            override fun replayFinish() {
                                activity.inputDialog.clearUserInput()
                                activity.inputDialog.dismiss()
                            }
                        })
                    }
                }
                activity.inputDialog.targetName = detail.noticeDetail.signName
                activity.inputDialog.inputTypeTip = InputCommentDialog.comment
                activity.inputDialog.show()
            }
        }
    }
}
