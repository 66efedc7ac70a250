/*
 * Collects a teacher's profile and saves it through the user API. initData registers with EventBus
 * and wires the views. In edit mode it loads the saved profile, and that profile's labels then
 * tick the tag grid; a new teacher gets the tag grid with nothing ticked. A picked head photo
 * comes back through onActivityResult and is uploaded to OSS on a worker thread, and its object
 * key becomes headImgPath, which commitTeacherInfo sends with the nickname, ticked tags and
 * introduction. The organisation row is recomputed from the teacher role and the stored SIGN_NAME
 * whenever an auth or user-info event arrives.
 */
package com.app.tanyuan.module.activity.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.afollestad.materialdialogs.MaterialDialog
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
import com.app.tanyuan.entity.mine.LabelStateBean
import com.app.tanyuan.event.RefreshUserInfoEvent
import com.app.tanyuan.event.TeacherAuthSelectEvent
import com.app.tanyuan.event.UpdateUserInfoEvent
import com.app.tanyuan.module.adapter.AddTagViewAdapter
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.network.UploadImgHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.GlideUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.app.tanyuan.utils.UserUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.tools.PictureFileUtils
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_teacher_input_info.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 老师填写基本信息页面: head, nickname, up to 3 teacher tags and an introduction. The organisation
 * row leads to the teacher authentication (choose a school or an education bureau), or to its state
 * once applied.
 */
class TeacherInputInfoActivity : BaseActivity() {

