/*
 * Shows one comment with its paged replies, and lets the user like, reply to, delete or report
 * them. initData builds a list whose header holds the comment, wires every click, and starts
 * loadRemarkDetail. Each successful load goes through setData, which fills the header on refresh,
 * appends replies and advances page. Replying, liking and deleting each send one request; replying
 * and deleting then trigger autoRefresh, which resets page to 1 and reloads. The fields comment,
 * replyList and page are shared by all these paths, so the header comment must have loaded before
 * its like and reply actions use comment.
 */
package com.app.tanyuan.module.activity.question

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.EmptyEntity
import com.app.tanyuan.entity.mine.ResultEntity
import com.app.tanyuan.entity.qa.CommentBean
import com.app.tanyuan.entity.qa.CommentResultEntity
import com.app.tanyuan.entity.qa.ReplyBean
import com.app.tanyuan.event.ReplySuccessEvent
import com.app.tanyuan.module.activity.message.CardActivity
import com.app.tanyuan.module.activity.setting.ReportListActivity
import com.app.tanyuan.module.adapter.RemarkDetailAdapter
import com.app.tanyuan.module.dialog.BottomMoreTipDialog
import com.app.tanyuan.module.dialog.CancelOrOkDialog
import com.app.tanyuan.module.dialog.InputCommentDialog
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.GlideUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.app.tanyuan.utils.UserUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.constant.RefreshState

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_remark.*

import org.greenrobot.eventbus.EventBus

class CommentDetailActivity : BaseActivity() {

    /**
     * Sort order sent as orderType; the sort button flips it between 1 and 2, and each flip
     * reloads from the first page.
     */
    private var orderType = 1
    private lateinit var ivAvatar: ImageView
    private lateinit var tvName: TextView
    private lateinit var tvRole: TextView
    private lateinit var tvCommentContent: TextView
    private lateinit var tvCommentTime: TextView
    private lateinit var tv__like: TextView
    private lateinit var tv_reply: TextView
    private lateinit var tvReplyCount: TextView
    /**
     * Header comment from the latest successful load; lateinit, so it is unset until the first
     * response arrives.
     */
    private lateinit var comment: CommentBean

    /**
     * Next page to request; it starts at 1, each refresh resets it to 1, and each successful load
     * adds 1.
     */
    private var page: Int = 1

    private var pageSize: Int = 10
    private lateinit var commentId: String
    private lateinit var inputDialog: InputCommentDialog
    /**
     * The adapter below is built over this same list, so clearing it or reading replyList[i] works
     * on the rows the adapter shows.
     */
    private var replyList: ArrayList<ReplyBean> = ArrayList()
    private var replyAdapter = RemarkDetailAdapter(replyList)

    override fun setLayoutId(): Int {
        return R.layout.activity_remark
    }

