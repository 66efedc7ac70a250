/*
 * Shows the detail page of either an activity or a notice, chosen by the fromType extra, with a
 * paged and sortable comment list under a collapsing header. initData reads the extras, builds the
 * dialogs, popup and adapter, wires every listener through listener(), then calls refreshData.
 * refreshData picks loadActiveData or loadNoticeData, and both feed setData, which advances the
 * page counter, fills the header only on a refresh and appends comments. Ids of comments posted
 * here are kept in localUserCommentList, sent as newCommentIds on load-more and cleared on
 * refresh. Praise, collect, reply and delete requests change the views only after the server
 * answers; EventBus is registered in initData and unregistered in onDestroy.
 */
package com.app.tanyuan.module.activity.home

import android.content.Context
import android.content.Intent
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.TextView

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.EmptyEntity
import com.app.tanyuan.entity.home.ActivityCommentTabEntity
import com.app.tanyuan.entity.home.ActivityDetailEntity
import com.app.tanyuan.entity.home.ActivityDetailTabEntity
import com.app.tanyuan.entity.mine.ResultEntity
import com.app.tanyuan.entity.qa.CommentBean
import com.app.tanyuan.entity.qa.CommentResultEntity
import com.app.tanyuan.entity.qa.ReplyBean
import com.app.tanyuan.event.RefreshIssueEvent
import com.app.tanyuan.module.activity.question.CommentDetailActivity
import com.app.tanyuan.module.activity.question.UserAskQuestionActivity
import com.app.tanyuan.module.activity.setting.ReportListActivity
import com.app.tanyuan.module.adapter.CommentAdapter
import com.app.tanyuan.module.dialog.BottomMoreTipDialog
import com.app.tanyuan.module.dialog.CancelOrOkDialog
import com.app.tanyuan.module.dialog.InputCommentDialog
import com.app.tanyuan.module.dialog.MoreOptionPopup
import com.app.tanyuan.module.fragment.inner.CollectFragment
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.GlideUtil
import com.app.tanyuan.utils.HtmlUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.app.tanyuan.utils.ShareUtil
import com.app.tanyuan.utils.UserUtil
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.scwang.smartrefresh.layout.constant.RefreshState

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_active_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Relies on BaseActivity for setLayoutId and initData as entry points and for immersionBar,
 * bindToLifecycle, showLoading and hideLoading.
 */
class ActiveDetailActivity : BaseActivity() {

    /**
     * Handed to CommentAdapter as its data list; click handlers read it by adapter position, and
     * setData clears it directly before a refreshed page is appended.
     */
    private var commentData = ArrayList<CommentBean>()
    private lateinit var commentAdapter: CommentAdapter
    /**
     * Only 1 and 2 are ever set, toggled by iv_sort; 1 pairs with the comment_hot_sort toast and 2
     * with time_sort, and the value is sent as orderType by both loaders.
     */
    private var orderType = 1 //评论排序方式
    /**
     * Reset to 1 by refreshData and incremented by setData after each successful load, so it
     * always names the next page to request; after the first refresh succeeds it is 2, and the
     * first load-more asks for page 2.
     */
    private var page = 1 //评论页码
    private var pageSize = 10 //评论每页数量
    /**
     * Sent only by loadActiveData; setData sets it to 0 after any successful load and nothing sets
     * it back, so only the first activity request sends 1.
     */
    private var isCount = 1 //isCount首次加载使用
    /**
     * Read from the ACTIVITY_ID extra for both kinds; sent as activityId or noticeId, and used as
     * the reply object of top-level comments and as the target of collect, content praise and
     * report.
     */
    private var targetId = ""  //活动|通知id
    /**
     * Filled by reply's success path, joined by CommonUtil.listToString into newCommentIds on
     * load-more requests, and cleared when a refresh request is built.
     */
    private var localUserCommentList = ArrayList<String>() //本地用户刚添加评论信息，用于去重
    /**
     * Created in initData before listener() runs; reply's error path re-enables its tvIssue.
     */
    lateinit var inputDialog: InputCommentDialog
    private lateinit var option: MoreOptionPopup

