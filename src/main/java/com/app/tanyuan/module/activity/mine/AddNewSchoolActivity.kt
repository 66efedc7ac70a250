/*
 * initData reads the organisation id and FROM_TYPE, wires up the form and calls loadInfo. loadInfo
 * either starts an empty form with kindergarten tags, or fetches a record for setInfo to fill in.
 * setInfo then locks fields by audit status and loads that record's tags. commit requires
 * isCheckInput to pass and sends every field, the head image path and the ticked tag names in one
 * map. A successful save posts RefreshUserInfoEvent and closes. The tag and upload helpers get the
 * activity itself and share labelList, currentTagCount, gridAdapter, uploadHeadImgPath and task
 * with it.
 */
package com.app.tanyuan.module.activity.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.base.PictureSelectorConfig
import com.app.tanyuan.entity.home.AreaListEntity
import com.app.tanyuan.entity.mine.BaseDataEntity
import com.app.tanyuan.entity.mine.LabelStateBean
import com.app.tanyuan.event.RefreshUserInfoEvent
import com.app.tanyuan.module.adapter.AddTagViewAdapter
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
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
import kotlinx.android.synthetic.main.activity_base_information.*
import org.greenrobot.eventbus.EventBus

/**
 * Organisation form of a principal: register a new school, claim an unclaimed one, or view/edit
 * one's own (also the application still under review, when no id is given). The tag grid, the tag
 * input dialog and the head upload live in the AddNewSchoolActivity*.kt helpers. It shares the
 * form layout of its read-only twin BaseInformationActivity.
 */
class AddNewSchoolActivity : BaseActivity() {

    companion object {
        /**
         * Extra keys. The FROM_TYPE value below is also sent to the server as "type" on commit.
         */
        val ORGANIZATION_ID = "ORGANIZATION_ID"
        val FROM_TYPE = "FROM_TYPE"
        val fromAddSchool = 0 //新增学校
        val fromClaim = 1 //认领学校
        val fromBaseInfo = 2 //基本资料
        val fromQA = 3 //游客审核中被拦截

        fun startAddNewSchoolActivity(context: Context?, organizationId: String, type: Int) {
            context?.startActivity(Intent(context, AddNewSchoolActivity::class.java)
                    .putExtra(ORGANIZATION_ID, organizationId).putExtra(FROM_TYPE, type))
        }
    }

    val TAG = "AddNewSchoolActivity"
    /**
     * Tags shown in the grid: the server tags come first, followed by any own tags.
     */
    val labelList = mutableListOf<LabelStateBean>()
    /** How many tags came from the server; up to 3 own tags may be added after them. */
    var currentTagCount = 0
    lateinit var gridAdapter: AddTagViewAdapter
    /**
     * Head image sent as faceImg. It is filled from a loaded record or by the upload helper, and
     * an empty value blocks submission.
     */
    var uploadHeadImgPath = ""
    /**
     * Upload in progress. It is cancelled in onDestroy if still running.
     */
    var task: OSSAsyncTask<PutObjectResult>? = null

    private var organizationId = ""
    private var fromType = fromAddSchool
    private var areaId = ""
    private var areaName = ""

    override fun setLayoutId(): Int = R.layout.activity_base_information

    override fun initData() {
        // A missing id becomes an empty string, which loadInfo treats as no id.
        organizationId = intent.getStringExtra(ORGANIZATION_ID) ?: ""
        fromType = intent.getIntExtra(FROM_TYPE, fromAddSchool)
        // The add and claim modes get their own titles. All other values show the basic-info
        // title.
        tv_title.text = when (fromType) {
            fromAddSchool -> "新增学校"
            fromClaim -> "认领学校"
            else -> getString(R.string.base_info)
        }
        iv_back.setOnClickListener { finish() }
        gridAdapter = AddTagViewAdapter(this, labelList)
        grid_tag.adapter = gridAdapter
        grid_tag.onItemClickListener = AddNewSchoolActivityItemClickListener(this)
        // The picked image comes back through onActivityResult.
        iv_upload_head.setOnClickListener { PictureSelectorConfig.initCustomSingleConfig(this, 1, 1) }
        tv_select_city.setOnClickListener { selectCity() }
        // Each organisation type has its own tag set; the chosen tag names are kept.
        rb_kindergarten.setOnClickListener { loadLabels(1, gridAdapter.selectTagList) }
        rb_education.setOnClickListener { loadLabels(2, gridAdapter.selectTagList) }
        btn_commit_organization.setOnClickListener { if (isCheckInput()) commit() }
        status_view.setOnRetryClickListener(object : StatusLayout.IOnRetryClickListener {
            override fun onRetryClick() {
                loadInfo()
            }
        })
        loadInfo()
    }