    override fun initData() {
        // Keeps the soft keyboard hidden when the screen opens; it appears only through the input
        // dialog.
        immersionBar.keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN).init()
        // The comment id comes from the extra that startRemarkActivity puts under COMMENT_ID.
        commentId = intent.getStringExtra(CommentDetailActivity.COMMENT_ID)
        inputDialog = InputCommentDialog(this)
        tv_title.text = "评论详情"
        iv_right.setImageResource(R.mipmap.wtxq_hd_cd)
        iv_back.setOnClickListener { finish() }
        rc_common.layoutManager = LinearLayoutManager(this)
        var view: View = LayoutInflater.from(this).inflate(R.layout.header_remark, rc_common, false)
        // Binds the lateinit header views; this must run before the header listeners below and
        // before setData writes to them.
        findView(view)
        var emptyView: View = LayoutInflater.from(this).inflate(R.layout.layout_common_empty, rc_common, false)
        var tvContent: TextView = emptyView.findViewById(R.id.tv_empty_content)
        tvContent.text = getText(R.string.not_reply)
        replyAdapter.addHeaderView(view)
        replyAdapter.emptyView = emptyView
        // Lets the empty view show together with the header, so a comment without replies still
        // shows its header.
        replyAdapter.setHeaderAndEmpty(true)
        rc_common.adapter = replyAdapter
        // A pull to refresh, or any autoRefresh call, restarts paging at page 1 and replaces the
        // list.
        srf_common.setOnRefreshListener {
            page = 1
            loadRemarkDetail(true)
        }
        iv_right.setOnClickListener {
            if (orderType == 1) {
                orderType = 2
                CommonUtil.centerToast(this, this.getString(R.string.time_sort))
            } else {
                orderType = 1
                CommonUtil.centerToast(this, this.getString(R.string.comment_hot_sort))
            }
            rc_common.scrollToPosition(0)
            srf_common.autoRefresh()
        }
        // i indexes replyList; the tapped child view decides between the menu, a like or a reply.
        replyAdapter.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                R.id.ivMore -> {
                    moreOption(i)
                }
                R.id.tvLike -> {
                    val replyId = replyList[i].replyId
                    // Type 3 marks a like on a reply row, so setClickPraise updates replyList[i]
                    // and this row's TextView.
                    setClickPraise(replyId, replyList[i].commentObjType, 3, i, view as TextView)
                }
                R.id.tvItemReply -> {
                    if (!UserUtil.checkUserIdentity(this)) return@setOnItemChildClickListener
                    // The submit listener is replaced on every tap, so the dialog sends to the
                    // reply tapped most recently.
                    this.inputDialog.setOnIssueClickListener(object :
                        InputCommentDialog.IOnIssueClickListener {
                        override fun issueClick(content: String) {
                            // The reply is attached to the parent comment id with type 3, and the
                            // tapped reply's author is the target user.
                            reply(content, this@CommentDetailActivity.commentId, 3, replyList[i].userId, replyList[i].commentObjType, object : ReplyFinished {
                                override fun replayFinish() {
                                    inputDialog.clearUserInput()
                                    inputDialog.dismiss()
                                }
                            })
                        }
                    })
                    if (!inputDialog.isShowing) {
                        this.inputDialog.setTargetName(replyList[i].nick)
                        this.inputDialog.setInputTypeTip(InputCommentDialog.reply)
                        this.inputDialog.show()
                    }
                }
            }
        }
        tv__like.setOnClickListener {
            // Type 2 marks a like on the header comment; position is unused on that path, so 0 is
            // passed.
            setClickPraise(commentId, comment.commentObjType, 2, 0, tv__like)
        }
        tv_reply.setOnClickListener {
            if (!UserUtil.checkUserIdentity(this)) return@setOnClickListener
            this.inputDialog.setOnIssueClickListener(object : InputCommentDialog.IOnIssueClickListener {
                override fun issueClick(content: String) {
                    // Type 2 replies to the header comment itself, with the comment's author as
                    // the target.
                    reply(content, this@CommentDetailActivity.commentId, 2, comment.userId, comment.commentObjType, object : ReplyFinished {
                        override fun replayFinish() {
                            inputDialog.clearUserInput()
                            inputDialog.dismiss()
                        }
                    })
                }
            })
            if (!inputDialog.isShowing) {
                this.inputDialog.setTargetName(comment.nick)
                this.inputDialog.setInputTypeTip(InputCommentDialog.reply)
                this.inputDialog.show()
            }
        }
        replyAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadRemarkDetail(false)
            }

        }, rc_common)
        ivAvatar.setOnClickListener {
            CardActivity.startCardActivity(this, comment.userId)
        }
        // The loading state shows until the first response; setData's caller switches it to
        // NORMAL.
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        loadRemarkDetail(true)
    }

    /**
     * refresh decides whether a success replaces the list and header or only appends, and whether
     * a failure shows the error page or only marks load-more as failed.
     */
    private fun loadRemarkDetail(refresh: Boolean) {
        var param = HashMap<String, String>()

        param["commentId"] = commentId
        param["orderType"] = orderType.toString()
        param["page"] = page.toString()
        param["limit"] = pageSize.toString()
        // The current user id is sent so that the response can carry this user's like state, which
        // the icons read.
        var userId =
            SPUtils.getString(MyApplication.instance, "USER_ID")
        param["userId"] = userId
        RetrofitHelper.getQaApi().getRemarkDetail(param)
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .compose(RxGlobalErrorUtils.handleGlobalError(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                var commentDetailData = it.data
                var commentBean = commentDetailData.commentBean
                setData(commentBean, refresh)
                // Only a pull or autoRefresh puts the layout into Refreshing; the first load in
                // initData does not, so finishRefresh is skipped there.
                if (srf_common.state == RefreshState.Refreshing) {
                    srf_common.finishRefresh()
                }
                status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
            }, Consumer<Throwable> {
                if (refresh) {
                    srf_common.finishRefresh()
                    status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                    // The sort button is hidden while the error page shows; setData shows it again
                    // on the next success.
                    iv_right.visibility=View.GONE
                } else {
                    replyAdapter.loadMoreFail()
                }
            })


    }

    private fun setData(commentBean: CommentBean, refresh: Boolean) {
        iv_right.visibility=View.VISIBLE
        // page is raised before the rows are added. For example, a refresh asks for page 1 and
        // leaves page at 2, so the next load-more asks for page 2.
        page++
        comment = commentBean
        if (refresh) {
            // The list is cleared before addData, so a refresh replaces the old rows instead of
            // adding to them.
            this.replyList.clear()
            replyAdapter.notifyDataSetChanged()
            GlideUtil.loadCircleImage(this,commentBean.faceImg,ivAvatar,R.mipmap.tx)
            tvName.text = commentBean.nick
            tvRole.text = commentBean.userIdentity
            tvCommentContent.text = commentBean.replyContent
            tvCommentTime.text = commentBean.replyTime
            // The count is joined to a string because setText with an Int would be read as a
            // resource id; the reply count below does the same.
            tv__like.text = "" + commentBean.praiseCount
            tv__like.setCompoundDrawablesWithIntrinsicBounds(
                if (commentBean.isPraise == 1) ContextCompat.getDrawable(
                    this,
                    R.mipmap.hdxq_pl_icon_zan_focus
                ) else ContextCompat.getDrawable(this, R.mipmap.hdxq_pl_icon_zan_default),
                null,
                null,
                null
            )
            tvReplyCount.text = commentBean.replyCount.toString() + "条回复"
        }
        replyAdapter.addData(commentBean.replyList)
        rc_common.stopScroll()
        // A short page ends paging: 7 replies with pageSize 10 call loadMoreEnd. Exactly 10 keeps
        // paging open, and if the next page is empty it ends then.
        if (commentBean.replyList.size < pageSize) {
            replyAdapter.loadMoreEnd()
        } else {
            replyAdapter.loadMoreComplete()
        }
    }

    /**
     * 添加点赞和取消点赞
     */

    fun setClickPraise(
        objId: String,
        replyType: Int,
        type: Int,
        position: Int,
        tv: TextView
    ) {
        // The same request is sent for liking and unliking. On success the local state is flipped
        // from its current value and the count moves by one, with no reload: isPraise 0 and count
        // 5 become 1 and 6. A failure leaves the icon and count unchanged.
        var userId = SPUtils.getString(MyApplication.instance, "USER_ID")
        RetrofitHelper.getQaApi().allClickPraise(userId, objId, replyType)
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .compose(RxGlobalErrorUtils.handleGlobalError(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<ResultEntity> {
                when (type) {
                    2 -> {
                        if (comment.isPraise == 0) {
                            comment.isPraise = 1
                            comment.praiseCount++
                        } else {
                            comment.isPraise = 0
                            comment.praiseCount--
                        }
                        tv.setCompoundDrawablesWithIntrinsicBounds(
                            if (comment.isPraise == 1) ContextCompat.getDrawable(
                                this,
                                R.mipmap.hdxq_pl_icon_zan_focus
                            ) else ContextCompat.getDrawable(
                                this,
                                R.mipmap.hdxq_pl_icon_zan_default
                            ),
                            null,
                            null,
                            null
                        )
                        tv.text = "" + comment.praiseCount
                    }
                    3 -> {
                        // position must still index the tapped row when the response arrives; the
                        // row object is updated in place and only the passed TextView is redrawn.
                        var reply = replyList[position]
                        if (reply.isPraise == 0) {
                            reply.isPraise = 1
                            reply.praiseCount++
                        } else {
                            reply.isPraise = 0
                            reply.praiseCount--
                        }
                        tv.setCompoundDrawablesWithIntrinsicBounds(
                            if (reply.isPraise == 1) ContextCompat.getDrawable(
                                this,
                                R.mipmap.hdxq_pl_icon_zan_focus
                            ) else ContextCompat.getDrawable(
                                this,
                                R.mipmap.hdxq_pl_icon_zan_default
                            ),
                            null,
                            null,
                            null
                        )
                        tv.text = "" + reply.praiseCount
                    }
                }
            }, Consumer<Throwable> {

            })
    }

    fun reply(
        content: String,
        replyId: String,
        replyType: Int,
        toUserId: String,
        commentObjType: Int,
        replyFinished: ReplyFinished
    ) {
        var userId =
            SPUtils.getString(MyApplication.instance, "USER_ID")
        // The identity check runs again here, and both early returns come before showLoading, so
        // no loading indicator is left showing.
        if (!UserUtil.checkUserIdentity(this)) return
        // Only replies to a reply (type 3) are blocked when the target is the current user; a
        // reply to the header comment is not checked.
        if (replyType ==3 && TextUtils.equals(userId, toUserId)) {
            CommonUtil.toast(this, "不能回复自己")
            return
        }
        val param = HashMap<String, String>()
        showLoading()
        param["replyContent"] = content
        param["replyType"] = replyType.toString()
        param["replyObjId"] = replyId
        param["userId"] = userId
        param["toUserId"] = toUserId
        param["commentObjType"] = commentObjType.toString()
        RetrofitHelper.getQaApi().addCommentOrReply(param)
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .compose(RxGlobalErrorUtils.handleGlobalError(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<CommentResultEntity> {
                hideLoading()
                // Other screens subscribed on EventBus receive ReplySuccessEvent. replyFinished
                // then clears and closes the dialog, and autoRefresh reloads from page 1 so the
                // new reply shows.
                EventBus.getDefault().post(ReplySuccessEvent())
                CommonUtil.toast(this, "发布成功")
                replyFinished.replayFinish()
                srf_common.autoRefresh()
            }, Consumer<Throwable> {
               // On failure only the loading indicator is hidden, so the dialog stays open with
               // the typed text.
               hideLoading()
            })
    }


    /**
     * On success the list reloads through autoRefresh instead of removing the row at position. The
     * confirmation dialog is closed on success and on failure.
     */
    fun deleteCommentOrReply(
        replyId: String,
        position: Int,
        commentObjType: Int,
        dialog: CancelOrOkDialog
    ) {
        showLoading()
        var userId =
            SPUtils.getString(MyApplication.instance, "USER_ID")
        RetrofitHelper.getQaApi().deleteCommentOrReply(replyId, userId, commentObjType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .compose(RxGlobalErrorUtils.handleGlobalError(this))
            .subscribe(Consumer<EmptyEntity> {
                hideLoading()
                srf_common.autoRefresh()
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }, Consumer {
                hideLoading()
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            })

    }

    /**
     * The menu is built anew for each tap; the delete entry shows only when the stored user id
     * matches the reply's author.
     */
    fun moreOption(position: Int) {
        val moreTipDialog = BottomMoreTipDialog(this)
        val userId = SPUtils.getString(MyApplication.instance, "USER_ID")
        moreTipDialog.showTvDelete(TextUtils.equals(userId, replyList[position].userId))
        // The id and type are read when the menu opens, so the actions still target the tapped
        // reply if a refresh replaces the list while the menu is showing.
        var replyId = replyList[position].replyId
        var commentObjType = replyList[position].commentObjType
        moreTipDialog.setOnItemClickListener(object : BottomMoreTipDialog.IClickListener {
            override fun onClickDelete() {
                // Deleting takes two steps: this confirmation dialog opens, the menu closes, and
                // only its OK button calls deleteCommentOrReply.
                val dialog = CancelOrOkDialog(
                    this@CommentDetailActivity,
                    this@CommentDetailActivity.getString(R.string.sure_delete_reply)
                )
                dialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                    override fun onOkClickListener() {
                        deleteCommentOrReply(replyId, position, commentObjType, dialog)
                    }
                })
                dialog.show()
                moreTipDialog.dismiss()
            }

            override fun onClickReport() {
                // A report opens the report list for this reply id, marked with the replyReport
                // kind.
                ReportListActivity.startReportListActivity(
                    this@CommentDetailActivity,
                    replyId,
                    ReportListActivity.replyReport
                )
                moreTipDialog.dismiss()
            }

        })
        moreTipDialog.show()

    }

    /**
     * All these views come from the inflated header, not from the activity layout, so they scroll
     * with the reply list.
     */
    private fun findView(view: View) {
        ivAvatar = view.findViewById(R.id.ivAvatar)
        tvName = view.findViewById(R.id.tvName)
        tvRole = view.findViewById(R.id.tvRole)
        tvCommentContent = view.findViewById(R.id.tvCommentContent)
        tvCommentTime = view.findViewById(R.id.tvCommentTime)
        tv_reply = view.findViewById(R.id.tv_reply)
        tv__like = view.findViewById(R.id.tv__like)
        tvReplyCount = view.findViewById(R.id.tvReplyCount)
    }

    /**
     * Callback that reply runs only after a successful post; the callers use it to clear and close
     * the input dialog.
     */
    interface ReplyFinished {
        fun replayFinish()
    }

    companion object {
        const val COMMENT_ID = "comment_id"
        val COMMENT_TYPE = "commentType"

        /**
         * Starts this screen for one comment id; initData reads the id back from the COMMENT_ID
         * extra.
         */
        fun startRemarkActivity(context: Context, commentId: String) {
            var intent = Intent(context, CommentDetailActivity::class.java)
            intent.putExtra(COMMENT_ID, commentId)
            context.startActivity(intent)
        }
    }
}