    companion object {
        const val ACTIVITY_ID = "activity_id"
        val activityType = 0
        var noticeType = 1
        var FROM_TYPE = "fromType"
        /**
         * fromType 类型
         */
        fun startActiveDetailActivity(context: Context, fromType: Int, targetId: String) {
            // Both extras are read back in initData, where a missing fromType falls back to 0, the
            // activity case.
            val intent = Intent(context, ActiveDetailActivity::class.java)
            intent.putExtra(FROM_TYPE, fromType)
            intent.putExtra(ACTIVITY_ID, targetId)
            context.startActivity(intent)
        }
    }

    /**
     * 0:活动,1:消息通知
     */
    internal var fromType = 0 //区分响应活动或通知跳转

    override fun setLayoutId(): Int {
        return R.layout.activity_active_detail
    }

    /**
     * Order matters: the extras must be read before anything branches on fromType, and option and
     * commentAdapter must exist before listener() attaches listeners to them.
     */
    override fun initData() {
        EventBus.getDefault().register(this)
        targetId = intent.getStringExtra(ACTIVITY_ID)
        fromType = intent.getIntExtra(FROM_TYPE, 0)
        inputDialog = InputCommentDialog(this)
        option = MoreOptionPopup(this)
        // Keeps the soft keyboard hidden when the page opens.
        immersionBar.keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN).init()
        iv_back.setOnClickListener {
            finish()
        }
        // Tab 0 is the detail and tab 1 the comments; onTabSelect and the app bar offset listener
        // both rely on these indices.
        val tabTitles = ArrayList<CustomTabEntity>()
        tabTitles.add(ActivityDetailTabEntity())
        tabTitles.add(ActivityCommentTabEntity())
        tab_active_detail.setTabData(tabTitles)
        tab_active_detail.isIndicatorAnimEnable = false  //禁用指示器动画
        rc_comment.layoutManager = LinearLayoutManager(this)
        // Content arrives as an HTML string in setData; with LOAD_CACHE_ELSE_NETWORK the WebView
        // uses cached resources when present, even stale ones, before asking the network.
        val ws = webView.settings
        ws.javaScriptEnabled = true
        ws.builtInZoomControls = false
        ws.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        ws.domStorageEnabled = true
        ws.setAppCacheEnabled(true)
        commentAdapter = CommentAdapter(commentData)
        // Callbacks for replies nested in a comment: position is the comment index in commentData
        // and subPosition the index in its replyList.
        commentAdapter.setItemCommentReplyClickListener(object : CommentAdapter.ItemCommentReplyClick {

            // Type 3 praises a reply.
            override fun onPraiseClick(position: Int, subPosition: Int, tv: TextView) {
                val replyId = commentData[position].replyList[subPosition].replyId
                setClickPraise(replyId, 3, position, subPosition, tv)
            }

            // Opens the parent comment's detail page, not one for the reply itself.
            override fun onReplyClick(position: Int, subPosition: Int, tv: TextView) {
                CommentDetailActivity.startRemarkActivity(this@ActiveDetailActivity, commentData[position].commentId)
            }

            // Tapping a reply's more icon has no effect.
            override fun onMoreClick(position: Int, subPosition: Int, iv: ImageView) {
            }
        })

