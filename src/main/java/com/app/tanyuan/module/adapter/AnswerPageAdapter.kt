/*
 * Binds one page per answer entity, each page being a SmartRefreshLayout that wraps a
 * RecyclerView. That RecyclerView gets a new AnswerCommentAdapter over the page's comments, and
 * the answer body (plus, on the first page only, the question block) is attached as header views
 * of that comment adapter. Pull-down and load-more gestures are turned into requests for the
 * neighbouring page index and passed to the refresh listener, while taps go to the click listener.
 * The lateinit view fields are shared by all pages and reassigned on every bind, so they always
 * point at the most recently bound page.
 */
package com.app.tanyuan.module.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.app.tanyuan.R
import com.app.tanyuan.entity.qa.AnswerDetailBean
import com.app.tanyuan.entity.qa.AnswerDetailEntity
import com.app.tanyuan.entity.qa.CommentBean
import com.app.tanyuan.entity.qa.QuestionDetailBean
import com.app.tanyuan.module.activity.message.CardActivity
import com.app.tanyuan.module.activity.question.CommentDetailActivity
import com.app.tanyuan.module.fragment.inner.CollectFragment
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.GlideUtil
import com.app.tanyuan.utils.HtmlUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * Each entry in data becomes one page inflated from item_answer_page. The listeners are read when
 * a gesture happens, not when convert runs, so they can be set at any time before the user
 * interacts.
 */
class AnswerPageAdapter(data: ArrayList<AnswerDetailEntity.DataBean>) : BaseQuickAdapter<AnswerDetailEntity.DataBean, BaseViewHolder>(R.layout.item_answer_page, data) {

    //评论列表适配器
    lateinit var currentCommentAdapter: AnswerCommentAdapter
        /**
         * Reassigned on every convert, so outside callers get the comment adapter of the most
         * recently bound page, which need not be the page on screen.
         */
        private set

    private var TAG = "AnswerPageAdapter"

    //回答正文相关控件
    private lateinit var tvAnswerUserName: TextView//昵称

    private lateinit var tvAnswerUserIdentity: TextView//标签

    private lateinit var tvAnswerTime: TextView//时间

    private lateinit var ivAnswerUserHead: ImageView//头像

    /**
     * Overwritten each time findTopAnswerView runs, so only the last answer WebView bound is
     * reachable from here, for example by destroyWebView.
     */
    private lateinit var webAnswerContent: WebView//内容

    //问题题目相关控件
    private lateinit var tvQuestionTitle: TextView

    private lateinit var tvQuestionDes: TextView //问题简介

    /**
     * Like webAnswerContent, only set when the first page (position 0) is bound with an answer,
     * and it holds the latest such WebView.
     */
    private lateinit var webQuestionContent: WebView //问题详情

    private lateinit var tvExpanded: TextView //展开全文

    private lateinit var llDes: LinearLayout //问题简介布局

    //所有回答
    private lateinit var tvQuestionAll: TextView

    //添加回答
    private lateinit var tvQuestionAdd: TextView

    //已经结束回答布局
    private lateinit var tvOverTitle: TextView

    private lateinit var btnOverWriteAnswer: Button

    /**
     * Must be set before a pull-down on any page after the first, because onRefresh dereferences
     * it with !! for positions above 0.
     */
    private var listener: IOnRefershLayoutListener? = null

    private var clickListener: IOnClickListener? = null

    private var scrollListener: IOnScrollListener? = null

    /**
     * Stays -1 until a comment row, its reply button or its more-count is tapped. After that it
     * holds the comment's index in that page's comment list, matching the index used to look up
     * commentId.
     */
    var clickCommentPosition = -1
        private set

