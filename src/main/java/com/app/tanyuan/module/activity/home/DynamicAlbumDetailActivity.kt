/*
 * Shows one dynamic album: a header with the author, cover, praise and collect bar, and a paged
 * comment list below it. initData sets up the views, calls listener() to attach every click and
 * scroll handler, and then calls loadDynamicAlbumData(true). One request returns both the album
 * detail and a page of comments, and setData binds them. The shared state is page, orderType,
 * data, commentData (the list the adapter was built on, read by adapter position in every click
 * handler) and localUserCommentList. Praise, collect, reply and delete each call the server first
 * and change local fields and views only in the success callback.
 */
package com.app.tanyuan.module.activity.home

import android.content.Context
import android.content.Intent
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.home.ActivityCommentTabEntity
import com.app.tanyuan.entity.home.ActivityDetailEntity
import com.app.tanyuan.entity.home.ActivityDetailTabEntity
import com.app.tanyuan.entity.qa.CommentBean
import com.app.tanyuan.module.activity.message.CardActivity
import com.app.tanyuan.module.activity.photo.PhotoCreateActivity
import com.app.tanyuan.module.activity.photo.PhotoShowActivity
import com.app.tanyuan.module.activity.question.CommentDetailActivity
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
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.app.tanyuan.utils.ShareUtil
import com.app.tanyuan.utils.UserUtil
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.math.abs

class DynamicAlbumDetailActivity : BaseActivity() {
    companion object {
        const val DYNAMIC_ALBUM_ID = "dynamicAlbumId"
        /**
         * Builds an explicit Intent that carries the album id under DYNAMIC_ALBUM_ID, which
         * initData reads back as dynamicAlbumId.
         */
        fun startDynamicAlbumDetailActivity(context: Context, dynamicAlbumId: String) {
            val intent = Intent(context, DynamicAlbumDetailActivity::class.java)
            intent.putExtra(DYNAMIC_ALBUM_ID, dynamicAlbumId)
            context.startActivity(intent)
        }
    }

    /**
     * Created once in initData and reused for every new comment; its issue listener is replaced on
     * each tap of tv_add_comment.
     */
    lateinit var inputDialog: InputCommentDialog
    /**
     * Stays null until the first successful load. Share, edit, cover click, add comment and the
     * album praise branch all check it before use.
     */
    var data: ActivityDetailEntity.DataBean? = null
    /**
     * Must be created in initData before listener() runs, because listener() reads its llShare,
     * llEdit and llReport views.
     */
    private lateinit var option: MoreOptionPopup
    private var commentData = ArrayList<CommentBean>()
    /**
     * Built on commentData at field initialisation, so handlers can index commentData with the
     * adapter positions they receive.
     */
    private var commentAdapter = CommentAdapter(commentData)
    /**
     * Flipped by the iv_sort button and sent as the orderType request parameter.
     */
    private var orderType = 1//1按热度排序  2：按时间排序
    /**
     * The next page to request. A pull refresh resets it to 1, and setData increments it after
     * each success: the first load asks for page 1 and leaves 2, so the next load-more asks for 2.
     */
    private var page = 1
    /**
     * Also the threshold for ending load-more: a returned page shorter than this marks the list as
     * finished.
     */
    private var pageSize = 10
    private var dynamicAlbumId = ""
    /**
     * Ids of comments posted on this screen since the last refresh. They are sent as newCommentIds
     * with each load-more, and a refresh empties the list.
     */
    private var localUserCommentList = ArrayList<String>()
    override fun setLayoutId(): Int {
        return R.layout.activity_active_detail
    }

