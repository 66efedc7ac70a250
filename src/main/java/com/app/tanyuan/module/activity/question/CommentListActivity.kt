/*
 * Shows the paginated comments on one answer, with likes, deletion, reporting and links to each
 * comment's detail page. The companion starter passes the answer id and an order type, and
 * initData reads them, wires the list, refresh and click handlers, then starts the first load.
 * loadCommentList sends answerId, orderType, page and pageSize with the stored user id, and
 * setCommentListData appends the result and advances page. Deleting a comment, changing the sort
 * order and receiving a ReplySuccessEvent all call srf_common.autoRefresh(), whose listener resets
 * page to 1 before reloading. The EventBus registration made in initData is removed in onDestroy.
 */
package com.app.tanyuan.module.activity.question

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.event.ReplySuccessEvent
import com.app.tanyuan.entity.qa.CommentBean
import com.app.tanyuan.entity.qa.CommentListEntity
import com.app.tanyuan.module.activity.setting.ReportListActivity
import com.app.tanyuan.module.adapter.CommentAdapter
import com.app.tanyuan.module.dialog.BottomMoreTipDialog
import com.app.tanyuan.module.dialog.CancelOrOkDialog
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils.handleGlobalError
import com.app.tanyuan.utils.SPUtils
import com.scwang.smartrefresh.layout.constant.RefreshState

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_comment_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * description :评论列表
 */
class CommentListActivity : BaseActivity() {


    /**
     * Extra keys shared by the starter below and by initData, which reads the same keys back.
     */
    companion object {
        val ANSWER_ID = "answerId"
        val ORDER_TYPE = "orderType"

        /**
         * orderType travels as an Int extra; the header toggle treats 1 and 2 as the two orders,
         * and any other value becomes 1 on the first tap.
         */
        fun startCommentListActivity(context: Context, answerId: String, orderType: Int) {
            val intent = Intent(context, CommentListActivity::class.java)
            intent.putExtra(ANSWER_ID, answerId)
            intent.putExtra(ORDER_TYPE, orderType)
            context.startActivity(intent)
        }

    }

    /**
     * Sent as the "orderType" query value and flipped by the iv_right click handler.
     */
    private var orderType = 0

    /**
     * Next page to request; starts at 1 and goes back to 1 only in the refresh listener, and each
     * successful load adds 1, so after the first load it is 2 and a load-more asks for page 2.
     */
    private var page = 1

    /**
     * Sent as "limit" and also used as the threshold that decides whether more pages exist.
     */
    private var pageSize = 10

    private var answerId = ""

    /**
     * Click handlers read commentList[position], so they rely on this list staying in step with
     * the rows the adapter shows.
     */
    private val commentList = ArrayList<CommentBean>()

    private val commentAdapter = CommentAdapter(commentList)

