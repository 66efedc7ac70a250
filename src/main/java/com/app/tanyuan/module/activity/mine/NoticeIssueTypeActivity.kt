/*
 * Lets the user choose whether a title and content passed in by the caller go out as a notice or
 * an invite, and whether the post is pinned, then sends it through the home API.
 * startNoticeIssueTypeActivity puts the title and content into intent extras. initData reads them
 * back and wires the radio group and checkbox to the two private fields. The submit button reads
 * those fields when it is clicked. On success the screen posts two EventBus events and closes
 * itself.
 */
package com.app.tanyuan.module.activity.mine

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.EmptyEntity
import com.app.tanyuan.event.QAActivityFinshEvent
import com.app.tanyuan.event.RefreshIssueEvent
import com.app.tanyuan.module.activity.question.UserAskQuestionActivity
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class NoticeIssueTypeActivity : BaseActivity() {

    /**
     * These default to notice and unpinned, and keep those values until the user changes the radio
     * group or checkbox.
     */
    private var issueType = notice
    private var issueIsTop = noTop

    override fun setLayoutId(): Int {
        return R.layout.activity_notice_issue
    }

    companion object {
        val ISSUE_TITLE = "issueTitle"
        val ISSUE_CONTENT = "issueContent"

        // Values sent as "type"
        val notice = 1
        val invite = 2

        // Values sent as "isTop"
        val noTop = 0
        val yesTop = 1
        /**
         * initData reads both extras back under these same keys.
         */
        fun startNoticeIssueTypeActivity(context: Context, title: String, content: String) {
            val intent = Intent(context, NoticeIssueTypeActivity::class.java)
            intent.putExtra(ISSUE_TITLE, title)
            intent.putExtra(ISSUE_CONTENT, content)
            context.startActivity(intent)
        }
    }

    override fun initData() {
        val issueTitle = intent.getStringExtra(ISSUE_TITLE)
        val issueContent = intent.getStringExtra(ISSUE_CONTENT)
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = getString(R.string.select_type)
        val iv_back = findViewById<ImageView>(R.id.iv_back)
        iv_back.setOnClickListener {
            finish()
        }
        val rg_issue_type = findViewById<RadioGroup>(R.id.rg_issue_type)
        // Only the two listed button ids change issueType. Any other checked id leaves the
        // previous value in place.
        rg_issue_type.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_select_invite -> {
                    issueType = invite
                }
                R.id.rb_select_notification -> {
                    issueType = notice
                }
            }
        }
        val rb_is_top_issue = findViewById<CheckBox>(R.id.rb_is_top_issue)
        rb_is_top_issue.setOnCheckedChangeListener { _, isChecked ->
            issueIsTop = if (isChecked) {
                yesTop
            } else {
                noTop
            }
        }
        val btn_issue_notice = findViewById<Button>(R.id.btn_issue_notice)
        // The extras are read once in initData, but the type and pin flags are read from the
        // fields on each click, so the latest selection is sent.
        btn_issue_notice.setOnClickListener {
            userIssueNotice(issueTitle!!, issueContent!!)
        }
    }

    private fun userIssueNotice(issueTitle: String, issueContent: String) {
        val params = HashMap<String, String>()
        // The organization id comes from shared preferences under "ORGANIZATION_ID", not from the
        // intent.
        val organizationId =
            SPUtils.getString(MyApplication.getInstance(), "ORGANIZATION_ID")
        params["organizationId"] = organizationId
        // For example, choosing invite and checking the pin box sends type "2" and isTop "1".
        params["type"] = issueType.toString()
        params["title"] = issueTitle
        params["content"] = issueContent
        params["isTop"] = issueIsTop.toString()


        // The request runs on the io scheduler, is bound to the activity lifecycle and passes
        // through the global error handler. Its result is delivered on the main thread.
        RetrofitHelper.getHomeApi()
            .issueNotice(params)
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .compose(RxGlobalErrorUtils.handleGlobalError<EmptyEntity>(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                CommonUtil.toast(this, "发布成功")
                // Both events are posted before finish, so subscribers elsewhere receive them
                // while this screen is still open.
                EventBus.getDefault().post(QAActivityFinshEvent())
                EventBus.getDefault().post(RefreshIssueEvent(UserAskQuestionActivity.issueNotice))
                finish()
            }, {

            })
    }
}