    override fun initData() {
        // The extra must be present, because the non-null String field rejects a missing value.
        // startDynamicAlbumDetailActivity supplies it.
        dynamicAlbumId = intent.getStringExtra(DYNAMIC_ALBUM_ID)
        inputDialog = InputCommentDialog(this)
        immersionBar.keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN).init()
        option = MoreOptionPopup(this)
        // The more button stays hidden until setData reveals it after the first successful load,
        // so the share, edit and report popup can't open before data exists.
        findViewById<ImageView>(R.id.iv_right).visibility = View.GONE
        // This layout has two top sections; the activity one is hidden and the dynamic album one
        // is shown.
        findViewById<LinearLayout>(R.id.ll_activity_detail_top).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_dynamic_detail_top).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Two tabs: index 0 (detail) expands the app bar and index 1 (comments) collapses it, as
        // wired in listener().
        val tabEntity: ArrayList<CustomTabEntity> =
            ArrayList<CustomTabEntity>()
        tabEntity.add(ActivityDetailTabEntity())
        tabEntity.add(ActivityCommentTabEntity())
        findViewById<CommonTabLayout>(R.id.tab_active_detail).setTabData(tabEntity)
        findViewById<CommonTabLayout>(R.id.tab_active_detail).setIndicatorAnimEnable(false)
        findViewById<RecyclerView>(R.id.rc_comment).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rc_comment).adapter = commentAdapter
        // The RecyclerView is passed as parent only for layout params. attachToRoot is false
        // because the adapter decides when the empty view is shown.
        val emptyView = LayoutInflater.from(this).inflate(
            R.layout.layout_common_empty,
            findViewById<RecyclerView>(R.id.rc_comment),
            false
        )
        emptyView.findViewById<TextView>(R.id.tv_empty_content).text =
            getString(R.string.not_comment)
        commentAdapter.setEmptyView(emptyView)
        // Runs after option, the adapter and the empty view exist, since the handlers it attaches
        // use all of them.
        listener()
        // The loading page covers the screen until the first response switches it to NORMAL or
        // ERROR.
        findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.LOADING)
        loadDynamicAlbumData(true)
    }


    /**
     * Attaches every handler on the screen: the header menu, tab and app bar sync, sorting,
     * posting, praise and reply callbacks, paging, the bottom bar and the retry button.
     */
    private fun listener() {
        findViewById<ImageView>(R.id.iv_right).setOnClickListener {
            if (option.isShowing.not()) {
                option.showPopupWindow(findViewById<ImageView>(R.id.iv_right))
            }
        }
        // Shares the album link with "&isClear=1" appended, plus title, plain content and cover. A
        // link ending in "?id=5" is shared as "?id=5&isClear=1".
        option.llShare.setOnClickListener {
            option.dismiss()
            if (data != null) {
                ShareUtil.shareAlbum(
                    this,
                    data!!.dynamicAlbumDetail.albumLink + "&isClear=1",
                    data!!.dynamicAlbumDetail.title,
                    data!!.dynamicAlbumDetail.pureContent,
                    data!!.dynamicAlbumDetail.albumCover
                )
            }
        }
        // Reachable only for the author, because setData calls option.setEditShow with an owner
        // check.
        option.llEdit.setOnClickListener {
            data?.let {
                PhotoCreateActivity.startPhotoCreateActivity(
                    this,
                    it.dynamicAlbumDetail.dynamicAlbumId,
                    it.dynamicAlbumDetail.albumLink,
                    PhotoCreateActivity.EDIT
                )
            }
            option.dismiss()
        }
        // Uses dynamicAlbumId from the intent rather than data, so it doesn't depend on a loaded
        // response.
        option.llReport.setOnClickListener {
            ReportListActivity.startReportListActivity(
                this,
                dynamicAlbumId,
                ReportListActivity.dynamicAlbumReport
            )
            option.dismiss()
        }
        findViewById<CommonTabLayout>(R.id.tab_active_detail).setOnTabSelectListener(object :
            OnTabSelectListener {
            // Selecting a tab expands or collapses the app bar with animation instead of switching
            // pages. The offset listener below then sets the tab to match.
            override fun onTabSelect(position: Int) {
                Log.e("onTabSelect", "position:$position")
                when (position) {
                    0 -> {
                        findViewById<AppBarLayout>(R.id.appbar_activity_detail).setExpanded(
                            true,
                            true
                        )
                    }
                    1 -> {
                        findViewById<AppBarLayout>(R.id.appbar_activity_detail).setExpanded(
                            false,
                            true
                        )
                    }
                }
            }

            override fun onTabReselect(position: Int) {
                Log.e("onTabReselect", "position:$position")
            }
        })
        findViewById<AppBarLayout>(R.id.appbar_activity_detail).addOnOffsetChangedListener(object :
            AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // Keeps the tab in step with scrolling. With totalScrollRange 600, an offset of
                // -600 gives abs 600 >= 600 and selects tab 1; an offset of -599 selects tab 0.
                if (abs(verticalOffset) >= appBarLayout.totalScrollRange) {
                    findViewById<CommonTabLayout>(R.id.tab_active_detail).currentTab = 1
                } else {
                    findViewById<CommonTabLayout>(R.id.tab_active_detail).currentTab = 0
                }
            }
        })
        // Opens the photo viewer on the album link, and only once data has loaded.
        findViewById<FrameLayout>(R.id.fl_dynamic_album_cover).setOnClickListener {
            data?.let {
                PhotoShowActivity.startPhotoShowActivity(this, it.dynamicAlbumDetail.albumLink)
            }
        }
        //评论排序
        findViewById<ImageView>(R.id.iv_sort).setOnClickListener {
            // Toggles between 1 and 2 and shows a toast naming the order now in use.
            if (orderType == 1) {
                orderType = 2
                CommonUtil.centerToast(this, getString(R.string.time_sort))
            } else {
                orderType = 1
                CommonUtil.centerToast(this, getString(R.string.comment_hot_sort))
            }
            // Collapses the app bar without animation and scrolls to the top, so the re-sorted
            // list is shown from its first item. autoRefresh then fires the refresh listener
            // below, which resets page to 1.
            findViewById<AppBarLayout>(R.id.appbar_activity_detail).setExpanded(false, false)
            findViewById<RecyclerView>(R.id.rc_comment).scrollToPosition(0)
            findViewById<SmartRefreshLayout>(R.id.srf_detail).autoRefresh()
        }
        //添加评论
        findViewById<TextView>(R.id.tv_add_comment).setOnClickListener {
            // Unverified users are stopped here, and reply() checks again before sending.
            if (UserUtil.checkUserIdentity(this).not()) return@setOnClickListener
            if (data != null) {
                // The listener is set again on each tap, so it always reads the current data.
                inputDialog.setOnIssueClickListener(object :
                    InputCommentDialog.IOnIssueClickListener {
                    // Posts the text as replyType "1" against the album id with an empty toUserId.
                    // The input is cleared and the dialog closed only through replayFinish on
                    // success, so after a failure the typed text stays in the open dialog.
                    override fun issueClick(content: String) {
                        //评论动态相册 type=1
                        reply(
                            content,
                            data!!.dynamicAlbumDetail.dynamicAlbumId,
                            1.toString(),
                            "",
                            object : CommentDetailActivity.ReplyFinished {
                                override fun replayFinish() {
                                    inputDialog.clearUserInput()
                                    inputDialog.dismiss()
                                }
                            })
                    }
                })
                // The dialog addresses the comment to the album author's nick.
                inputDialog.setTargetName(data!!.dynamicAlbumDetail.nick)
                inputDialog.setInputTypeTip(InputCommentDialog.comment)
                inputDialog.show()
            }
        }
        commentAdapter.setItemCommentReplyClickListener(object :
            CommentAdapter.ItemCommentReplyClick {
            // A praise on a nested reply uses type 3 with that reply's id, so setClickPraise
            // updates replyList[subPosition].
            override fun onPraiseClick(position: Int, subPosition: Int, tv: TextView) {
                val replyId = commentData[position].replyList[subPosition].replyId
                setClickPraise(replyId, 3, position, subPosition, tv)
            }

            // Replying to a nested reply opens the parent comment's detail screen and ignores
            // subPosition.
            override fun onReplyClick(position: Int, subPosition: Int, tv: TextView) {
                CommentDetailActivity.startRemarkActivity(
                    this@DynamicAlbumDetailActivity,
                    commentData[position].commentId
                )
            }

            override fun onMoreClick(position: Int, subPosition: Int, iv: ImageView) {
            }
        })
        //评论的更多、点赞、回复
        commentAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_comment_more -> {
                    moreOption(position)
                }
                // Praises a top-level comment as type 2; subPosition 0 is a placeholder because
                // type 2 doesn't read it.
                R.id.tv__like -> {
                    val commentId = commentData[position].commentId
                    setClickPraise(commentId, 2, position, 0, view as TextView)
                }
                // Replying to a top-level comment opens that comment's detail screen.
                R.id.tv_reply -> {
                    val commentId = commentData[position].commentId
                    CommentDetailActivity.startRemarkActivity(this, commentId)
                }
            }
        }
        //跳转评论详情
        commentAdapter.setOnItemClickListener { adapter, view, position ->
            val commentId = commentData[position].commentId
            CommentDetailActivity.startRemarkActivity(this, commentId)
        }
        // A pull refresh resets paging to page 1. Loading with isRefresh true clears
        // localUserCommentList and replaces the list instead of appending.
        findViewById<SmartRefreshLayout>(R.id.srf_detail).setOnRefreshListener {
            page = 1
            loadDynamicAlbumData(true)
        }
        // Load-more keeps the current page, which setData has already moved to the next unread
        // page.
        commentAdapter.setOnLoadMoreListener({
            loadDynamicAlbumData(false)
        }, findViewById<RecyclerView>(R.id.rc_comment))
        /////底部点赞和收藏//////
        //赞
        findViewById<TextView>(R.id.tv_detail_like).setOnClickListener {
            // Praises the album itself as type 6 with dynamicAlbumId. Both positions are
            // placeholders because the type 6 branch doesn't read them.
            setClickPraise(
                dynamicAlbumId,
                6,
                0,
                0,
                findViewById<TextView>(R.id.tv_detail_like)
            )
        }
        //收藏
        findViewById<TextView>(R.id.tv_detail_collect).setOnClickListener {
            // The collect type identifies a dynamic album here. Unlike praise, the icon follows the
            // isCollect value returned by the server, where 0 means not collected.
            collect(CollectFragment.dynamicAlbumCollectType)
        }

        findViewById<StatusLayout>(R.id.status_view).setOnRetryClickListener(object :
            StatusLayout.IOnRetryClickListener {
            // Retries as a refresh. page needs no reset because a failed load never increments it.
            override fun onRetryClick() {
                findViewById<StatusLayout>(R.id.status_view).chagePageStatus(
                    StatusLayout.PageState.LOADING
                )
                loadDynamicAlbumData(true)
            }
        })
    }

    /**
     * One request returns the album detail and a page of comments for the current page, pageSize
     * and orderType. On success setData binds the result and the status layout returns to NORMAL.
     * On failure a refresh swaps the whole screen to the error page with the exception message,
     * while load-more only marks the footer as failed so the user can retry.
     */
    private fun loadDynamicAlbumData(isRefresh: Boolean) {
        val params = HashMap<String, String>()
        params["dynamicAlbumId"] = dynamicAlbumId
        val userId = SPUtils.getString(this, "USER_ID")
        params["userId"] = userId
        params["orderType"] = orderType.toString()
        params["page"] = page.toString()
        params["limit"] = pageSize.toString()
        // Load-more sends the ids of comments posted here, joined by CommonUtil.listToString. A
        // refresh drops them instead, since the list is rebuilt from the server.
        if (isRefresh.not()) {
            val newCommentIds = CommonUtil.listToString(localUserCommentList)
            params["newCommentIds"] = newCommentIds
        } else {
            localUserCommentList.clear()
        }
        RetrofitHelper.homeApi.getDynamicAlbumDetail(params)
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .compose(RxGlobalErrorUtils.handleGlobalError(this))
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
                setData(response.data!!, isRefresh)
                findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.NORMAL)
                // Only a pull refresh or autoRefresh needs finishing here. The initial and retry
                // loads use the StatusLayout spinner instead.
                if (findViewById<SmartRefreshLayout>(R.id.srf_detail).state == RefreshState.Refreshing) {
                    findViewById<SmartRefreshLayout>(R.id.srf_detail).finishRefresh()
                }
            }, { e ->
                if (isRefresh) {
                    // Errors from either refresh path land here, so even a pull refresh replaces
                    // the whole screen with the error page.
                    findViewById<SmartRefreshLayout>(R.id.srf_detail).finishRefresh()
                    findViewById<StatusLayout>(R.id.status_view).setErrorText(e.message)
                    findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.ERROR)
                } else {
                    // Leaves the loaded comments as they are and lets the footer offer another
                    // attempt at the same page.
                    commentAdapter.loadMoreFail()
                }
            })
    }

    /**
     * Runs after every successful load. It advances page, stores data, reveals the menu and
     * refreshes the praise and collect icons. The header is bound only on a refresh, and the
     * comments are always appended. Because the icons are set on every page, they follow the
     * server's latest praise and collect state.
     */
    private fun setData(data: ActivityDetailEntity.DataBean, isRefresh: Boolean) {
        page++
        commentAdapter.setEnableLoadMore(true)
        // Makes the more popup reachable only after data exists.
        if (findViewById<ImageView>(R.id.iv_right).visibility == View.GONE) {
            findViewById<ImageView>(R.id.iv_right).visibility = View.VISIBLE
        }
        this.data = data
        if (isRefresh) {
            // On a refresh the old comments are removed and the adapter notified before the new
            // page is appended, so the list is replaced rather than extended.
            commentData.clear()
            commentAdapter.notifyDataSetChanged()
            data.dynamicAlbumDetail.run {
                GlideUtil.loadCircleImage(
                    this@DynamicAlbumDetailActivity,
                    this.faceImg,
                    findViewById<ImageView>(R.id.iv_dynamic_user_head),
                    R.mipmap.tx
                )
                GlideUtil.loadImage(
                    this@DynamicAlbumDetailActivity,
                    this.albumCover,
                    findViewById<ImageView>(R.id.iv_dynamic_album_cover),
                    R.drawable.iv_default_shape
                )
                //用户头像，名字点击
                findViewById<ImageView>(R.id.iv_dynamic_user_head).setOnClickListener {
                    // Inside run, this is dynamicAlbumDetail, so this.userId is the album author's
                    // id, not the current user's.
                    CardActivity.startCardActivity(
                        this@DynamicAlbumDetailActivity,
                        this.userId
                    )
                }
                findViewById<TextView>(R.id.tv_dynamic_user_name).setOnClickListener {
                    CardActivity.startCardActivity(
                        this@DynamicAlbumDetailActivity,
                        this.userId
                    )
                }
                findViewById<TextView>(R.id.tv_dynamic_user_name).text = this.nick
                findViewById<TextView>(R.id.tv_dynamic_user_identity).text = this.userIdentity
                findViewById<TextView>(R.id.tv_dynamic_publish_date).text = this.createTime
                // Example: a praiseNum of 12 shows "赞12". setClickPraise type 6 keeps this same
                // format when it changes the count.
                findViewById<TextView>(R.id.tv_detail_like).text = "赞${this.praiseNum}"
                findViewById<TextView>(R.id.tv_comment_total_num).text = this.commentNum.toString()
                // Edit appears only when the stored USER_ID equals the author's userId.
                option.setEditShow(
                    SPUtils.getString(
                        MyApplication.instance,
                        "USER_ID"
                    ) == this.userId
                )
            }
        }
        //赞与收藏
        findViewById<TextView>(R.id.tv_detail_like).setCompoundDrawablesWithIntrinsicBounds(
            null,
            if (data.isIsPraise) ContextCompat.getDrawable(
                this,
                R.mipmap.icon_zan_max_default
            )
            else ContextCompat.getDrawable(this, R.mipmap.hdxq_pl_bar_icon_zan_max),
            null,
            null
        )
        // The collect icon shows focus when isIsCollect is true. Afterwards collect() drives it
        // from the server's isCollect value without writing back to data.
        findViewById<TextView>(R.id.tv_detail_collect).setCompoundDrawablesWithIntrinsicBounds(
            null,
            if (data.isIsCollect) ContextCompat.getDrawable(
                this,
                R.mipmap.hdxq_pl_bar_icon_collection_focus
            )
            else ContextCompat.getDrawable(this, R.mipmap.hdxq_pl_bar_icon_collection_default),
            null,
            null
        )
        // Appends this page; after a refresh the list was emptied above, so it becomes the only
        // content.
        commentAdapter.addData(data.commentList)
        findViewById<RecyclerView>(R.id.rc_comment).stopScroll()
        // Example: 7 returned comments < 10 ends load-more. Exactly 10 completes it, so the next
        // request may come back shorter and end it then.
        if (data.commentList.size < pageSize) {
            commentAdapter.loadMoreEnd()
        } else {
            commentAdapter.loadMoreComplete()
        }
    }

    /**
     * Sends a praise toggle for objId of the given type. On success it flips the matching local
     * flag and count and updates tv; the response body is never read. Type 2 is a top-level
     * comment at position, 3 a nested reply at position and subPosition, and 6 the album in data.
     * On error nothing changes.
     */
    private fun setClickPraise(
        objId: String,
        type: Int,
        position: Int,
        subPosition: Int,
        tv: TextView
    ) {
        val userId = SPUtils.getString(MyApplication.instance, "USER_ID")
        RetrofitHelper.qaApi.allClickPraise(userId, objId, type)
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .compose(RxGlobalErrorUtils.handleGlobalError(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                when (type) {
                    //评论
                    2 -> {
                        // Example: isPraise 0 and praiseCount 4 become 1 and 5, with the focus
                        // icon and text "5". A second tap brings them back to 0 and 4.
                        if (commentData[position].isPraise == 0) {
                            commentData[position].isPraise = 1
                            commentData[position].praiseCount = commentData[position].praiseCount + 1
                            tv.setCompoundDrawablesWithIntrinsicBounds(
                                ContextCompat.getDrawable(
                                    this,
                                    R.mipmap.hdxq_pl_icon_zan_focus
                                ), null, null, null
                            )
                        } else {
                            commentData[position].praiseCount = commentData[position].praiseCount - 1
                            commentData[position].isPraise = 0
                            tv.setCompoundDrawablesWithIntrinsicBounds(
                                ContextCompat.getDrawable(
                                    this,
                                    R.mipmap.hdxq_pl_icon_zan_default
                                ), null, null, null
                            )
                        }
                        tv.text = "" + commentData[position].praiseCount
                    }
                    //回复
                    3 -> {
                        // The reply bean is changed in place inside commentData, so later binds of
                        // that row read the new state.
                        val bean = commentData[position].replyList[subPosition]
                        if (bean.isPraise == 0) {
                            bean.isPraise = 1
                            bean.praiseCount++
                            tv.setCompoundDrawablesWithIntrinsicBounds(
                                ContextCompat.getDrawable(
                                    this,
                                    R.mipmap.hdxq_pl_icon_zan_focus
                                ), null, null, null
                            )
                        } else {
                            bean.isPraise = 0
                            bean.praiseCount--
                            tv.setCompoundDrawablesWithIntrinsicBounds(
                                ContextCompat.getDrawable(
                                    this,
                                    R.mipmap.hdxq_pl_icon_zan_default
                                ), null, null, null
                            )
                        }
                        tv.text = "" + bean.praiseCount
                    }
                    // 点赞
                    6 -> {
                        // Flips isIsPraise and moves praiseNum by one. Example: a praiseNum of 12
                        // goes to 13 with text "赞13", and back to 12 on the next success. The icon
                        // uses the same mapping as setData.
                        if (data != null) {
                            data!!.isIsPraise = data!!.isIsPraise.not()
                            tv.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                if (data!!.isIsPraise) ContextCompat.getDrawable(
                                    this,
                                    R.mipmap.icon_zan_max_default
                                )
                                else ContextCompat.getDrawable(
                                    this,
                                    R.mipmap.hdxq_pl_bar_icon_zan_max
                                ),
                                null,
                                null
                            )
                            if (data!!.isIsPraise) {
                                data!!.dynamicAlbumDetail.praiseNum =
                                    data!!.dynamicAlbumDetail.praiseNum + 1
                                tv.text = "赞${data!!.dynamicAlbumDetail.praiseNum}"
                            } else {
                                data!!.dynamicAlbumDetail.praiseNum =
                                    data!!.dynamicAlbumDetail.praiseNum - 1
                                tv.text = "赞${data!!.dynamicAlbumDetail.praiseNum}"
                            }
                        }
                    }
                }

            }, { e ->

            })
    }

    /**
     * Sends a collect toggle for this album. The icon is then chosen from response.data.isCollect:
     * 0 shows the default icon and any other value shows the focus icon. data.isIsCollect is not
     * updated, so the next load sets the icon again from the server.
     */
    private fun collect(collectType: Int) {
        val userId = SPUtils.getString(MyApplication.instance, "USER_ID")
        RetrofitHelper.qaApi.dealCollect(dynamicAlbumId, collectType, userId)
            .subscribeOn(Schedulers.io()).compose(bindToLifecycle())
            .compose(RxGlobalErrorUtils.handleGlobalError(this))
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
                findViewById<TextView>(R.id.tv_detail_collect).setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    if (response.data.isCollect == 0) ContextCompat.getDrawable(
                        this,
                        R.mipmap.hdxq_pl_bar_icon_collection_default
                    )
                    else ContextCompat.getDrawable(this, R.mipmap.hdxq_pl_bar_icon_collection_focus),
                    null,
                    null
                )
            }, { e ->
            })
    }

    /**
     * Posts a comment or reply with commentObjType fixed at 4 and shows the loading view until
     * either callback hides it. On success it calls replayFinish, appends the returned comment to
     * the end of the adapter whatever the sort order, and records its id so the next load-more
     * sends it in newCommentIds.
     */
    fun reply(
        content: String,
        replyId: String,
        replyType: String,
        toUserId: String,
        replyFinished: CommentDetailActivity.ReplyFinished
    ) {
        if (UserUtil.checkUserIdentity(this).not()) return
        showLoading()
        val params = HashMap<String, String>()
        params["replyContent"] = content
        params["replyType"] = replyType
        params["replyObjId"] = replyId
        params["userId"] = SPUtils.getString(this, "USER_ID")
        params["toUserId"] = toUserId
        params["commentObjType"] = 4.toString()
        RetrofitHelper.qaApi.addCommentOrReply(params).subscribeOn(Schedulers.io()).compose(
            bindToLifecycle()
        ).compose(RxGlobalErrorUtils.handleGlobalError(this))
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
                hideLoading()
                CommonUtil.toast(this@DynamicAlbumDetailActivity, "发布成功")
                replyFinished.replayFinish()
                // Appended at the end instead of reloading, so the user sees the new comment
                // without losing scroll position or paging state.
                commentAdapter.addData(response.data.commentInfo)
                localUserCommentList.add(response.data.commentInfo.commentId)
            }, { e ->
                hideLoading()
            })
    }

    /**
     * Deletes the comment by id and its own commentObjType. On success it removes the row at
     * position, which shifts later commentData indices. The confirm dialog is closed on both
     * success and error.
     */
    internal fun deleteCommentOrReply(
        replyId: String,
        position: Int,
        commentObjType: Int,
        dialog: CancelOrOkDialog
    ) {
        showLoading()
        val userId = SPUtils.getString(MyApplication.instance, "USER_ID")
        RetrofitHelper.qaApi.deleteCommentOrReply(replyId, userId, commentObjType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .compose(RxGlobalErrorUtils.handleGlobalError(this))
            .subscribe({ data ->
                hideLoading()
                commentAdapter.remove(position)
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            }, { e ->
                hideLoading()
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
            })
    }

    /**
     * Opens the bottom sheet for one comment. Delete appears only when the stored USER_ID equals
     * the comment's userId. commentId and commentObjType are read now, at open time, and the
     * handlers below reuse them.
     */
    private fun moreOption(position: Int) {
        val moreTipDialog = BottomMoreTipDialog(this)
        val userId = SPUtils.getString(MyApplication.instance, "USER_ID")
        moreTipDialog.showTvDelete(TextUtils.equals(userId, commentData[position].userId))
        val commentId = commentData[position].commentId
        val commentObjType = commentData[position].commentObjType
        moreTipDialog.setOnItemClickListener(object : BottomMoreTipDialog.IClickListener {
            // Delete first asks for confirmation. The sheet closes right away, and the confirm
            // dialog then calls deleteCommentOrReply with the position captured when the sheet
            // opened.
            override fun onClickDelete() {
                val dialog = CancelOrOkDialog(
                    this@DynamicAlbumDetailActivity,
                    getString(R.string.sure_delete_comment)
                )
                dialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                    override fun onOkClickListener() {
                        deleteCommentOrReply(commentId, position, commentObjType, dialog)
                    }
                })
                dialog.show()
                moreTipDialog.dismiss()
            }

            // Reports the comment with the replyReport type, using the id captured when the sheet
            // opened.
            override fun onClickReport() {
                ReportListActivity.startReportListActivity(
                    this@DynamicAlbumDetailActivity,
                    commentId,
                    ReportListActivity.replyReport
                )
                moreTipDialog.dismiss()
            }
        })
        moreTipDialog.show()
    }
}
