/*
 * One screen serves eight writing modes: asking, answering, posting a notice or an activity, and
 * editing an existing question, answer, notice or activity. initData reads the mode and any
 * existing item from the Intent, sets labels and prefilled text, and wires the buttons. The right
 * button reads the rich editor's HTML and the title, then either calls a Retrofit endpoint or
 * hands the text to a follow-up screen. A picked image is uploaded to OSS on a worker thread and
 * inserted into the editor by its URL. Saves post RefreshIssueEvent and close the screen, and
 * onDestroy unregisters from EventBus, clears the picker cache and cancels any running upload.
 */
package com.app.tanyuan.module.activity.question

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.base.PictureSelectorConfig
import com.app.tanyuan.entity.EmptyEntity
import com.app.tanyuan.entity.home.ActivityDetailBean
import com.app.tanyuan.entity.mine.NoticeDetailBean
import com.app.tanyuan.entity.qa.AnswerDetailBean
import com.app.tanyuan.entity.qa.QuestionDetailBean
import com.app.tanyuan.event.QAActivityFinshEvent
import com.app.tanyuan.event.RefreshIssueEvent
import com.app.tanyuan.module.activity.mine.NoticeIssueTypeActivity
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.network.UploadImgHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.app.tanyuan.utils.UserUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.tools.PictureFileUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_user_ask_question.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserAskQuestionActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_user_ask_question

    private val TAG: String = "用户提问界面"

    /**
     * 是否打开匿名
     *      默认false
     */
    private var isOpenAnonymity = false

    /**
     * 跳转类型
     */
    private var fromType = 0
    /**
     * Question ID from the Intent. Only addAnswer and the jump to the question detail screen read
     * it; the first launcher always passes an empty string here.
     */
    private var problemId = ""
    /**
     * Sent as the "type" field when an activity is published; the second launcher always sets
     * noActivityType.
     */
    private var activityType = 0

    /**
     * Must run before any button can be used, because it registers this screen with EventBus and
     * fills fromType, which every click handler branches on.
     */
    override fun initData() {
        EventBus.getDefault().register(this)
        fromType = intent.getIntExtra(FROM_TYPE, 0)
        problemId = intent.getStringExtra(PROBLEM_ID)
        activityType = intent.getIntExtra(ACTIVITY_TYPE, 0)

        // The edit modes read one of these four beans. Each is null when the caller passed none or
        // used the first launcher.
        val questionData = intent.getSerializableExtra(QUESTION_DATA)
        val answerData = intent.getSerializableExtra(ANSWER_DATA)
        val noticeData = intent.getSerializableExtra(NOTICE_DATA)
        val activityData = intent.getSerializableExtra(ACTIVITY_DATA)
        // The keyboard listener keeps isPop current, and the keyboard toggle button further down
        // relies on that value.
        immersionBar
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .setOnKeyboardListener { isPopup, keyboardHeight ->

                    isPop = isPopup

                }.init()

        //删除返回按钮切换为取消
        iv_back.visibility = View.GONE
        // Cancel only closes the screen; nothing typed is saved.
        tv_cancel.visibility = View.VISIBLE
        tv_cancel.setOnClickListener {
            //结束
            finish()
        }

        // "Next step" is the default label. Modes that save directly replace it with the publish
        // label, and the notice and question modes keep it because they open another screen.
        tv_right.text = getString(R.string.next_step)
        tv_right.setTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        tv_right.visibility = View.VISIBLE

        //默认样式设置
        rich_editor.setEditorHeight(300)
        rich_editor.setEditorFontSize(16)
        // Editor defaults are set before the mode branch so that the placeholders set there are
        // applied on top of them.
        rich_editor.setEditorFontColor(ContextCompat.getColor(this, R.color.color_6F5D5B))

        Log.e(TAG, "fromType:$fromType" + "-------------")

        // Each branch sets the header text, the button label and which widgets are shown. The
        // anonymity button is visible only in the ask mode, and the title row is hidden for
        // answers. Edit modes prefill the title and body only when the matching bean is present
        // and of the expected type. Any unknown mode, including the default 0, leaves the layout
        // unchanged.
        when (fromType) {
            userAnswer -> {//回答
                tv_title.text = getString(R.string.answer)
                tv_right.text = getString(R.string.issue)
                ll_title.visibility = View.GONE
                rb_ask_anonymity_issue.visibility = View.GONE
                rich_editor.setPlaceholder("填写回答内容")
            }
            issueNotice -> {//发布通知
                tv_title.text = getString(R.string.issue_notice)
                rb_ask_anonymity_issue.visibility = View.GONE
                et_ask_title.setHint("公告标题")
                rich_editor.setPlaceholder("公告内容")
            }
            issueActivity -> {//发布活动
                tv_title.text = getString(R.string.issue_active)
                rb_ask_anonymity_issue.visibility = View.GONE
                tv_right.text = getString(R.string.issue)
                et_ask_title.setHint("活动标题")
                rich_editor.setPlaceholder("活动内容")
            }
            userEditQuestion -> {//更改问题
                tv_title.text = getString(R.string.question_edit)
                tv_right.text = getString(R.string.issue)
                rb_ask_anonymity_issue.visibility = View.GONE
                if (questionData != null && questionData is QuestionDetailBean) {
                    et_ask_title.setText(questionData.title)
                    setEditContent(questionData.content)
                }
            }
            userEditAnswer -> {//更改答案
                tv_title.text = getString(R.string.answer)
                tv_right.text = getString(R.string.issue)
                ll_title.visibility = View.GONE
                rb_ask_anonymity_issue.visibility = View.GONE
                if (answerData != null && answerData is AnswerDetailBean) {
                    setEditContent(answerData.answerContent)
                }
            }
            userEditNotice -> {//公告编辑
                tv_title.text = "公告编辑"
                tv_right.text = "发布"
                rb_ask_anonymity_issue.visibility = View.GONE
                if (noticeData != null && noticeData is NoticeDetailBean) {
                    et_ask_title.setText(noticeData.title)
                    setEditContent(noticeData.content)
                }
            }
            userEditActivity -> {//活动编辑
                tv_title.text = "活动编辑"
                tv_right.text = "发布"
                rb_ask_anonymity_issue.visibility = View.GONE
                if (activityData != null && activityData is ActivityDetailBean) {
                    et_ask_title.setText(activityData.title)
                    setEditContent(activityData.content)
                }
            }
            userQuestion -> {//提问
                tv_title.text = getString(R.string.ask)
                rb_ask_anonymity_issue.visibility = View.VISIBLE
                rich_editor.setPlaceholder("问题描述")
            }
            else -> {
            }
        }

        // Opens the image picker; its result comes back through onActivityResult.
        iv_ask_add_photo.setOnClickListener {
            PictureSelectorConfig.initFullSingleConfig(this)
        }

        // The click flips the stored flag and writes it back to the button. The checked state
        // therefore follows isOpenAnonymity, and a second tap clears it.
        rb_ask_anonymity_issue.setOnClickListener {
            isOpenAnonymity = !isOpenAnonymity
            rb_ask_anonymity_issue.isChecked = isOpenAnonymity
        }

        //下一步（跳转地址， 发布动态/回答 等）
        tv_right.setOnClickListener {

            // The body is sent as the editor's HTML, images and captions included.
            var content = rich_editor.html

            val title = et_ask_title.text.trim().toString()

            // An empty body blocks every mode except asking and editing a question, which may send
            // only a title. For example, answering with an empty editor shows a toast and sends
            // nothing, while asking with an empty body continues with content "" to the title
            // check.
            if (content.isNullOrEmpty()) {
                if (fromType != userQuestion && fromType != userEditQuestion) {
                    CommonUtil.toast(this, "请输入内容")
                    return@setOnClickListener
                } else {
                    if (content == null) {
                        content = ""
                    }
                }
            }

            // Answers and edits of answers skip the title check because their title row is hidden.
            // Notices and questions are not sent from here: the title and body are forwarded to
            // the next screen, and this screen stays open.
            when (fromType) {
                userAnswer -> {//回答
                    Log.e("发布回答", content)
                    addAnswer(content)
                }
                issueNotice -> {//发布通知
                    if (checkInputTitle(title)) {
                        NoticeIssueTypeActivity.startNoticeIssueTypeActivity(this, title, content)
                    }
                }
                issueActivity -> {//发布活动
                    if (checkInputTitle(title)) {
                        issueActivity(content)
                    }
                }
                userEditQuestion -> {//更改问题
                    if (checkInputTitle(title)) {
                        if (questionData != null) {
                            // The ID comes from the bean that was prefilled, not from problemId.
                            updateEditQuestion((questionData as QuestionDetailBean).problemId, content)
                        }
                    }
                }
                userEditAnswer -> {//更改答案
                    if (answerData != null) {
                        updateEditAnswer((answerData as AnswerDetailBean).answerId, content)
                    }
                }
                userEditNotice -> {//更改公告
                    if (checkInputTitle(title)) {
                        if (noticeData != null) {
                            // Notices and activities are both saved through the same update call,
                            // keyed by their own IDs.
                            updataEditNoticeOrActivity((noticeData as NoticeDetailBean).noticeId, title, content)
                        }
                    }
                }
                userEditActivity -> {//更改活动
                    if (checkInputTitle(title)) {
                        if (activityData != null) {
                            updataEditNoticeOrActivity((activityData as ActivityDetailBean).activityId, title, content)
                        }
                    }
                }
                userQuestion -> {//提问
                    if (checkInputTitle(title)) {
                        // Anonymity is passed as an int, 1 when on and 0 when off.
                        IssueRangeActivity.startIssueRangeActivity(this, title, content, if (isOpenAnonymity) 1 else 0)
                    }
                }
            }

        }

        //键盘切换
        iv_ask_keyboard.setOnClickListener {
            // Because isPop comes from the keyboard listener, one button either hides or shows the
            // keyboard.
            if (isPop) {
                CommonUtil.hideSoftInput(this)
            } else {
                CommonUtil.showSoftInput(rich_editor, this)
            }
        }

        // The add-photo button is shown only while the editor has focus, so an image is only
        // offered when there is a place to insert it.
        rich_editor.setOnEditFocusChangeListener {
            if (it) {
                iv_ask_add_photo.visibility = View.VISIBLE
            } else {
                iv_ask_add_photo.visibility = View.GONE
            }
        }
    }

    /**
     * True while the soft keyboard is open, set by the keyboard listener in initData.
     */
    private var isPop = false

    /**
     * An empty title shows a toast, moves focus to the title field and returns false, so the
     * caller sends nothing. The title passed in is already trimmed, so a title made only of spaces
     * also fails.
     */
    private fun checkInputTitle(title: String): Boolean {

        if (title.isEmpty()) {
            CommonUtil.toast(this, "请输入标题")
            et_ask_title.isFocusable = true
            et_ask_title.isFocusableInTouchMode = true
            et_ask_title.requestFocus()

            return false
        }

        return true

    }

    //添加问题答案
    private fun addAnswer(content: String) {
        // The loading view must be hidden in both result branches, or it would stay on screen.
        showLoading()
        // The request runs on the IO scheduler and is tied to this screen's lifecycle. It passes
        // through the global error handler and delivers its result on the main thread. The user ID
        // is read from shared preferences under "USER_ID".
        RetrofitHelper.getQaApi()
                .questionAddAnswer(problemId, SPUtils.getString(MyApplication.getInstance(), "USER_ID"), content)//问题ID
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle<EmptyEntity>())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    hideLoading()

                    CommonUtil.toast(this, getString(R.string.issue_successful))
                    // RefreshIssueEvent carries the mode that posted it. A notice or activity edit
                    // posts both edit modes, because one endpoint serves both kinds.
                    EventBus.getDefault().post(RefreshIssueEvent(userAnswer))

                    //跳转到问题详情
                    QuestionDetailActivity.startQuestionDetailActivity(this, problemId)
                    // The detail screen is started before finish, so the user lands on the
                    // answered question.
                    finish()

                }, {
                    hideLoading()

                    // Unlike the update calls below, a failure here also shows the error message.
                    CommonUtil.toast(this, it.message)

                })

    }

    //发布活动
    private fun issueActivity(content: String) {
        // The activity fields are sent as a string map. The title is read again from the field,
        // trimmed, and the organization ID comes from shared preferences under "ORGANIZATION_ID".
        showLoading()
        val paramsMap = HashMap<String, String>()
        paramsMap.put("organizationId", SPUtils.getString(MyApplication.getInstance(), "ORGANIZATION_ID"))
        paramsMap.put("type", activityType.toString())
        paramsMap.put("title", et_ask_title.text.trim().toString())
        paramsMap.put("content", content)

        RetrofitHelper.getHomeApi()
                .issueActivity(paramsMap)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle<EmptyEntity>())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    hideLoading()

                    CommonUtil.toast(this, getString(R.string.issue_successful))

                    // The event carries issueActivity so that listeners can tell which kind of
                    // item changed.
                    EventBus.getDefault().post(RefreshIssueEvent(issueActivity))

                    finish()

                }, {
                    hideLoading()

                    CommonUtil.toast(this, it.message)

                })

    }

    /**
     * Replaces the whole editor HTML; it is used only to prefill edit modes.
     */
    private fun setEditContent(content: String) {
        rich_editor.html = content
    }

    //更新问题
    private fun updateEditQuestion(questionId: String, content: String) {
        // The title is read straight from the field, already checked non-empty by the click
        // handler.
        showLoading()
        RetrofitHelper.getQaApi()
                // 问题ID
                .updateQuestion(questionId, et_ask_title.text.trim().toString(), content)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle<EmptyEntity>())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    hideLoading()

                    EventBus.getDefault().post(RefreshIssueEvent(userEditQuestion))
                    //提示
                    CommonUtil.toast(this, getString(R.string.issue_successful))

                    finish()

                }, {
                    // The error branch only hides the loading view, and no toast is shown here.
                    hideLoading()
                })

    }

    //更新答案
    private fun updateEditAnswer(answerId: String, content: String) {
        // Answers have no title, so only the answer ID and body are sent.
        showLoading()
        RetrofitHelper.getQaApi()
                // 回答ID
                .updateAnswer(answerId, content)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle<EmptyEntity>())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    hideLoading()

                    EventBus.getDefault().post(RefreshIssueEvent(userEditAnswer))
                    //提示
                    CommonUtil.toast(this, getString(R.string.issue_successful))

                    finish()

                }, {
                    hideLoading()
                })
    }

    //更新公告或活动
    private fun updataEditNoticeOrActivity(publishId: String, title: String, content: String) {
        // The same endpoint saves both notices and activities. That is why a success posts events
        // for both edit modes.
        showLoading()
        RetrofitHelper.getQaApi()
                .updateNotice(publishId, title, content)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle<EmptyEntity>())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    hideLoading()

                    EventBus.getDefault().post(RefreshIssueEvent(userEditActivity))
                    EventBus.getDefault().post(RefreshIssueEvent(userEditNotice))
                    //提示
                    CommonUtil.toast(this, getString(R.string.issue_successful))

                    finish()

                }, {
                    hideLoading()
                })
    }

    /**
     * Insert the image at the given path,
     * followed by an image title placeholder
     */
    fun insertImage(imageUrl: String) {
        rich_editor.insertHtml("<br>")
        rich_editor.insertImage(imageUrl, "图片加载中...")
        rich_editor.insertHtml("<br>")
        rich_editor.insertImageTitle("图片标题")
        rich_editor.insertHtml("<br>")
    }

    /**
     * Only the first selected item is used, and only if the picker compressed it. An uncompressed
     * pick is ignored and nothing is uploaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)

            if (selectList.size > 0) {
                val media = selectList[0]
                if (media.isCompressed) {
                    val compressPath = media.compressPath

                    uploadImgToOss(compressPath)

                }
            }
        }

    }

    /**
     * Chosen from fromType each time uploadImgToOss runs.
     */
    private lateinit var request: PutObjectRequest

    /**
     * Each mode picks the upload request for its kind of content, so editing and creating the same
     * kind share a request builder. For example, both userAnswer and userEditAnswer use
     * putAnswerImgRequest.
     */
    private fun uploadImgToOss(localPath: String) {
        showLoading()

        when (fromType) {
            userAnswer -> request = UploadImgHelper.putAnswerImgRequest(localPath)
            issueNotice -> request = UploadImgHelper.putNoticeImgRequest(localPath)
            issueActivity -> request = UploadImgHelper.putActivityImgRequest(localPath)
            userEditQuestion -> request = UploadImgHelper.putQuestionImgRequest(localPath)
            userEditAnswer -> request = UploadImgHelper.putAnswerImgRequest(localPath)
            userEditNotice -> request = UploadImgHelper.putNoticeImgRequest(localPath)
            userEditActivity -> request = UploadImgHelper.putActivityImgRequest(localPath)
            userQuestion -> request = UploadImgHelper.putQuestionImgRequest(localPath)
        }

        // The asynchronous put is started from a fresh thread, and its callbacks arrive off the
        // main thread. Every view change in them is therefore wrapped in runOnUiThread.
        val uploadThread = Thread {
            // The task is kept so that onDestroy can cancel an upload that is still running.
            task = UploadImgHelper.getOSSClient().asyncPutObject(request, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {

                    // With no request in the callback, nothing is inserted and the loading view
                    // stays up.
                    if (request != null) {

                        runOnUiThread {

                            hideLoading()

                            // The public image URL is a fixed host prefix followed by the object
                            // key the request uploaded to.
                            val uploadImgPath = "http://media-bucket.example/" + request.objectKey

                            if (rte_ask_content != null) {
                                insertImage(uploadImgPath)
                            }

                            Log.e("uploadImgToOss", "uploadImgPath:${uploadImgPath}")
                        }

                    }

                }

                override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {

                    runOnUiThread {
                        hideLoading()

                        // A client exception is treated as a network problem. A failure without
                        // one is shown as a general upload failure.
                        if (clientException != null) {
                            // 网络异常
                            CommonUtil.toast(this@UserAskQuestionActivity, "网络异常")
                        } else {
                            CommonUtil.toast(this@UserAskQuestionActivity, "图片上传失败")
                        }
                    }

                }

            })

        }
        uploadThread.start()

    }

    private var task: OSSAsyncTask<PutObjectResult>? = null

    /**
     * The cleanup here undoes what this screen started: the EventBus registration from initData,
     * the picker's cache files and the upload task.
     */
    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)

        //删除PictureSelector产生的缓存
        PictureFileUtils.deleteCacheDirFile(this)

        // Only an upload that has not finished is cancelled, and a completed task is left alone.
        task?.let {
            if (task!!.isCompleted) {

            } else {
                task!!.cancel()
            }
        }

    }

    /**
     * Any QAActivityFinshEvent closes this screen on the main thread, whichever mode it is in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finshSelf(event: QAActivityFinshEvent) {
        finish()
    }

    companion object {

        /**
         * Mode values passed as FROM_TYPE; initData, the click handler and uploadImgToOss all
         * branch on them.
         */
        const val userAnswer = 1//回答
        const val issueNotice = 2//发布通知
        const val issueActivity = 3//发布活动

        const val userEditQuestion = 4//更改问题
        const val userEditAnswer = 5//更改答案
        const val userEditNotice = 6//更改公告
        const val userEditActivity = 7//更改活动

        const val userQuestion = 8//用户提问


        const val FROM_TYPE = "fromType"
        const val PROBLEM_ID = "problemId"
        public val ACTIVITY_TYPE = "activityType"
        const val QUESTION_DATA = "questionData"
        const val ANSWER_DATA = "answerData"
        const val NOTICE_DATA = "noticeData"
        const val ACTIVITY_DATA = "activityData"

        public val noActivityType = 0//无活动类型
        public val wonderfulActivityType = 1//精彩活动
        public val childEducationType = 2//儿童教育

        /**
         * Opens a new, empty item in the given mode. Nothing opens if UserUtil.checkUserIdentity
         * returns false.
         */
        fun startUserAskQuestionActivity(context: Context, fromType: Int, activityType: Int = 0) {

            if (UserUtil.checkUserIdentity(context)) {
                val intent = Intent(context, UserAskQuestionActivity::class.java)
                intent.putExtra(FROM_TYPE, fromType)
                intent.putExtra(PROBLEM_ID, "")
                intent.putExtra(ACTIVITY_TYPE, activityType)
                context.startActivity(intent)
            }

        }

        /**
         * Used for edits and answers. The beans travel as Serializable extras and a null problemId
         * becomes an empty string. The activity type is always noActivityType.
         */
        fun startUserAskQuestionActivity(context: Context, fromType: Int, problemId: String?
                                         , questionData: QuestionDetailBean?
                                         , answerData: AnswerDetailBean?
                                         , noticeData: NoticeDetailBean?
                                         , activityData: ActivityDetailBean?) {

            if (UserUtil.checkUserIdentity(context)) {
                val intent = Intent(context, UserAskQuestionActivity::class.java)
                intent.putExtra(FROM_TYPE, fromType)
                intent.putExtra(PROBLEM_ID, problemId ?: "")

                intent.putExtra(QUESTION_DATA, questionData)
                intent.putExtra(ANSWER_DATA, answerData)
                intent.putExtra(NOTICE_DATA, noticeData)
                intent.putExtra(ACTIVITY_DATA, activityData)

                intent.putExtra(ACTIVITY_TYPE, noActivityType)
                context.startActivity(intent)
            }

        }

    }

}