    /**
     * A given id loads that organisation; no id in the own-info modes loads the pending
     * application of this user; otherwise the form starts empty.
     */
    private fun loadInfo() {
        // Only the add and claim modes without an id skip the fetch and start empty, with the
        // kindergarten tags.
        if (organizationId.isEmpty() && (fromType == fromAddSchool || fromType == fromClaim)) {
            loadLabels(1, emptyList())
            return
        }
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        // A given id always wins. Without one, the user's own principal record is fetched using
        // the stored token and user id.
        val source = if (organizationId.isNotEmpty()) {
            RetrofitHelper.getUserApi().getOrganizationInfo(organizationId)
                    .compose(RxGlobalErrorUtils.handleGlobalError(this)).map { it.data.organizationInfo }
        } else {
            RetrofitHelper.getUserApi().getBaseInfo(SPUtils.getString(MyApplication.getInstance(), "TOKEN"),
                    SPUtils.getString(MyApplication.getInstance(), "USER_ID"), UserUtil.principal_role_type.toInt())
                    .compose(RxGlobalErrorUtils.handleGlobalError(this)).map { it.data.principalInfo }
        }
        // Both branches yield the record setInfo takes, so one subscriber serves both.
        source.subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    status_view.chagePageStatus(StatusLayout.PageState.NORMAL)
                    setInfo(it)
                }, {
                    status_view.setErrorText(it.message)
                    status_view.chagePageStatus(StatusLayout.PageState.ERROR)
                })
    }

    private fun setInfo(info: BaseDataEntity.DataBean.PrincipalInfoBean) {
        // An organizationType other than 1 or 2 leaves both radios unchecked, which isCheckInput
        // rejects. The same holds for nature.
        rb_kindergarten.isChecked = info.organizationType == 1
        rb_education.isChecked = info.organizationType == 2
        rb_public.isChecked = info.nature == 1
        rb_private.isChecked = info.nature == 2
        areaName = info.areaName ?: ""
        tv_select_city.text = areaName
        et_school_address.setText(info.address)
        et_license_name.setText(info.licenseRecordName)
        et_shop_sign_name.setText(info.signName)
        et_contact_people_name.setText(info.contact)
        et_contact_phone.setText(info.phone)
        et_input_school_info.setText(info.introduction)
        // A null faceImg becomes empty, so the head must be uploaded again before submitting.
        uploadHeadImgPath = info.faceImg ?: ""
        GlideUtil.loadImage(this, uploadHeadImgPath, iv_upload_head, R.mipmap.icon_placeholder)
        // Type 2 loads the early-education tags and any other value loads the kindergarten tags.
        // The record's stored names are ticked.
        loadLabels(if (info.organizationType == 2) 2 else 1, CommonUtil.stringToList(info.label))
        // 状态，2-审核中 3-审核通过 4-审核失败 5-审核已过期
        ll_state.visibility = if (info.auditStatus in 2..5 && info.auditStatus != 3) View.VISIBLE else View.GONE
        // Status 2 locks the whole form and status 3 locks the identity fields. Statuses 4 and 5
        // keep the form editable and show the server's topTips.
        when (info.auditStatus) {
            2 -> {
                tv_state_tip.text = getString(R.string.state_audit)
                tv_state_info.text = getString(R.string.state_audit_tip)
                lockFields(true)
            }
            3 -> lockFields(false)
            4, 5 -> {
                tv_state_tip.text = getString(if (info.auditStatus == 4) R.string.state_no_pass_audit else R.string.state_expiration_audit)
                tv_state_info.text = info.topTips
                // A sign name entered by the platform stays fixed.
                if (TextUtils.equals(info.isClientadd, "0")) et_shop_sign_name.isFocusable = false
            }
        }
    }

    /** Approved records lock the identity fields; records under review lock everything. */
    private fun lockFields(all: Boolean) {
        // The radios and the city picker stop taking clicks, and the three identity text fields
        // stop taking focus.
        for (v in arrayOf(rb_kindergarten, rb_education, rb_public, rb_private, tv_select_city)) v.isClickable = false
        for (et in arrayOf(et_school_address, et_license_name, et_shop_sign_name)) et.isFocusable = false
        if (all) {
            // These steps run only for a full lock: contact, phone, introduction, head, tags and
            // the submit button are all disabled or hidden.
            for (et in arrayOf(et_contact_people_name, et_contact_phone, et_input_school_info)) et.isFocusable = false
            iv_upload_head.isClickable = false
            gridAdapter.setClickable(false)
            grid_tag.isEnabled = false
            btn_commit_organization.visibility = View.GONE
        }
    }

    /** Server tags of the type, with the given names ticked; names not among them become own tags. */
    private fun loadLabels(type: Int, selected: List<String>) {
        RetrofitHelper.getUserApi().getOrganizationLabel(type)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A null tag list from the server is treated as empty.
                    val labels = (if (type == 2) it.data.earlyEducationLabel else it.data.kindergartenLabel) ?: emptyList()
                    labelList.clear()
                    // 1 marks a tag as ticked and 2 as not ticked.
                    labels.forEach { label -> label.isChecked = if (selected.contains(label.labelName)) 1 else 2 }
                    labelList.addAll(labels)
                    // For example, with selected [A, X] and server tags [A, B], the list becomes A
                    // ticked, B unticked, then X as an own tag, and currentTagCount is 2.
                    currentTagCount = labelList.size
                    selected.filter { name -> labels.none { it.labelName == name } }
                            .forEach { name -> labelList.add(LabelStateBean().apply { labelName = name; isChecked = 1 }) }
                    // The add cell shows only while fewer than 3 own tags exist.
                    gridAdapter.isShowAddView(labelList.size - currentTagCount < 3)
                    gridAdapter.notifyDataSetChanged()
                }, {})
    }

    /** Pick a city, then one of its districts. */
    private fun selectCity() {
        RetrofitHelper.getUserApi().getCityList()
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A null city list shows an empty picker.
                    val cities: List<AreaListEntity.DataBean.AreaListBean> = it.data.cityList ?: emptyList()
                    MaterialDialog.Builder(this).title("选择城市").items(cities.map { city -> city.name })
                            .itemsCallback { _, _, position, _ ->
                                val city = cities[position]
                                val districts = city.children ?: emptyList()
                                // A city without districts is taken as it is. Otherwise the stored
                                // name is the city name followed directly by the district name.
                                if (districts.isEmpty()) {
                                    setArea(city.aid, city.name)
                                } else {
                                    MaterialDialog.Builder(this).title(city.name).items(districts.map { d -> d.name })
                                            .itemsCallback { _, _, i, _ -> setArea(districts[i].aid, city.name + districts[i].name) }
                                            .show()
                                }
                            }.show()
                }, {})
    }

    private fun setArea(id: String, name: String) {
        // areaId is set only here, by the picker. A loaded record fills areaName alone.
        areaId = id
        areaName = name
        tv_select_city.text = name
    }

    private fun isCheckInput(): Boolean {
        // Checks run in order, and only the first failure is shown. Introduction and tags are not
        // required.
        val tip = when {
            !rb_kindergarten.isChecked && !rb_education.isChecked -> "请选择机构类型"
            !rb_public.isChecked && !rb_private.isChecked -> "请选择机构性质"
            areaName.isEmpty() -> "请选择所在城市"
            isBlank(et_school_address) -> "请输入详细地址"
            isBlank(et_license_name) -> "请输入执照备案名称"
            isBlank(et_shop_sign_name) -> "请输入招牌名称"
            isBlank(et_contact_people_name) -> "请输入联系人"
            isBlank(et_contact_phone) -> "请输入联系电话"
            uploadHeadImgPath.isEmpty() -> "请上传头像"
            else -> return true
        }
        CommonUtil.toast(this, tip)
        return false
    }

    /**
     * Text made only of whitespace counts as blank.
     */
    private fun isBlank(et: EditText) = et.text.trim().isEmpty()

    private fun commit() {
        showLoading()
        val map = HashMap<String, String>()
        map["userId"] = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        map["organizationId"] = organizationId
        // The screen mode is sent as the request type: add 0, claim 1, base info 2, review
        // intercept 3.
        map["type"] = fromType.toString()
        map["organizationType"] = if (rb_kindergarten.isChecked) "1" else "2"
        map["nature"] = if (rb_public.isChecked) "1" else "2"
        map["areaId"] = areaId
        map["areaName"] = areaName
        map["address"] = et_school_address.text.trim().toString()
        map["licenseRecordName"] = et_license_name.text.trim().toString()
        map["signName"] = et_shop_sign_name.text.trim().toString()
        map["contact"] = et_contact_people_name.text.trim().toString()
        map["phone"] = et_contact_phone.text.trim().toString()
        map["introduction"] = et_input_school_info.text.trim().toString()
        map["faceImg"] = uploadHeadImgPath
        // The ticked tag names, server tags and own tags alike, are joined into one string.
        map["label"] = CommonUtil.listToString(gridAdapter.selectTagList)
        RetrofitHelper.getUserApi().saveOrganizationInfo(map)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { hideLoading() }
                .subscribe({
                    CommonUtil.toast(this, "提交成功")
                    // The main screen re-reads the user (audit flag, organisation) after a save.
                    EventBus.getDefault().post(RefreshUserInfoEvent())
                    finish()
                }, {})
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker's own result is handled. A cancelled pick changes nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            // Only a compressed first image is uploaded. A result that is not compressed is
            // ignored without any message.
            if (selectList.size > 0 && selectList[0].isCompressed) {
                showLoading()
                // The upload runs off the main thread, and the helper gets the activity to report
                // back through.
                Thread(AddNewSchoolActivityUploadRunnable(this, selectList[0].compressPath)).start()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the picker's cached files.
        PictureFileUtils.deleteCacheDirFile(this)
        // Stops an upload that is still pending, so it cannot report back to a destroyed screen.
        if (task != null && !task!!.isCompleted) task!!.cancel()
    }
}