    override fun initData() {
        // Must precede any posted ReplySuccessEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this)
        iv_back.setOnClickListener { finish() }
        iv_right.setImageResource(R.mipmap.wtxq_hd_cd)
        // Read before the first load because loadCommentList sends answerId in every request.
        answerId = intent.getStringExtra(ANSWER_ID)
        orderType = intent.getIntExtra(ORDER_TYPE, 0)


        rc_common.layoutManager = LinearLayoutManager(this)
        rc_common.adapter = commentAdapter

        // page is reset before loading so the request fetches the first page, and isRefresh=true
        // makes setCommentListData clear the old rows.
        srf_common.setOnRefreshListener {
            page = 1
            loadCommentList(true)
        }

        // Load-more uses page as it stands, which the last success already advanced.
        commentAdapter.setOnLoadMoreListener({
            loadCommentList(false)
        }, rc_common)

        commentAdapter.setOnItemChildClickListener() { adapter, view, position ->
            when (view.id) {
                //点赞
                R.id.tv__like -> {
                    // Type 2 marks a comment like; the reply position argument is 0 because only
                    // the comment itself is involved.
                    setClickPraise(commentList[position].commentId, 2, position, 0, view as TextView)
                }
                //更多
                R.id.iv_comment_more -> {
                    moreOption(position)
                }

                //回复
                R.id.tv_reply -> {
                    CommentDetailActivity.startRemarkActivity(this, commentList[position].commentId)
                }
            }

        }

        commentAdapter.setOnItemClickListener { adapter, view, position ->
            CommentDetailActivity.startRemarkActivity(this, commentList[position].commentId)
        }


        // Reply-level callbacks: liking uses type 3 with the reply's id, while reply and more both
        // open the parent comment's detail page.
        commentAdapter.setItemCommentReplyClickListener(object : CommentAdapter.ItemCommentReplyClick {
            override fun onPraiseClick(position: Int, subPosition: Int, tv: TextView) {
                setClickPraise(commentList[position].replyList[subPosition].replyId, 3, position, subPosition, tv)
            }

            override fun onReplyClick(position: Int, subPosition: Int, tv: TextView) {
                CommentDetailActivity.startRemarkActivity(this@CommentListActivity, commentList[position].commentId)
            }

            override fun onMoreClick(position: Int, subPosition: Int, iv: ImageView) {
                CommentDetailActivity.startRemarkActivity(this@CommentListActivity, commentList[position].commentId)
            }
        })

        // Each tap flips the order; scrolling to the top and then autoRefresh runs the refresh
        // listener, so the list reloads from page 1 in the new order.
        iv_right.setOnClickListener {
            if (orderType == 1) {
                orderType = 2
                CommonUtil.centerToast(this@CommentListActivity, getString(R.string.time_sort))
            } else {
                orderType = 1
                CommonUtil.centerToast(this@CommentListActivity, getString(R.string.comment_hot_sort))
            }
            rc_common.scrollToPosition(0)
            srf_common.autoRefresh()
        }

        //开始加载
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        // First load counts as a refresh, so a failure shows the error page; page is still 1 here.
        loadCommentList(true)
    }