        rc_comment.adapter = commentAdapter
        // The adapter shows this view while commentData is empty.
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_common_empty, rc_comment, false)
        val tv_msg: TextView = emptyView.findViewById(R.id.tv_empty_content)
        tv_msg.text = getString(R.string.not_comment)
        commentAdapter.setEmptyView(emptyView)
        listener()
        // setData's success path switches to NORMAL; a failed refresh switches to ERROR.
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        refreshData()
    }

    private fun listener() {
        iv_right.setOnClickListener {
            // Guards against showing the popup twice when the icon is tapped while it is open.
            if (!option.isShowing) {
                option.showPopupWindow(iv_right)
            }
        }
        // Does nothing until a load has filled data. The shared text is pureContent when content
        // is non-empty, otherwise signName, and the link is a relative query string carrying the
        // id, the stored USER_ID and orderType=1.
        option.llShare.setOnClickListener {
            option.dismiss()
            val userId = SPUtils.getString(this, "USER_ID")
            if (fromType == activityType) {
                if (data != null) {
                    val activityDetail = data!!.activityDetail
                    val content: String? = if (!activityDetail.content.isNullOrEmpty()) activityDetail.pureContent else activityDetail.signName
                    ShareUtil.share(this, "activity?activityId=" + activityDetail.activityId + "&userId=" + userId + "&orderType=1", data!!.activityDetail.title, content!!)
                }
            } else {
                if (data != null) {
                    val bean = data!!.noticeDetail
                    val content: String? = if (!bean.content.isNullOrEmpty()) bean.pureContent else bean.signName
                    ShareUtil.share(this@ActiveDetailActivity, "announcement?noticeId=" + bean.noticeId + "&orderType=1&userId=" + userId, data!!.noticeDetail.title, content!!)
                }
            }
        }
        // Activity and notice details travel in different argument slots; whether this item is
        // visible is decided in setData.
        option.llEdit.setOnClickListener {
            if (null == data) {
                return@setOnClickListener
            }
            if (fromType == activityType) {
                UserAskQuestionActivity.startUserAskQuestionActivity(this@ActiveDetailActivity, UserAskQuestionActivity.userEditActivity, null, null, null, null, data!!.activityDetail)//编辑活动
            } else if (fromType == noticeType) {
                UserAskQuestionActivity.startUserAskQuestionActivity(this@ActiveDetailActivity, UserAskQuestionActivity.userEditNotice, null, null, null, data!!.noticeDetail, null)//编辑通知
            }
            option.dismiss()
        }
        // Uses targetId alone, so reporting works even before the detail has loaded.
        option.llReport.setOnClickListener {
            if (fromType == activityType) {
                ReportListActivity.startReportListActivity(this@ActiveDetailActivity, targetId, ReportListActivity.activityReport)
            } else if (fromType == noticeType) {
                ReportListActivity.startReportListActivity(this@ActiveDetailActivity, targetId, ReportListActivity.noticeReport)
            }
            option.dismiss()
        }
        // Tab taps expand or collapse the app bar with animation; the offset listener then sets
        // currentTab again from the final offset.
        tab_active_detail.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                Log.e("onTabSelect", "position:$position")
                when (position) {
                    0 -> {
                        //显示活动信息
                        appbar_activity_detail.setExpanded(true, true)
                    }
                    1 -> {

                        appbar_activity_detail.setExpanded(false, true)
                    }
                    else -> {
                    }
                }
            }

            override fun onTabReselect(position: Int) {
                Log.e("onTabReselect", "position:$position")
            }
        })

        // Fires on every offset change, so the tab follows manual scrolling too; with
        // totalScrollRange 300, offset -300 selects tab 1 while -299 selects tab 0.
        appbar_activity_detail.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            //完全折叠时选中评论页签
            if (Math.abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                tab_active_detail.currentTab = 1
            } else {
                tab_active_detail.currentTab = 0
            }
        })

        // Collapses the header without animation and scrolls to the top before autoRefresh, which
        // goes through the refresh listener to refreshData and so restarts at page 1 with the new
        // order.
        iv_sort.setOnClickListener {
            if (orderType == 1) {
                orderType = 2
                CommonUtil.centerToast(this@ActiveDetailActivity, getString(R.string.time_sort))
            } else {
                orderType = 1
                CommonUtil.centerToast(this@ActiveDetailActivity, getString(R.string.comment_hot_sort))
            }
            appbar_activity_detail.setExpanded(false, false)
            rc_comment.scrollToPosition(0)
            srf_detail.autoRefresh()
        }

        tv_add_comment.setOnClickListener {
            // Requires a valid user identity; UserUtil decides and returns false to stop here.
            if (!UserUtil.checkUserIdentity(this)) {
                return@setOnClickListener
            }
            // The send listener is set each time the dialog is shown.
            if (!inputDialog.isShowing) {
                inputDialog.showDialog()
                inputDialog.setOnCommentClickListener(object : InputCommentDialog.CommentClickListener {
                    override fun onClick(isComment: Boolean, content: String, view: View) {
                        // Processing continues only when isFastClick(1500) returns true. The send
                        // view is then made unclickable until replayFinish sets it clickable again
                        // after a successful post, or reply's error path after a failed one.
                        if (CommonUtil.isFastClick(1500)) {
                            view.isClickable = false
                        } else {
                            return
                        }
                        // Top-level comment: reply is called with targetId as the object,
                        // replyType 1 and an empty toUserId; a false isComment does nothing here.
                        if (isComment) {
                            //评论
                            reply(content, targetId, 1, "", object : CommentDetailActivity.ReplyFinished {
                                override fun replayFinish() {
                                    inputDialog.closeSoftKeyInput(view)
                                    view.isClickable = true
                                }
                            })
                        }
                    }
                })
            }
        }

        // Child views are told apart by id: tv_reply and row taps open the comment detail,
        // iv_comment_more opens moreOption, and tv__like praises the comment as type 2 with
        // subPosition 0.
        commentAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_reply -> {
                    //回复
                    CommentDetailActivity.startRemarkActivity(this@ActiveDetailActivity,   //跳转到评论回复详情
                            commentData[position].commentId)
                }
                R.id.iv_comment_more -> {
                    moreOption(position)
                }
                R.id.tv__like -> {
                    //点赞
                    setClickPraise(commentData[position].commentId, 2, position, 0, view as TextView)
                }
            }
        }

        commentAdapter.setOnItemClickListener { adapter, view, position ->
            CommentDetailActivity.startRemarkActivity(this@ActiveDetailActivity,   //跳转到评论回复详情
                    commentData[position].commentId)
        }

        // A pull restarts at page 1 via refreshData.
        srf_detail.setOnRefreshListener {
            refreshData()
        }
        // Load-more passes isRefresh false, so the current page is requested and newCommentIds is
        // sent; setData turns load-more back on after every success.
        commentAdapter.setOnLoadMoreListener({
            if (fromType == activityType) {
                loadActiveData(false)
            } else if (fromType == noticeType) {
                loadNoticeData(false)
            }
        }, rc_comment)

        // The collect type comes from CollectFragment constants; whether the result is collected
        // or not comes from the server reply in collect().
        tv_detail_collect.setOnClickListener {
            if (fromType == activityType) {
                collect(CollectFragment.activityCollectType)
            } else if (fromType == noticeType) {
                collect(CollectFragment.noticeCollectType)
            }
        }

        // Type 4 praises the activity and 5 the notice; the two position arguments are not read
        // for these types.
        tv_detail_like.setOnClickListener {
            if (fromType == activityType) {
                setClickPraise(targetId, 4, 0, 0, tv_detail_like)
            } else if (fromType == noticeType) {
                setClickPraise(targetId, 5, 0, 0, tv_detail_like)
            }
        }

        status_view.setOnRetryClickListener(object : StatusLayout.IOnRetryClickListener {
            override fun onRetryClick() {
                // Puts the page back into LOADING before retrying the same refresh path as the
                // first load.
                status_view.chagePageStatus(StatusLayout.PageState.LOADING)
                refreshData()
            }
        })
    }

    /**
     * With a fromType other than 0 or 1 no request is made and the page stays in LOADING.
     */
    private fun refreshData() {
        page = 1
        if (fromType == activityType) {
            loadActiveData(true)
        } else if (fromType == noticeType) {
            loadNoticeData(true)
        }
    }

    /**
     * @param isRefresh 是否刷新
     */
    private fun loadActiveData(isRefresh: Boolean) {
        // Builds the query for one page; keys and values are all strings.
        val map = HashMap<String, String>()
        map["activityId"] = targetId
        val userId = SPUtils.getString(this, "USER_ID")
        map["userId"] = userId
        map["orderType"] = orderType.toString()
        map["page"] = page.toString()
        map["limit"] = pageSize.toString()
        //添加接口返回本地创建的评论
        if (!isRefresh) {
            val newCommentIds = CommonUtil.listToString(localUserCommentList)
            map["newCommentIds"] = newCommentIds
        } else {
            localUserCommentList.clear()
        }
        map["isCount"] = isCount.toString()
        // Network work runs on the io scheduler, results on the main thread, and bindToLifecycle
        // drops the result once the activity's lifecycle ends it.
        RetrofitHelper.getHomeApi().getActivityDetail(map)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ActivityDetailEntity> {
                    // Status goes to NORMAL and any pull-refresh indicator is closed after setData
                    // has used the response.
                    override fun accept(t: ActivityDetailEntity) {
                        setData(t.data, isRefresh)
                        status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                        setRefreshStatus()
                    }
                }, object : Consumer<Throwable> {
                    // A failed refresh turns the whole page into the error state with the message;
                    // a failed load-more only marks the adapter footer, and page is unchanged, so
                    // the next attempt asks for the same page.
                    override fun accept(t: Throwable) {
                        if (isRefresh) {
                            setRefreshStatus()
                            status_view.setErrorText(t.message)
                            status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                        } else {
                            commentAdapter.loadMoreFail()
                        }
                    }
                })
    }

    /**
     * @param isRefresh 是否刷新
     */
    private fun loadNoticeData(isRefresh: Boolean) {
        // Same request shape as loadActiveData but keyed by noticeId and without isCount; the
        // response is parsed into the same ActivityDetailEntity.
        val map = HashMap<String, String>()
        map["noticeId"] = targetId
        val userId = SPUtils.getString(this, "USER_ID")
        map["userId"] = userId
        map["orderType"] = orderType.toString()
        map["page"] = page.toString()
        map["limit"] = pageSize.toString()
        if (!isRefresh) {
            map["newCommentIds"] = CommonUtil.listToString(localUserCommentList)
        } else {
            localUserCommentList.clear()
        }
        // Same threading, lifecycle binding and error handling as the activity request.
        RetrofitHelper.getHomeApi().getNoticeDetail(map)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ActivityDetailEntity> {
                    override fun accept(t: ActivityDetailEntity) {
                        setData(t.data, isRefresh)
                        status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                        setRefreshStatus()
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        if (isRefresh) {
                            setRefreshStatus()
                            status_view.setErrorText(t.message)
                            status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                        } else {
                            commentAdapter.loadMoreFail()
                        }
                    }
                })
    }

    /**
     * The first load and retries start without a pull, so finishRefresh is called only when the
     * layout is actually in the Refreshing state.
     */
    private fun setRefreshStatus() {
        if (srf_detail.state == RefreshState.Refreshing) {
            srf_detail.finishRefresh()
        }
    }

    /**
     * Last loaded detail, null until the first success and replaced by every successful load,
     * load-more included; share, edit and content praise read it.
     */
    var data: ActivityDetailEntity.DataBean? = null
    /**
     * @param detailEntity
     * @param isRefresh 是否刷新
     */
    private fun setData(detailEntity: ActivityDetailEntity.DataBean, isRefresh: Boolean) {
        // Page advances on every success, so with pageSize 10 a refresh leaves page 2 and each
        // later load-more moves it one on.
        page++ //初始为第一页,之后每次页码+1,作为加载更多下一页参数
        isCount = 0 //第一次加载成功后,以后都为0
        // Loading more is re-enabled here because loadMoreEnd below may have ended it on a short
        // page.
        commentAdapter.setEnableLoadMore(true)
        data = detailEntity
        // Header fields and the comment list are rebuilt only on refresh; load-more leaves the
        // header alone and just appends.
        if (isRefresh) {
            commentData.clear()
            // Clearing and notifying before addData makes a refresh replace the list instead of
            // appending to it.
            commentAdapter.notifyDataSetChanged()
            if (fromType == activityType) {
                val activityDetail = detailEntity.activityDetail
                tv_title.text = activityDetail.title
                GlideUtil.loadCircleImage(this, activityDetail.faceImg, iv_user_head, R.mipmap.tx)
                // Head and name taps are handled by listener objects given the loaded detail and
                // this activity.
                iv_user_head.setOnClickListener(ActivityUserHeadClickListener(activityDetail, this))
                tv_user_name.setOnClickListener(ActivityUserNameClickListener(activityDetail, this))
                tv_user_name.text = activityDetail.signName
                tv_issue_date.text = activityDetail.publishTime
                tv_read_num.text = activityDetail.viewCount
                // The content is wrapped by HtmlUtil.getHtmlContent and loaded with a null base
                // URL as UTF-8 HTML.
                webView.loadDataWithBaseURL(null, HtmlUtil.getHtmlContent(activityDetail.content), "text/html", "UTF-8", null)
                tv_detail_like.text = "赞${activityDetail.praiseNum}"
                tv_comment_total_num.text = activityDetail.commentNum.toString()
                // The edit item is shown only when the stored ORGANIZATION_ID equals the
                // activity's organizationId.
                option.setEditShow(TextUtils.equals(SPUtils.getString(MyApplication.getInstance(), "ORGANIZATION_ID"), activityDetail.organizationId))
            } else if (fromType == noticeType) {
                val noticeDetail = detailEntity.noticeDetail
                tv_title.text = noticeDetail.title
                GlideUtil.loadCircleImage(this, noticeDetail.faceImg, iv_user_head, R.mipmap.tx)
                iv_user_head.setOnClickListener(NoticeUserHeadClickListener(noticeDetail, this))
                tv_user_name.setOnClickListener(NoticeUserNameClickListener(noticeDetail, this))
                tv_user_name.text = noticeDetail.signName
                tv_issue_date.text = noticeDetail.publishTime
                tv_read_num.text = noticeDetail.viewCount
                webView.loadDataWithBaseURL(null, HtmlUtil.getHtmlContent(noticeDetail.content), "text/html", "UTF-8", null)
                tv_detail_like.text = "赞${noticeDetail.praiseNum}"
                tv_comment_total_num.text = noticeDetail.commentNum.toString()
                // Same owner check as for activities, against the notice's organizationId.
                option.setEditShow(TextUtils.equals(SPUtils.getString(MyApplication.getInstance(), "ORGANIZATION_ID"), noticeDetail.organizationId))
            }
        }
        //是否点赞
        tv_detail_like.setCompoundDrawablesWithIntrinsicBounds(null, if (detailEntity.isIsPraise) ContextCompat.getDrawable(this, R.mipmap.icon_zan_max_default) else ContextCompat.getDrawable(this, R.mipmap.hdxq_pl_bar_icon_zan_max), null, null)
        //是否收藏
        tv_detail_collect.setCompoundDrawablesWithIntrinsicBounds(null, if (detailEntity.isIsCollect) ContextCompat.getDrawable(this, R.mipmap.hdxq_pl_bar_icon_collection_focus) else ContextCompat.getDrawable(this, R.mipmap.hdxq_pl_bar_icon_collection_default), null, null)
        // Appends the page; the adapter shows the empty view if the combined list is still empty.
        commentAdapter.addData(detailEntity.commentList)
        rc_comment.stopScroll()
        // A short page ends paging: with pageSize 10, 7 comments call loadMoreEnd and no more
        // requests follow, while exactly 10 call loadMoreComplete and the next scroll to the end
        // asks for the next page.
        if (detailEntity.commentList.size < pageSize) commentAdapter.loadMoreEnd() else commentAdapter.loadMoreComplete()
    }


    /**
     * 收藏  collectType 收藏类型 5:活动,7:消息通知
     */
    private fun collect(collectType: Int) {
        // The server decides the new state; only the icon is updated from its reply, and errors go
        // to CollectErrorConsumer.
        val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        RetrofitHelper.getQaApi().dealCollect(targetId, collectType, userId) //0取消收藏,1收藏
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ResultEntity> {
                    override fun accept(t: ResultEntity) {
                        // isCollect 0 shows the default icon; any other value shows the focus
                        // icon.
                        tv_detail_collect.setCompoundDrawablesWithIntrinsicBounds(null, if (t.data.isCollect == 0) ContextCompat.getDrawable(this@ActiveDetailActivity, R.mipmap.hdxq_pl_bar_icon_collection_default) else ContextCompat.getDrawable(this@ActiveDetailActivity, R.mipmap.hdxq_pl_bar_icon_collection_focus), null, null)
                    }
                }, CollectErrorConsumer)
    }

    /**
     * 点赞,评论点赞
     * @param objId 评论|回复|活动|通知id
     * @param type  点赞类型 2点赞评论,3点赞回复,4点赞活动,5点赞消息通知
     */
    private fun setClickPraise(objId: String, type: Int, position: Int, subPosition: Int, tv: TextView) {
        val userId = SPUtils.getString(this, "USER_ID")
        // Nothing changes locally until the server answers; each type then flips its own flag and
        // count, and types not listed below change nothing.
        RetrofitHelper.getQaApi().allClickPraise(userId, objId, type)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<ResultEntity> {
                    override fun accept(t: ResultEntity) {
                        when (type) {
                            2 -> {
                                // Example for type 2: isPraise 0 and praiseCount 5 become isPraise
                                // 1, count 6, and the label "6"; a second successful praise brings
                                // it back to 0 and 5.
                                if (commentData[position].isPraise == 0) {
                                    commentData[position].isPraise = 1
                                    commentData[position].praiseCount = commentData[position].praiseCount + 1
                                    tv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this@ActiveDetailActivity, R.mipmap.hdxq_pl_icon_zan_focus), null, null, null)
                                } else {
                                    commentData[position].praiseCount = commentData[position].praiseCount - 1
                                    commentData[position].isPraise = 0
                                    tv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this@ActiveDetailActivity, R.mipmap.hdxq_pl_icon_zan_default), null, null, null)
                                }
                                tv.text = commentData[position].praiseCount.toString() + ""
                            }
                            3 -> {
                                // Edits the ReplyBean inside commentData in place, so the count
                                // shown by tv changes without a notify call.
                                val bean: ReplyBean = commentData[position].replyList[subPosition]
                                if (bean.isPraise == 0) {
                                    bean.isPraise = 1
                                    bean.praiseCount = bean.praiseCount + 1
                                    tv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this@ActiveDetailActivity, R.mipmap.hdxq_pl_icon_zan_focus), null, null, null)
                                } else {
                                    bean.isPraise = 0
                                    bean.praiseCount = bean.praiseCount - 1
                                    tv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this@ActiveDetailActivity, R.mipmap.hdxq_pl_icon_zan_default), null, null, null)
                                }
                                tv.text = "${bean.praiseCount}"
                            }
                            4 -> { //活动点赞
                                // Does nothing if no detail has loaded; the icon choice mirrors
                                // the one setData uses, so the two stay consistent.
                                data?.let {
                                    it.isIsPraise = !it.isIsPraise
                                    tv.setCompoundDrawablesWithIntrinsicBounds(null, if (it.isIsPraise) ContextCompat.getDrawable(this@ActiveDetailActivity, R.mipmap.icon_zan_max_default) else ContextCompat.getDrawable(this@ActiveDetailActivity, R.mipmap.hdxq_pl_bar_icon_zan_max), null, null)
                                    // The count moves one in the direction of the new flag, and
                                    // the label is rebuilt as 赞 followed by the count.
                                    if (it.isIsPraise) it.activityDetail.praiseNum++ else it.activityDetail.praiseNum--
                                    tv.text = "赞" + it.activityDetail.praiseNum
                                }
                            }
                            5 -> {  //消息通知点赞
                                data?.let {
                                    it.isIsPraise = !it.isIsPraise
                                    tv.setCompoundDrawablesWithIntrinsicBounds(null, if (it.isIsPraise) ContextCompat.getDrawable(this@ActiveDetailActivity, R.mipmap.icon_zan_max_default) else ContextCompat.getDrawable(this@ActiveDetailActivity, R.mipmap.hdxq_pl_bar_icon_zan_max), null, null)
                                    if (it.isIsPraise) it.noticeDetail.praiseNum++ else it.noticeDetail.praiseNum--
                                    tv.text = "赞" + it.noticeDetail.praiseNum
                                }
                            }
                        }
                    }
                }, SetClickPraiseErrorConsumer)
    }

    /**
     * 发评论/回复
     * @param content 回复内容
     */
    internal fun reply(content: String, replyId: String, replyType: Int, toUserId: String, replyFinished: CommentDetailActivity.ReplyFinished) {
        // Checks identity again since this is internal and can be called from outside the input
        // dialog.
        if (!UserUtil.checkUserIdentity(this)) {
            return
        }
        showLoading()
        val map = HashMap<String, String>()
        map["replyContent"] = content
        map["replyType"] = replyType.toString()

        map["replyObjId"] = replyId
        val userId = SPUtils.getString(this, "USER_ID")
        map["userId"] = userId
        map["toUserId"] = toUserId
        //评论类型:活动传2,消息通知传3
        if (fromType == activityType) {
            // The comment object type is left out when fromType is neither activity nor notice.
            map["commentObjType"] = 2.toString()
        } else if (fromType == noticeType) {
            map["commentObjType"] = 3.toString()
        }

        // Same io, lifecycle and global error handling as the other requests.
        RetrofitHelper.getQaApi().addCommentOrReply(map)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<CommentResultEntity> {
                    override fun accept(t: CommentResultEntity) {
                        hideLoading()
                        CommonUtil.toast(this@ActiveDetailActivity, "发布成功")
                        // The callback runs before the new row is added; in initData it hides the
                        // keyboard and re-enables the send view.
                        replyFinished.replayFinish()
                        //添加评论后将直接返回的内容显示出来
                        commentAdapter.addData(t.data.commentInfo)
                        // The id is remembered so that the next load-more sends it in
                        // newCommentIds.
                        localUserCommentList.add(t.data.commentInfo.commentId)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        hideLoading()
                        // On failure the dialog's send view is made clickable again so the user
                        // can retry.
                        inputDialog.tvIssue.isClickable = true
                    }
                })
    }


    /**
     * 删除评论|回复
     */
    internal fun deleteCommentOrReply(replyId: String, position: Int, commentObjType: Int, dialog: CancelOrOkDialog) {
        // On success the row at position is removed from the adapter; the confirm dialog is
        // dismissed whether the call succeeds or fails.
        showLoading()
        val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        // Here observeOn comes before the lifecycle and error transformers, unlike the other
        // requests, so those and the subscribers run on the main thread.
        RetrofitHelper.getQaApi().deleteCommentOrReply(replyId, userId, commentObjType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .subscribe(object : Consumer<EmptyEntity> {
                    override fun accept(t: EmptyEntity) {
                        hideLoading()
                        commentAdapter.remove(position)
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        hideLoading()
                        if (dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }
                })
    }

    /**
     * The delete entry is shown only when the stored USER_ID equals the comment's userId; the
     * comment's id, type, position and dialog are handed to MoreOptionClickListener.
     */
    private fun moreOption(position: Int) {
        val dialog = BottomMoreTipDialog(this)
        val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        dialog.showTvDelete(TextUtils.equals(userId, commentData[position].userId))
        val commentId = commentData[position].commentId
        val commentObjType = commentData[position].commentObjType
        dialog.setOnItemClickListener(MoreOptionClickListener(this, commentId, position, commentObjType, dialog))
        dialog.show()
    }

    /**
     * Delivered on the main thread; only edit events for an activity or a notice trigger
     * autoRefresh, which reloads through refreshData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshDetail(event: RefreshIssueEvent) {
        if (event.issueType == UserAskQuestionActivity.userEditActivity || event.issueType == UserAskQuestionActivity.userEditNotice) {
            srf_detail.autoRefresh()
        }
    }

    /**
     * Unregisters the subscription made in initData so EventBus drops this activity after it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