    override fun convert(helper: BaseViewHolder, item: AnswerDetailEntity.DataBean) {
        // The page index is captured by every closure below, so refresh, load-more and like or
        // collect callbacks report the page they were bound for.
        val position = helper.adapterPosition
        val srf = helper.getView<SmartRefreshLayout>(R.id.srf_answer_detail)
        val rc = helper.getView<RecyclerView>(R.id.rc_item_answer_detail)
        val btnNextAnswer = helper.getView<CardView>(R.id.btn_next_answer)
        val llCommentBar = helper.getView<LinearLayout>(R.id.ll_comment_bar)
        val tvLike = helper.getView<TextView>(R.id.tv_comment_like)
        val tvCollect = helper.getView<TextView>(R.id.tv_comment_collect)
        val tvComment = helper.getView<TextView>(R.id.tv_comment_comment)

        rc.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        // A copy of item.commentList, so the comment adapter owns its own list and the click
        // handlers index this copy rather than the entity's list.
        val commentList = ArrayList<CommentBean>()
        commentList.addAll(item.commentList)
        currentCommentAdapter = AnswerCommentAdapter(commentList)
        // A missing answerDetail means the question has no answer. The page then shows only an
        // empty state with the quoted question title and a write-answer button, and turns off
        // paging forward and the comment bar.
        if (item.answerDetail == null) {
            //没有回答时，关闭加载更多
            srf.setEnableLoadMore(false)
            btnNextAnswer.visibility = View.GONE
            llCommentBar.visibility = View.GONE
            // The parent is passed only so the inflated layout gets RecyclerView layout params;
            // attachToRoot is false because the comment adapter attaches it as its empty view.
            val emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_answer_over_empty, rc, false)
            findOverEmptyView(emptyView)
            tvOverTitle.text = "\"" + item.questionDetail.title + "\""

            btnOverWriteAnswer.setOnClickListener {
                if (clickListener != null) {
                    clickListener!!.onAnswerClick()
                }
            }
            rc.adapter = currentCommentAdapter
            currentCommentAdapter.setEmptyView(emptyView)
        } else {
            //有回答时，开启加载更多
            srf.setEnableLoadMore(true)
            btnNextAnswer.visibility = View.VISIBLE
            llCommentBar.visibility = View.VISIBLE
            // For example, a praiseNum of 12 gives the label "赞12".
            tvLike.text = "赞" + item.praiseNum
            // The top icon is picked from the praised state, and the collect icon below is picked
            // the same way from isIsCollect.
            var comImg = R.mipmap.hdxq_pl_bar_icon_zan_max
            if (item.isIsPraise) {
                comImg = R.mipmap.icon_zan_max_default
            }
            tvLike.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, comImg), null, null)

            comImg = R.mipmap.hdxq_pl_bar_icon_collection_default
            if (item.isIsCollect) {
                comImg = R.mipmap.hdxq_pl_bar_icon_collection_focus
            }
            tvCollect.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, comImg), null, null)

            val topAnswerView = LayoutInflater.from(mContext).inflate(R.layout.item_answer_detail_top_content, rc, false)
            val commentEmptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_common_empty, rc, false)
            val tvEmptyContent = commentEmptyView.findViewById<TextView>(R.id.tv_empty_content)
            tvEmptyContent.text = mContext.getString(R.string.not_comment)
            setTopAnswerData(topAnswerView, item.answerDetail)
            rc.adapter = currentCommentAdapter
            currentCommentAdapter.setEmptyView(commentEmptyView)

            Log.e(TAG, "item.commentNum:${item.commentNum}")
            Log.e(TAG, "item.commentList.size:${item.commentList.size}")
            // Comments are capped in the preview. With, say, commentNum 5, a footer reading
            // "查看全部5条评论" is added, and it forwards to onMoreCommentClick.
            // setHeaderFooterEmpty(true, false) keeps headers but hides the footer while the empty
            // view shows.
            if (item.commentNum > 2) {
                val commentFooterView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_more_footer, rc, false)
                val tvCommentMore = commentFooterView.findViewById<TextView>(R.id.tv_comment_more)
                tvCommentMore.text = "查看全部${item.commentNum}条评论"
                currentCommentAdapter.setFooterView(commentFooterView)
                currentCommentAdapter.setHeaderFooterEmpty(true, false)

                commentFooterView.setOnClickListener {
                    if (clickListener != null) {
                        clickListener!!.onMoreCommentClick(item.answerDetail)
                    }
                }
            } else {
                // With 2 or fewer comments there is no footer, and setHeaderAndEmpty(true) keeps
                // the answer header visible above the "no comment" empty view.
                currentCommentAdapter.setHeaderAndEmpty(true)
            }

            //如果是第一条回答，传入问题题目数据
            if (position == 0) {
                // On the first page the question block is inserted at header index 0 and the
                // answer at index 1, so the question sits above the answer. Other pages get only
                // the answer header.
                val topQuestionView = LayoutInflater.from(mContext).inflate(R.layout.item_answer_page_top_question, rc, false)
                setTopQuestionData(topQuestionView, item.questionDetail)
                currentCommentAdapter.setHeaderView(topQuestionView, 0)
                currentCommentAdapter.setHeaderView(topAnswerView, 1)
                //点击查看全部回答
                tvQuestionAll.setOnClickListener {
                    if (clickListener != null) {
                        clickListener!!.onAnswerListClick()
                    }
                }

                //点击添加新回答
                tvQuestionAdd.setOnClickListener {
                    if (clickListener != null) {
                        clickListener!!.onAddNewAnswerClick()
                    }
                }
                //问题题目键入滚动列表
                rc.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        if (scrollListener != null)
                            scrollListener!!.scroll(dy)
                    }
                })
            } else {
                currentCommentAdapter.setHeaderView(topAnswerView)
            }

            //答案点赞
            tvLike.setOnClickListener {
                if (clickListener != null) {
                    // Answer likes pass type 1 with the answerId and commentPosition 0. Comment
                    // likes below pass type 2 with the commentId and the tapped comment's index,
                    // so the receiver can tell them apart.
                    clickListener!!.onLikeClick(item.answerDetail.answerId, 1, position, 0, tvLike)
                }
            }

            //答案收藏
            tvCollect.setOnClickListener {
                if (clickListener != null) {
                    // The collect type comes from CollectFragment.answerCollectType, and the
                    // TextView is passed so the receiver can update its icon.
                    clickListener!!.onCollectClick(tvCollect, item.answerDetail.answerId, CollectFragment.answerCollectType, position)
                }
            }

            //评论
            tvComment.setOnClickListener {
                if (clickListener != null) {
                    clickListener!!.onCommentClick(item.answerDetail)
                }
            }

            //评论点赞，展开评论详情页
            currentCommentAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, commentPosition ->
                when (view.id) {
                    R.id.tv__like -> {
                        if (clickListener != null) {
                            clickListener!!.onLikeClick(commentList[commentPosition].commentId, 2, position, commentPosition, view as TextView)
                        }
                    }

                    // The more-count, the reply button and a tap on the row itself all record the
                    // position and then open CommentDetailActivity for the same commentId.
                    R.id.tv_comment_more_count -> {
                        clickCommentPosition = commentPosition
                        CommentDetailActivity.startRemarkActivity(mContext, commentList[commentPosition].commentId)
                    }

                    R.id.tv_reply -> {
                        clickCommentPosition = commentPosition
                        CommentDetailActivity.startRemarkActivity(mContext, commentList[commentPosition].commentId)
                    }
                }
            }

            currentCommentAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, commentPosition ->
                clickCommentPosition = commentPosition
                CommentDetailActivity.startRemarkActivity(mContext, commentList[commentPosition].commentId)
            }
        }

        Log.e("AnswerPageAdapter", "position:$position")
        // If this layout was left mid load-more when the page was rebound, the spinner is closed
        // here so it does not stay visible after new data arrives.
        if (srf.state == RefreshState.Loading) {
            srf.finishLoadMore()
        }
        srf.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The first page has nothing before it, so the pull-down is ended at once with a
                // "can't page up" toast. Otherwise, for example, page 3 asks for refresh(2).
                if (position == 0) {
                    srf.finishRefresh()
                    CommonUtil.toast(mContext, "不能向上翻页了")
                } else
                    listener!!.refresh(position - 1)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (listener != null) {
                    // Asks for the next page; page 3 calls loadMore(4). Nothing happens if no
                    // listener is set.
                    listener!!.loadMore(position + 1)
                }
            }
        })
        btnNextAnswer.setOnClickListener {
            // Runs the same path as a swipe: autoLoadMore triggers onLoadMore, which calls
            // loadMore(position + 1).
            srf.autoLoadMore()
        }
    }

    fun setOnRefreshLayoutListener(listener: IOnRefershLayoutListener) {
        this.listener = listener
    }

    fun setOnScrollListener(scrollListener: IOnScrollListener) {
        this.scrollListener = scrollListener
    }

    fun setOnClickListener(listener: IOnClickListener) {
        this.clickListener = listener
    }

    interface IOnRefershLayoutListener {
        fun refresh(position: Int)

        fun loadMore(position: Int)
    }

    interface IOnClickListener {
        fun onAnswerClick()

        fun onLikeClick(objId: String, type: Int, position: Int, commentPosition: Int, tv: TextView)

        fun onAnswerListClick()

        fun onAddNewAnswerClick()

        fun onMoreCommentClick(answerDetail: AnswerDetailBean)

        fun onCommentClick(answerDetail: AnswerDetailBean)

        fun onCollectClick(tvCollect: TextView, objId: String, type: Int, position: Int)
    }

    interface IOnScrollListener {
        fun scroll(y: Int)
    }

    /**
     * Points the shared question fields at the views inside the given header. It then sets up the
     * question WebView to run JavaScript, use DOM storage and app cache, prefer cached content
     * over the network, and load network images.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun findTopQuestionView(v: View) {
        tvQuestionTitle = v.findViewById(R.id.tv_answer_detail_title)
        tvQuestionDes = v.findViewById(R.id.tv_answer_describe)
        llDes = v.findViewById(R.id.ll_answer_des)
        tvExpanded = v.findViewById(R.id.tv_expanded_content)
        tvQuestionAdd = v.findViewById(R.id.tv_answer_detail_add_answer)
        tvQuestionAll = v.findViewById(R.id.tv_answer_detail_all_answer)
        webQuestionContent = v.findViewById(R.id.web_question_detail)

        val settings = webQuestionContent.settings
        settings.javaScriptEnabled = true
        settings.builtInZoomControls = false

        //加载，优先使用缓存
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        //开启DOM存储
        settings.domStorageEnabled = true
        //使用缓存
        settings.setAppCacheEnabled(true)
        //加载网络图片
        settings.blockNetworkImage = false
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun findTopAnswerView(v: View) {
        tvAnswerUserName = v.findViewById(R.id.tv_answer_user_name)//昵称
        ivAnswerUserHead = v.findViewById(R.id.iv_answer_user_head)//头像
        tvAnswerTime = v.findViewById(R.id.tv_answer_time)//时间
        webAnswerContent = v.findViewById(R.id.web_answer_detail)//内容
        tvAnswerUserIdentity = v.findViewById(R.id.tv_answer_user_identity)//标签

        val settings = webAnswerContent.settings
        settings.javaScriptEnabled = true
        settings.builtInZoomControls = false

        //加载，优先使用缓存
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        //开启DOM存储
        settings.domStorageEnabled = true
        //使用缓存
        settings.setAppCacheEnabled(true)
        //加载网络图片
        settings.blockNetworkImage = false
    }

    /**
     * Points the shared empty-state fields at the given view, and must run before tvOverTitle or
     * btnOverWriteAnswer are used in convert.
     */
    private fun findOverEmptyView(v: View) {
        tvOverTitle = v.findViewById(R.id.tv_question_title)
        btnOverWriteAnswer = v.findViewById(R.id.btn_write_answer)
    }

    private fun setTopQuestionData(topQuestionView: View, data: QuestionDetailBean) {
        // Fields are bound first because every line after this one writes through them.
        findTopQuestionView(topQuestionView)
        tvQuestionTitle.text = data.title
        tvQuestionDes.text = data.des
        // replyNum is a string. When it is "0" the label keeps the layout's own text; "7" becomes
        // "查看全部7个回答".
        if (!TextUtils.equals(data.replyNum, "0")) {
            tvQuestionAll.text = "查看全部${data.replyNum}个回答"
        }
        // The question content is passed through HtmlUtil.getHtmlContent and loaded as UTF-8 HTML
        // with no base URL.
        webQuestionContent.loadDataWithBaseURL(null, HtmlUtil.getHtmlContent(data.content), "text/html", "UTF-8", null)
        // Expanding is one-way: it swaps the short description for the full WebView, and nothing
        // here collapses it again.
        tvExpanded.setOnClickListener {
            llDes.visibility = View.GONE
            webQuestionContent.visibility = View.VISIBLE
        }
    }

    private fun setTopAnswerData(topAnswerView: View, data: AnswerDetailBean) {
        findTopAnswerView(topAnswerView)
        tvAnswerUserName.text = data.nick
        tvAnswerUserIdentity.text = data.userIdentity  //根据user_identity加标签
        tvAnswerTime.text = data.replyTime
        // The answer body is loaded the same way as the question content, through
        // HtmlUtil.getHtmlContent with no base URL.
        webAnswerContent.loadDataWithBaseURL(null, HtmlUtil.getHtmlContent(data.answerContent), "text/html", "UTF-8", null)
        val url = data.faceImg
        GlideUtil.loadCircleImage(mContext, url, ivAnswerUserHead, R.mipmap.tx)

        // The avatar and the nickname both open the author's card screen with data.userId.
        ivAnswerUserHead.setOnClickListener {
            CardActivity.startCardActivity(mContext, data.userId)
        }
        tvAnswerUserName.setOnClickListener {
            CardActivity.startCardActivity(mContext, data.userId)
        }
    }

    /**
     * The isInitialized checks avoid an UninitializedPropertyAccessException when no page with an
     * answer, or no first page, was ever bound. Only the most recently bound WebViews are
     * destroyed.
     */
    fun destroyWebView() {
        if (this::webAnswerContent.isInitialized) {
            webAnswerContent.destroy()
        }
        if (this::webQuestionContent.isInitialized) {
            webQuestionContent.destroy()
        }
    }
}