    /**
     * 加载评论列表
     */
    private fun loadCommentList(isRefresh: Boolean) {
        val map = hashMapOf<String, String>()
        map["answerId"] = answerId
        map["orderType"] = orderType.toString()
        map["page"] = page.toString()
        map["limit"] = pageSize.toString()
        // User id from shared preferences, sent so the server can report this user's like state on
        // each comment.
        val userId = SPUtils.getString(MyApplication.instance, "USER_ID")
        map["userId"] = userId //当前登陆的用户id
        RetrofitHelper.getQaApi().getCommentList(map)
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .compose(this.handleGlobalError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // finishRefresh is called only while the header is refreshing, because the
                    // first load and load-more never start it.
                    status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                    val data = it.data
                    setCommentListData(data, isRefresh)
                    if (srf_common.state == RefreshState.Refreshing)
                        srf_common.finishRefresh()
                }, {
                    // A failed refresh, including the first load, shows the error page and hides
                    // the sort icon; a failed load-more only marks the adapter's footer as failed
                    // and keeps the current rows.
                    if (isRefresh) {
                        srf_common.finishRefresh()
                        status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                        iv_right.visibility = View.GONE
                    } else {
                        commentAdapter.loadMoreFail()
                    }
                })

    }

    private fun setCommentListData(data: CommentListEntity.DataBean, isRefresh: Boolean) {
        // Incremented on every successful response, before the rows are applied, so the next
        // load-more asks for the following page.
        page++
        tv_title.text = "全部${data.commentCount}条评论"
        // Brings back the sort icon that a failed refresh may have hidden.
        iv_right.visibility = View.VISIBLE
        // On refresh the old rows are dropped first, so page 1 replaces the list instead of being
        // appended.
        if (isRefresh && commentList.isNotEmpty()) {
            commentList.clear()
            commentAdapter.notifyDataSetChanged()
        }
        commentAdapter.addData(data.commentList)
        rc_common.stopScroll()
        // A short page ends paging: with pageSize 10, a page of 7 calls loadMoreEnd, while exactly
        // 10 calls loadMoreComplete and the next request decides.
        if (data.commentList.size < pageSize) {
            commentAdapter.loadMoreEnd()
        } else {
            commentAdapter.loadMoreComplete()
        }
    }


    /**
     * 设置评论点赞评论回复点赞
     */
    private fun setClickPraise(objId: String, type: Int, commentPosition: Int, replyPosition: Int, tv: TextView) {
        val userId = SPUtils.getString(MyApplication.instance, "USER_ID")
        val qaApi = RetrofitHelper.getQaApi()
        qaApi.allClickPraise(userId, objId, type)
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .compose(this.handleGlobalError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The like state is flipped locally once the call succeeds; the response body
                    // is not read. For example, isPraise 0 with praiseCount 5 becomes isPraise 1
                    // with count 6, and tapping again returns it to 0 and 5.
                    when (type) {
                    //评论点赞
                        2 -> {
                            val commentBean = commentList[commentPosition]
                            if (commentBean.isPraise == 0) {
                                commentBean.isPraise = 1
                                commentBean.praiseCount++
                            } else {
                                commentBean.isPraise = 0
                                commentBean.praiseCount--
                            }
                            tv.setCompoundDrawablesWithIntrinsicBounds(if (commentBean.isPraise == 1) ContextCompat.getDrawable(this, R.mipmap.hdxq_pl_icon_zan_focus) else ContextCompat.getDrawable(this, R.mipmap.hdxq_pl_icon_zan_default),
                                    null, null, null)
                            tv.text = commentBean.praiseCount.toString()
                        }

                    //追评点赞
                        3 -> {
                            // Same toggle for a reply inside a comment; tv is the reply's own
                            // view, passed by the adapter callback.
                            val replyBean = commentList[commentPosition].replyList[replyPosition]
                            if (replyBean.isPraise == 0) {
                                replyBean.isPraise = 1
                                replyBean.praiseCount++
                                tv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.hdxq_pl_icon_zan_focus),
                                        null, null, null)
                            } else {
                                replyBean.isPraise = 0
                                replyBean.praiseCount--
                                tv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.hdxq_pl_icon_zan_default),
                                        null, null, null)
                            }
                            tv.text = replyBean.praiseCount.toString()
                        }

                    }
                }, {

                })
    }


    private fun deleteCommentOrReply(id: String, position: Int, commentObjType: Int, dailog: CancelOrOkDialog) {
        // Paired with hideLoading in both the success and the error branch.
        showLoading()
        val userId = SPUtils.getString(MyApplication.instance, "USER_ID")

        val qaApi = RetrofitHelper.getQaApi()
        qaApi.deleteCommentOrReply(id, userId, commentObjType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .compose(this.handleGlobalError())
                .subscribe({
                    hideLoading()
                    // A successful delete reloads the list from page 1 through the refresh
                    // listener; the confirmation dialog is closed in both outcomes if it is still
                    // open.
                    srf_common.autoRefresh()
                    if (dailog.isShowing) {
                        dailog.dismiss()
                    }
                }, {
                    hideLoading()
                    if (dailog.isShowing) {
                        dailog.dismiss()
                    }
                })
    }

    /**
     * 更多操作
     */
    private fun moreOption(position: Int) {
        val bottomMoreTipDialog = BottomMoreTipDialog(this)
        val userId = SPUtils.getString(MyApplication.instance, "USER_ID")
        // Delete is offered only when the stored user id equals the comment author's id.
        bottomMoreTipDialog.showTvDelete(TextUtils.equals(userId, commentList[position].userId))

        // Read once here, so the dialog callbacks use these values even if the list changes while
        // the dialog is open.
        val commentId = commentList[position].commentId
        val commentObjType = commentList[position].commentObjType

        bottomMoreTipDialog.setOnItemClickListener(object : BottomMoreTipDialog.IClickListener {
            override fun onClickDelete() {
                // Deletion goes through a confirmation dialog; the bottom sheet is dismissed right
                // after that dialog opens.
                val cancelSureDialog = CancelOrOkDialog(this@CommentListActivity, getString(R.string.sure_delete_comment))
                cancelSureDialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                    override fun onOkClickListener() {
                        deleteCommentOrReply(commentId, position, commentObjType, cancelSureDialog)
                    }
                })
                cancelSureDialog.show()
                bottomMoreTipDialog.dismiss()
            }

            override fun onClickReport() {
                // Reports the comment by its id under the comment report category.
                ReportListActivity.startReportListActivity(this@CommentListActivity, commentId, ReportListActivity.commentReport)
                bottomMoreTipDialog.dismiss()
            }
        })
        bottomMoreTipDialog.show()
    }


    /** A reply written on a comment's page: the list is reloaded with its new reply count. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshReplies(event: ReplySuccessEvent) {
        srf_common.autoRefresh()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_comment_list
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initData so a destroyed activity gets no further reply
        // events.
        EventBus.getDefault().unregister(this)
    }

}
