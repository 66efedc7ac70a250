/*
 * Shows the answers to one question as pages in a vertical list. Each request fetches one page and
 * appends it to answerData, the same list the adapter was built over. loadAnswerDetail sends a
 * rowno cursor taken from the last loaded page, and the adapter's load-more callback either moves
 * to a page already held or asks for the next one. setCurrentEditState records the page in view
 * (currentPosition, currentAnswerData), and the popup actions, new comments and EventBus reply
 * updates all act on that page. initData registers with EventBus before any request, and onDestroy
 * unregisters and releases the adapter's web views.
 */
package com.app.tanyuan.module.activity.question

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.mine.ResultEntity
import com.app.tanyuan.entity.qa.AnswerDetailBean
import com.app.tanyuan.entity.qa.AnswerDetailEntity
import com.app.tanyuan.entity.qa.CommentResultEntity
import com.app.tanyuan.entity.qa.QuestionDetailBean
import com.app.tanyuan.event.ReplySuccessEvent
import com.app.tanyuan.module.activity.mine.SelectIdentityActivity
import com.app.tanyuan.module.activity.setting.ReportListActivity
import com.app.tanyuan.module.adapter.AnswerPageAdapter
import com.app.tanyuan.module.dialog.InputCommentDialog
import com.app.tanyuan.module.dialog.MoreOptionPopup
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.app.tanyuan.utils.ShareUtil
import com.app.tanyuan.utils.UserUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_answer_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AnswerDetailActivity : BaseActivity() {
    private val TAG = "AnswerDetailActivity"
    /**
     * Question id from the launching intent, sent with every page request and used in the share
     * link and in navigation to the question and the answer editor.
     */
    private var problemId = ""
    private var orderType = 0
    /**
     * Sent unchanged with every page request; rowno is what moves the server on to later pages.
     */
    private var answerId = ""
    /**
     * Paging cursor: 0 means no page has yet given a row number, so an empty string is sent;
     * otherwise rowno + 1 is sent. Example: if the first page's answerDetail.rowno is 3, the next
     * request sends "4".
     */
    private var rowno = 0
    /**
     * Sent as "2" with every request; nothing in this class changes it.
     */
    private var limit = 2
    private var userId = ""
    private var scrollY = 0
    /**
     * One entry per loaded page, so a list index equals an adapter position; appending here and
     * then notifying is how a new page appears.
     */
    private var answerData = ArrayList<AnswerDetailEntity.DataBean>()
    private var answerPageAdapter = AnswerPageAdapter(answerData)
    /**
     * Index of the page in view, assigned only by setCurrentEditState and read by sharing, retry,
     * comment success and reply-count updates.
     */
    private var currentPosition = 0
    /**
     * answerDetail of the page in view; null when that page carries no answer, and then share,
     * edit and report do nothing.
     */
    private var currentAnswerData: AnswerDetailBean? = null

    private lateinit var rightOption: MoreOptionPopup
    private lateinit var inputDialog: InputCommentDialog

    override fun setLayoutId(): Int {
        return R.layout.activity_answer_detail
    }


    /**
     * Extras are read and the popup and dialog are built before the listeners that use them are
     * wired; rightOption must exist before any setCurrentEditState call, which the first load
     * triggers at the end.
     */
    override fun initData() {
        EventBus.getDefault().register(this)
        problemId = intent.getStringExtra(PROBLEM_ID)
        orderType = intent.getIntExtra(ORDER_TYPE, 0)
        answerId = intent.getStringExtra(ANSWER_ID)
        // Read once here and compared with each answer's owner to decide whether the edit item is
        // offered.
        userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        inputDialog = InputCommentDialog(this)

        tv_answer_detail_page_title.text = getString(R.string.answer)

        iv_back.setOnClickListener {
            finish()
        }

        // The menu stays hidden until a page has loaded; setCurrentEditState shows it.
        iv_right.visibility = View.GONE
        rightOption = MoreOptionPopup(this)
        rightOption.llShare.setOnClickListener {
            rightOption.dismiss()
            if (currentAnswerData != null)
                // The link always carries orderType=1 and the current answer's id, with the
                // current page's question title and the answer text as share content.
                ShareUtil.share(this@AnswerDetailActivity,
                        "answer?problemId=$problemId&orderType=1&answerId=${currentAnswerData!!.answerId}", answerData[currentPosition].questionDetail.title, currentAnswerData!!.answerDes)
        }

        rightOption.llEdit.setOnClickListener {
            if (currentAnswerData != null) {
                UserAskQuestionActivity.startUserAskQuestionActivity(this@AnswerDetailActivity,
                        UserAskQuestionActivity.userEditAnswer, problemId, null, currentAnswerData, null, null)
                rightOption.dismiss()
            }
        }

        rightOption.llReport.setOnClickListener {
            currentAnswerData?.let {
                ReportListActivity.startReportListActivity(this@AnswerDetailActivity, it.answerId, ReportListActivity.answerReport)
            }
            rightOption.dismiss()
        }

        iv_right.setOnClickListener {
            // Keeps a second tap from reopening the popup while it is already showing.
            if (!rightOption.isShowing) {
                rightOption.showPopupWindow(iv_right)
            }
        }

        rc_answer_detail.layoutManager = LinearLayoutManager(this)
        rc_answer_detail.adapter = answerPageAdapter
        answerPageAdapter.setOnRefreshLayoutListener(object : AnswerPageAdapter.IOnRefershLayoutListener {
            // The adapter asks to show a page already in answerData, so only the current state,
            // scroll and that item are updated.
            override fun refresh(position: Int) {
                setCurrentEditState(position)
                rc_answer_detail.smoothScrollToPosition(position)
                answerPageAdapter.notifyItemChanged(position)

            }

            // A position inside the list only moves there; a position at the end triggers a fetch.
            // Example: with 2 pages held, loadMore(1) moves, loadMore(2) requests a third page.
            override fun loadMore(position: Int) {
                if (position < answerData.size) {
                    setCurrentEditState(position)
                    rc_answer_detail.smoothScrollToPosition(position)
                    answerPageAdapter.notifyItemChanged(position)
                } else {
                    loadAnswerDetail(position)
                }
            }

        })

        answerPageAdapter.setOnClickListener(object : AnswerPageAdapter.IOnClickListener {
            override fun onMoreCommentClick(answerDetail: AnswerDetailBean) {
                CommentListActivity.startCommentListActivity(this@AnswerDetailActivity, answerDetail.answerId, orderType)
            }

            override fun onAnswerListClick() {
                QuestionDetailActivity.startQuestionDetailActivity(this@AnswerDetailActivity, problemId)
            }

            override fun onAddNewAnswerClick() {
                UserAskQuestionActivity.startUserAskQuestionActivity(this@AnswerDetailActivity,
                        UserAskQuestionActivity.userAnswer, problemId, null, null, null, null)
            }

            override fun onLikeClick(objId: String, type: Int, position: Int, commentPosition: Int, tv: TextView) {
                setClickPraise(objId, type, position, commentPosition, tv)
            }

            override fun onCollectClick(tvCollect: TextView, objId: String, type: Int, position: Int) {
                setUserCollect(objId, type, position, tvCollect)
            }

            // The issue listener is replaced on every click, so the dialog always posts to the
            // answer clicked last, as a replyType 1 comment.
            override fun onCommentClick(answerDetail: AnswerDetailBean) {
                if (!UserUtil.checkUserIdentity(this@AnswerDetailActivity)) return
                inputDialog.setOnIssueClickListener(object : InputCommentDialog.IOnIssueClickListener {
                    override fun issueClick(content: String) {
                        addNewCommentOrReply(1, answerDetail.answerId, content,
                                answerDetail.userId, inputDialog)
                    }

                })
                // The target name and tip are set only when the dialog is opened, not while it is
                // already visible.
                if (!inputDialog.isShowing) {
                    inputDialog.setTargetName(answerDetail.nick)
                    inputDialog.setInputTypeTip(InputCommentDialog.comment)
                    inputDialog.show()
                }

            }

            override fun onAnswerClick() {
                UserAskQuestionActivity.startUserAskQuestionActivity(this@AnswerDetailActivity,
                        UserAskQuestionActivity.userAnswer, problemId, null, null, null, null)
            }
        })

        tv_top_write_answer.setOnClickListener {
            UserAskQuestionActivity.startUserAskQuestionActivity(this@AnswerDetailActivity,
                    UserAskQuestionActivity.userAnswer, problemId, null, null, null, null)
        }

        tv_top_answer_num.setOnClickListener {
            QuestionDetailActivity.startQuestionDetailActivity(this@AnswerDetailActivity, problemId)
        }

        status_view.setOnRetryClickListener(object : StatusLayout.IOnRetryClickListener {
            // Reloads currentPosition; after a failed first page that is still 0, so page 0 is
            // requested again.
            override fun onRetryClick() {
                loadAnswerDetail(currentPosition)
            }
        })

        // The first page starts in the loading state; success switches it to NORMAL, failure to
        // ERROR.
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        loadAnswerDetail(0)

    }

    /**
     * position is the index the fetched page will take, expected to equal answerData.size because
     * the result is appended; work runs on the io scheduler, results arrive on the main thread,
     * bound to the activity lifecycle and passed through the global error handler.
     */
    private fun loadAnswerDetail(position: Int) {
        val map = HashMap<String, String>()
        map["problemId"] = problemId
        map["orderType"] = orderType.toString()
        map["answerId"] = answerId
        map["rowno"] = if (rowno == 0) "" else (rowno + 1).toString()
        map["limit"] = limit.toString()
        // The user id is re-read from preferences on each request instead of using the userId
        // field.
        map["userId"] = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        RetrofitHelper.getQaApi().getAnswerDetail(map)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle<AnswerDetailEntity>())
                .compose(RxGlobalErrorUtils.handleGlobalError<AnswerDetailEntity>(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    hideLoading()
                    status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                    // The header bar is refreshed from each page's question data, so it reflects
                    // the latest page.
                    setTitleData(it.data.questionDetail)
                    answerData.add(it.data)
                    // rowno advances only when the page has an answer; otherwise the next request
                    // sends the same cursor again.
                    if (it.data.answerDetail != null) rowno = it.data.answerDetail.rowno
                    // The previous page (to end its load-more) and the new page.
                    answerPageAdapter.notifyItemRangeChanged(Math.max(position - 1, 0), 2)
                    rc_answer_detail.smoothScrollToPosition(position)
                    // Called after the append so answerData[position] exists when it is read.
                    setCurrentEditState(position)
                }, Consumer {
                    hideLoading()
                    Log.e(TAG, "error:$position")

                    // On failure the item before the requested position is redrawn so the adapter
                    // can drop its loading state; nothing is appended and rowno is unchanged. A
                    // failed first page shows the error state with its retry.
                    if (position == 0) status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                    answerPageAdapter.notifyItemChanged(position - 1)

                })
    }

    // type:1代表点赞回答，2代表点赞评论
    fun setClickPraise(objId: String, type: Int, position: Int, commentPosition: Int, tv: TextView) {
        // Local state changes only after the server succeeds; the error consumer is empty, so a
        // failed call leaves the count and icon as they were.
        RetrofitHelper.getQaApi()
                .allClickPraise(SPUtils.getString(MyApplication.getInstance(), "USER_ID"), objId, type)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle<ResultEntity>())
                .compose(RxGlobalErrorUtils.handleGlobalError<ResultEntity>(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    when (type) {

                        1 -> {
                            with(answerData[position]) {
                                // The flag is flipped locally rather than read from the response.
                                // Example: praiseNum 5 and not praised becomes praised with 6, and
                                // the view shows that count.
                                isIsPraise = !isIsPraise
                                if (isIsPraise) praiseNum++ else praiseNum--
                                tv.setCompoundDrawablesWithIntrinsicBounds(null,
                                        if (answerData[position].isIsPraise)
                                            ContextCompat.getDrawable(this@AnswerDetailActivity, R.mipmap.icon_zan_max_default)
                                        else
                                            ContextCompat.getDrawable(this@AnswerDetailActivity, R.mipmap.hdxq_pl_bar_icon_zan_max),
                                        null, null)
                                tv.text = "赞${answerData[position].praiseNum}"
                            }
                        }
                        2 -> {
                            // Comment praise is an int flag of 0 or 1; any non-zero value is
                            // treated as praised and reset to 0.
                            with(answerData[position].commentList[commentPosition]) {
                                if (isPraise == 0) {
                                    isPraise = 1
                                    praiseCount++
                                } else {
                                    isPraise = 0
                                    praiseCount--
                                }
                                tv.setCompoundDrawablesWithIntrinsicBounds(
                                        if (isPraise == 1) ContextCompat.getDrawable(this@AnswerDetailActivity, R.mipmap.hdxq_pl_icon_zan_focus)
                                        else ContextCompat.getDrawable(this@AnswerDetailActivity, R.mipmap.hdxq_pl_icon_zan_default), null, null, null)
                                tv.text = praiseCount.toString()
                            }

                        }
                    }
                }, Consumer {

                })
    }

    fun setUserCollect(objId: String, type: Int, position: Int, tvCollect: TextView) {
        // Unlike praise, the collect state is taken from the response (isCollect == 1), so the
        // icon follows the server's value rather than a local toggle.
        RetrofitHelper.getUserApi().userCollect(SPUtils.getString(MyApplication.getInstance(), "USER_ID"), objId, type)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle<ResultEntity>())
                .compose(RxGlobalErrorUtils.handleGlobalError<ResultEntity>(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    hideLoading()
                    with(answerData[position]) {
                        isIsCollect = it.data.isCollect == 1
                        tvCollect.setCompoundDrawablesWithIntrinsicBounds(null,
                                if (isIsCollect)
                                    ContextCompat.getDrawable(this@AnswerDetailActivity, R.mipmap.hdxq_pl_bar_icon_collection_focus)
                                else
                                    ContextCompat.getDrawable(this@AnswerDetailActivity, R.mipmap.hdxq_pl_bar_icon_collection_default),
                                null, null)
                    }

                }, Consumer {

                })
    }

    /**
     * Visitors are sent to identity selection and nothing is posted. Otherwise the keyboard is
     * hidden, loading is shown, and the comment is posted with commentObjType fixed at 1.
     */
    fun addNewCommentOrReply(replyType: Int, replyObjId: String, replyContent: String,
                             toUserId: String, inputDialog: InputCommentDialog) {
        if (UserUtil.isVisitor()) {
            SelectIdentityActivity.startSelectIdentityActivity(this)
            CommonUtil.toast(this, "请选择身份")
            return
        }
        inputDialog.sethideSoftInput()
        showLoading()
        val map = HashMap<String, String>()
        map.put("userId", SPUtils.getString(MyApplication.getInstance(), "USER_ID"))
        map.put("replyType", replyType.toString())
        map.put("replyObjId", replyObjId)
        map.put("replyContent", replyContent)
        map.put("toUserId", toUserId)
        map.put("commentObjType", 1.toString())
        RetrofitHelper.getQaApi().addCommentOrReply(map).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle<CommentResultEntity>())
                .compose(RxGlobalErrorUtils.handleGlobalError<CommentResultEntity>(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer {
                            hideLoading()
                            // Input is cleared and the dialog closed only if it is still open, so
                            // a dialog dismissed earlier is left alone.
                            if (inputDialog.isShowing) {
                                inputDialog.clearUserInput()
                                inputDialog.dismiss()
                            }
                            // The count goes to the page in view, not to a position passed in, so
                            // it depends on currentPosition still pointing at the commented
                            // answer.
                            answerData[currentPosition].commentNum++
                            if (answerData[currentPosition].commentList.size < 2) {
                                (answerPageAdapter.currentCommentAdapter).addData(it.data.commentInfo)
                                answerData[currentPosition].commentList.add(it.data.commentInfo)
                            } else {
                                // Once two comments are already listed, the new one is not
                                // appended; only the page is redrawn with the higher count.
                                answerPageAdapter.notifyItemChanged(currentPosition)
                            }
                            CommonUtil.toast(this@AnswerDetailActivity, "评论成功")
                        },
                        Consumer {
                            hideLoading()

                        }
                )
    }

    private fun setTitleData(data: QuestionDetailBean) {
        tv_top_title.text = data.title
        // replyNum is shown as the question's number of answers.
        tv_top_answer_num.text = "${data.replyNum}个回答"
    }

    /**
     * position must already be an index in answerData. The menu icon shows when the page has an
     * answer, with the edit item only for the user's own answer; otherwise it becomes INVISIBLE
     * and keeps its space. Page 0 shows the plain page title, later pages the question header bar.
     */
    private fun setCurrentEditState(position: Int) {
        Log.e("setCurrentEditState", "position:$position")
        if (iv_right.visibility == View.GONE) iv_right.visibility = View.VISIBLE
        currentPosition = position
        currentAnswerData = answerData[currentPosition].answerDetail
        if (currentAnswerData != null) {
            iv_right.visibility = View.VISIBLE
            rightOption.setEditShow(TextUtils.equals(userId, currentAnswerData!!.userId))
        } else {
            iv_right.visibility = View.INVISIBLE
        }

        if (position == 0) {
            ll_top_title.visibility = View.GONE
            tv_answer_detail_page_title.visibility = View.VISIBLE
        } else {
            tv_answer_detail_page_title.visibility = View.GONE
            ll_top_title.visibility = View.VISIBLE
        }
    }

    /**
     * Posted when a reply succeeds; the adapter's clickCommentPosition names the comment replied
     * to, and -1 means none was recorded, so nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateReplyCount(event: ReplySuccessEvent) {
        Log.e("回复更新", "position" + answerPageAdapter.clickCommentPosition)
        if (answerPageAdapter.clickCommentPosition != -1) {
            // The reply is counted on that comment of the page in view, and the whole page item is
            // redrawn to show it.
            with(answerData[currentPosition].commentList[answerPageAdapter.clickCommentPosition]) {
                replyCount++
                answerPageAdapter.notifyItemChanged(currentPosition)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Web views held by the adapter are released, then this activity stops receiving the
        // events it registered for in initData.
        answerPageAdapter.destroyWebView()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        val PROBLEM_ID = "problemId"
        val ORDER_TYPE = "orderType"
        val ANSWER_ID = "answerId"

        /**
         * Puts the three extras under the same keys that initData reads back when the activity
         * starts.
         */
        fun startAnswerDetailActivity(context: Context, problemId: String, orderType: Int, answerId: String) {
            val intent = Intent(context, AnswerDetailActivity::class.java)
            intent.putExtra(PROBLEM_ID, problemId)
            intent.putExtra(ORDER_TYPE, orderType)
            intent.putExtra(ANSWER_ID, answerId)
            context.startActivity(intent)
        }
    }

}