    companion object {
        val FROM_TYPE = "FROM_TYPE"
        val fromSelectIdentityType = 0 //选择身份进来
        val fromBaseInfoType = 1 //在我的页面信息进来

        fun startTeacherInputInfoActivity(context: Context?, type: Int) {
            // CLEAR_TOP with SINGLE_TOP means that, if an instance is already in the task, the
            // activities above it are closed and that instance is reused instead of a second one
            // being stacked.
            context?.startActivity(Intent(context, TeacherInputInfoActivity::class.java).putExtra(FROM_TYPE, type)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        }
    }

    /**
     * Decides two things: whether saved data loads on open, and whether a successful save goes on
     * to organisation selection or closes the page.
     */
    private var fromType = fromSelectIdentityType
    /**
     * Remote link of the head image, sent as faceImg. It is replaced only by a loaded profile or a
     * successful upload, so a save before either sends it unchanged.
     */
    private var headImgPath = ""
    /**
     * This is the same list instance that gridAdapter holds. loadLabels refills it in place and
     * then notifies the adapter, so it must never be reassigned.
     */
    private val labelList = mutableListOf<LabelStateBean>()
    /**
     * Built in initData with its add tile hidden. Its selectTagList supplies the label field on
     * save.
     */
    private lateinit var gridAdapter: AddTagViewAdapter
    /**
     * Handle of the running OSS upload, assigned on the worker thread, so onDestroy can cancel an
     * unfinished one.
     */
    private var task: OSSAsyncTask<PutObjectResult>? = null

    override fun setLayoutId(): Int = R.layout.activity_teacher_input_info

    override fun initData() {
        // Matched by the unregister in onDestroy. The @Subscribe methods below receive events only
        // between these two calls.
        EventBus.getDefault().register(this)
        tv_title.text = getString(R.string.base_info)
        iv_back.setOnClickListener { finish() }
        fromType = intent.getIntExtra(FROM_TYPE, fromSelectIdentityType)
        gridAdapter = AddTagViewAdapter(this, labelList)
        gridAdapter.isShowAddView(false)
        grid_teacher_tag.adapter = gridAdapter
        // Opens the picture picker. The chosen image is handled in onActivityResult under
        // PictureConfig.CHOOSE_REQUEST.
        iv_teacher_head.setOnClickListener { PictureSelectorConfig.initCustomSingleConfig(this, 1, 1) }
        tv_teacher_organization.setOnClickListener {
            // Once the user holds the teacher role, the row opens the auth state page. Before
            // that, it offers the choice of where to apply.
            if (UserUtil.isTeacher()) TeacherAuthStateActivity.startTeacherAuthStateActivity(this) else selectOrganization()
        }
        btn_teacher_info_save.setOnClickListener {
            // The nickname is the only required field. The head, tags and introduction may all be
            // empty.
            if (et_teacher_nickname.text.trim().isEmpty()) CommonUtil.toast(this, "请输入昵称") else commitTeacherInfo()
        }
        // The retry button reloads the profile. That request is the only one here that puts the
        // page into the ERROR state.
        status_view.setOnRetryClickListener(object : StatusLayout.IOnRetryClickListener {
            override fun onRetryClick() {
                loadTeacherInfo()
            }
        })
        // This runs before any request because it reads only local state.
        showOrganization()
        // Any value other than 0 is edit mode and loads the saved data.
        if (fromType != fromSelectIdentityType) loadTeacherInfo() else loadLabels(emptyList())
    }

    private fun showOrganization() {
        val signName = SPUtils.getString(MyApplication.getInstance(), "SIGN_NAME")
        // Three cases: a non-teacher sees 去认证; a teacher with no stored SIGN_NAME sees 认证中;
        // otherwise the stored organisation name is shown.
        tv_teacher_organization.text = if (!UserUtil.isTeacher()) "去认证" else if (signName.isEmpty()) "认证中" else signName
    }

    private fun selectOrganization() {
        // Position 0 opens school selection, and the other item opens education-bureau selection.
        MaterialDialog.Builder(this).title(getString(R.string.subsidiary_organ)).items("幼儿园", "教育局")
                .itemsCallback { _, _, position, _ ->
                    SelectSchoolActivity.startSelectSchoolActivity(this,
                            if (position == 0) SelectSchoolActivity.teacherSelectSchool else SelectSchoolActivity.teacherSelectOrganization)
                }.show()
    }

    /**
     * LOADING covers the page until the profile arrives. On success the tags are requested next,
     * so the grid fills after the text fields.
     */
    private fun loadTeacherInfo() {
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        // Sends the stored token and user id with the teacher role type. The subscription is bound
        // to DESTROY so that neither callback runs on a destroyed page.
        RetrofitHelper.getUserApi().getBaseInfo(SPUtils.getString(MyApplication.getInstance(), "TOKEN"),
                SPUtils.getString(MyApplication.getInstance(), "USER_ID"), UserUtil.teacher_role_type.toInt())
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                    val info = it.data.teacherInfo
                    // A null faceImg is stored as an empty string, so headImgPath stays non-null
                    // for the later save.
                    headImgPath = info.faceImg ?: ""
                    GlideUtil.loadCircleImage(this, headImgPath, iv_teacher_head, R.mipmap.tx)
                    et_teacher_nickname.setText(info.nick)
                    et_teacher_intro.setText(info.introduction)
                    // The saved label string is split by CommonUtil.stringToList, and those names
                    // are ticked when the tag set arrives.
                    loadLabels(CommonUtil.stringToList(info.label))
                }, {
                    // Shows the failure message on the error page, whose retry calls this method
                    // again.
                    status_view.setErrorText(it.message)
                    status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                })
    }

    /** The teacher tag set (label type 3), with the saved names ticked. */
    private fun loadLabels(selected: List<String>) {
        // The error consumer is empty, so a failed request leaves labelList and the grid exactly
        // as they were.
        RetrofitHelper.getUserApi().getOrganizationLabel(3)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The list is cleared only on success, so reloading never duplicates tags.
                    labelList.clear()
                    // Each tag gets isChecked 1 if its name is in selected and 2 otherwise; for
                    // example, selected [a] with tags a and b gives a=1 and b=2. A null
                    // teacherLabel leaves the list empty.
                    it.data.teacherLabel?.forEach { label ->
                        label.isChecked = if (selected.contains(label.labelName)) 1 else 2
                        labelList.add(label)
                    }
                    gridAdapter.notifyDataSetChanged()
                }, {})
    }

    private fun commitTeacherInfo() {
        // The loading dialog opened here is closed by doFinally, whether the save succeeds or
        // fails.
        showLoading()
        val map = HashMap<String, String>()
        map["userId"] = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        map["faceImg"] = headImgPath
        map["nick"] = et_teacher_nickname.text.trim().toString()
        // The names ticked in the grid are joined into one string by CommonUtil.listToString.
        map["label"] = CommonUtil.listToString(gridAdapter.selectTagList)
        map["introduction"] = et_teacher_intro.text.trim().toString()
        RetrofitHelper.getUserApi().saveTeacherInfo(map)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { hideLoading() }
                .subscribe({
                    CommonUtil.toast(this, "保存成功")
                    // Tells other screens to reload the user after the profile changes.
                    EventBus.getDefault().post(RefreshUserInfoEvent())
                    // A new teacher goes on to apply to an organisation; an edit is done.
                    if (fromType == fromSelectIdentityType && !UserUtil.isTeacher()) selectOrganization() else finish()
                }, {})
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful picker result is handled. A cancelled pick changes nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            // Only the first picked image is uploaded, and only if it was compressed, using its
            // compressPath. An uncompressed pick is ignored.
            if (selectList.size > 0 && selectList[0].isCompressed) uploadImgToOss(selectList[0].compressPath)
        }
    }

    /** Uploads the head from a worker thread; the callbacks come back off the main thread. */
    private fun uploadImgToOss(localPath: String) {
        // The loading dialog is closed in whichever callback runs.
        showLoading()
        Thread {
            task = UploadImgHelper.getOSSClient().asyncPutObject(UploadImgHelper.putHeadImgRequest(localPath),
                    object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                        override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                            runOnUiThread {
                                hideLoading()
                                if (request != null) {
                                    // The new link is the bucket base plus the uploaded objectKey,
                                    // so the next save sends this image. A null request keeps the
                                    // previous path.
                                    headImgPath = "http://oss-bucket.example/" + request.objectKey
                                    GlideUtil.loadCircleImage(this@TeacherInputInfoActivity, headImgPath, iv_teacher_head, R.mipmap.tx)
                                }
                            }
                        }

                        override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                            runOnUiThread {
                                hideLoading()
                                // A client exception is reported as a network problem; otherwise,
                                // the service rejected the upload.
                                CommonUtil.toast(this@TeacherInputInfoActivity, if (clientException != null) "网络异常" else "图片上传失败")
                            }
                        }
                    })
        }.start()
    }

    /** Applying or cancelling changes the role: the main screen re-reads the user, then this row. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun authChanged(event: TeacherAuthSelectEvent) {
        EventBus.getDefault().post(RefreshUserInfoEvent())
        showOrganization()
    }

    /**
     * Keeps the organisation row in step when the user info changes on another screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userInfoUpdated(event: UpdateUserInfoEvent) {
        showOrganization()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Deletes the picker's cache files, including the compressed head once it has been
        // uploaded.
        PictureFileUtils.deleteCacheDirFile(this)
        // Only an upload that is still running is cancelled; a finished task is left alone.
        if (task != null && !task!!.isCompleted) task!!.cancel()
    }
}
