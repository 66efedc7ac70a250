/*
 * Lets a parent enter a nickname, a head image, a family role and up to three baby cards, then
 * posts them all as one JSON body and returns to the main screen. When the page is opened from the
 * profile page, it first fetches the saved info and fills the form through setParentInfo, which
 * builds one card per saved baby with createBabyInfoView. Each card writes its edits straight into
 * its own BabyInfo, which is also held in babyInfoList, so that list is what isCheckInput checks
 * and what commitParentInfo sends. Head images go through a shared pair of targets: selectHead
 * records which view and which baby to update, uploadImgToOss uploads the picked file, and
 * showSelectHead writes the returned address into the recorded target.
 */
package com.app.tanyuan.module.activity.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.qqtheme.framework.picker.DatePicker
import cn.qqtheme.framework.picker.NumberPicker
import cn.qqtheme.framework.picker.OptionPicker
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
import com.app.tanyuan.entity.BabyInfo
import com.app.tanyuan.entity.ParentInfoRequest
import com.app.tanyuan.entity.mine.BaseDataEntity
import com.app.tanyuan.event.RefreshUserInfoEvent
import com.app.tanyuan.module.activity.main.MainActivity
import com.app.tanyuan.module.dialog.CancelOrOkDialog
import com.app.tanyuan.module.widget.FixedCursorEditText
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.network.UploadImgHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.GlideUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.tools.PictureFileUtils
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus

/**
 * 家长填写基本信息页面
 */
class ParentInputInfoActivity : BaseActivity() {

    private val TAG = "ParentInputInfoActivity"

    /**
     * Set by selectHead and read by showSelectHead when an upload finishes. It is either the
     * parent's head view or the head view of one card.
     */
    private var targetImageView: ImageView? = null //有效选中的头像
    /**
     * Holds one BabyInfo per card on screen, in the order the cards were built. That order becomes
     * each baby's sort value when the input is checked.
     */
    private var babyInfoList = ArrayList<BabyInfo>()   //宝宝集合
    /**
     * Starts empty. It is filled by setParentInfo in edit mode or by a finished parent head
     * upload, and it is sent as faceImg.
     */
    private var parentHeadImgPath = ""  //家长头像地址
    /**
     * A 1-based index into R.array.family_status. It stays null until the parent picks a role or
     * one is loaded; while it is null, the request keeps its own default.
     */
    private var parentsIdentity: Int? = null //选中的身份
    /**
     * Read from the FROM_TYPE extra in initData. Any value other than 0 makes the page load the
     * saved data.
     */
    private var fromType = 0 //0 选择身份进来 1 我的信息点进来
    private var babyId = ""
    /**
     * Null while the parent's own head is being picked, so showSelectHead writes to
     * parentHeadImgPath instead of to a baby.
     */
    private var targetBabyInfo: BabyInfo? = null //当前选中的宝宝信息（头像选中宝宝头像使用，被选中的宝宝信息）

    companion object {
        val FROM_TYPE = "FROM_TYPE"
        val fromSelectIdentityType = 0 //选择身份进来
        val fromBaseInfoType = 1 //在我的页面信息进来

        /**
         * Starts the page with the given entry type stored under FROM_TYPE. Pass
         * fromSelectIdentityType or fromBaseInfoType.
         */
        fun startParentInputInfoActivity(context: Context, type: Int) {
            val intent = Intent(context, ParentInputInfoActivity::class.java)
            intent.putExtra(FROM_TYPE, type)
            context.startActivity(intent)
        }
    }

    override fun initData() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = getString(R.string.base_info)

        val back = findViewById<ImageView>(R.id.iv_back)
        back.setOnClickListener {
            finish()
        }
        // A missing extra counts as arriving from identity selection, so the form starts empty.
        fromType = intent.getIntExtra(FROM_TYPE, fromSelectIdentityType)

        // Listeners are set before loading starts, so the form responds while the saved data is
        // still on its way.
        listener()

        if (fromType != fromSelectIdentityType) {
            //说明是编辑状态
            loadParentInfo()
        }
    }

    /**
     * 创建宝宝信息
     */
    private fun createBabyInfoView(babyInfo: BabyInfo): View {
        // ll_baby_info is passed only for layout params. With attachToRoot false, the caller must
        // add the card itself.
        val inflate = LayoutInflater.from(this)
            .inflate(R.layout.layout_add_baby1_info, findViewById(R.id.ll_baby_info), false)

        // The BabyInfo is added here rather than by the caller, so every card built, whether new
        // or loaded, is part of what gets validated and sent.
        babyInfoList.add(babyInfo)

        val etName = inflate.findViewById<EditText>(R.id.et_baby1_name)
        val deleteBabyInfo = inflate.findViewById<ImageView>(R.id.iv_delete_baby1_info)
        val etMilkName = inflate.findViewById<FixedCursorEditText>(R.id.et_baby1_nick_name)
        val selectBabyHead = inflate.findViewById<RelativeLayout>(R.id.rl_select_baby1_head)
        val ivBabyHead = inflate.findViewById<ImageView>(R.id.iv_baby1_head)
        val selectSex = inflate.findViewById<RelativeLayout>(R.id.rl_select_baby1_sex)
        val tvSetSex = inflate.findViewById<TextView>(R.id.tv_baby1_sex)
        val selectBirthday = inflate.findViewById<RelativeLayout>(R.id.rl_select_baby1_birthday)
        val tvBirthday = inflate.findViewById<TextView>(R.id.tv_baby1_birthday)
        val selectBabyHeight = inflate.findViewById<RelativeLayout>(R.id.rl_select_baby1_height)
        val tvBabyHeight = inflate.findViewById<TextView>(R.id.tv_baby1_height)
        val selectBabyWeight = inflate.findViewById<RelativeLayout>(R.id.rl_select_baby1_weight)
        val tvBabyWeight = inflate.findViewById<TextView>(R.id.tv_baby1_weight)

        if (babyInfo.babyName != null) {
            etName.setText(babyInfo.babyName)
        }
        if (babyInfo.babyMilkName != null) {
            etMilkName.setText(babyInfo.babyMilkName)
        }
        if (babyInfo.babyFaceImg != null) {
            GlideUtil.loadCircleImage(this, babyInfo.babyFaceImg, ivBabyHead, R.mipmap.tx)
        }
        // "0" means no sex was chosen. Stored values are 1-based, so "2" shows sex[1].
        if (babyInfo.babySex != null && !TextUtils.equals(
                babyInfo.babySex,
                "0"
            )
        ) {
            val sex = resources.getStringArray(R.array.sex)
            tvSetSex.text = sex[babyInfo.babySex.toInt() - 1]
        }
        if (babyInfo.babyBirthday != null) {
            tvBirthday.text = babyInfo.babyBirthday
        }
        // A height of "0.0" and a weight of "0" count as not set and leave the placeholder text in
        // place.
        if (babyInfo.babyHeight != null && !TextUtils.equals(
                babyInfo.babyHeight,
                "0.0"
            )
        ) {
            tvBabyHeight.text = "${babyInfo.babyHeight}cm"
        }
        if (babyInfo.babyWeight != null && !TextUtils.equals(
                babyInfo.babyWeight,
                "0"
            )
        ) {
            tvBabyWeight.text = "${babyInfo.babyWeight}kg"
        }
        deleteBabyInfo.setOnClickListener {
            val cancelOrOkDialog = CancelOrOkDialog(this, getString(R.string.sure_delete_baby_card))
            cancelOrOkDialog.setOnOKClickListener(object : CancelOrOkDialog.IClickListener {
                override fun onOkClickListener() {
                    // Both the view and its BabyInfo are removed, so the list keeps matching the
                    // cards on screen.
                    findViewById<LinearLayout>(R.id.ll_baby_info).removeView(inflate)
                    babyInfoList.remove(babyInfo)
                    // After a removal, fewer than three cards remain, so adding is allowed again.
                    // For example, three cards minus one leaves two, and the add button comes
                    // back.
                    if (findViewById<LinearLayout>(R.id.ll_baby_info).childCount < 3) {
                        findViewById<TextView>(R.id.tv_add_baby).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_add_baby_tip).visibility = View.GONE
                    }
                }
            })
            cancelOrOkDialog.show()
        }

        etName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // An empty text is written back too, so clearing the field fails the name check.
                babyInfo.babyName = s?.toString()
            }
        })
        etMilkName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // As with the name, an empty nickname is written back and fails its check.
                babyInfo.babyMilkName = s?.toString()
            }

        })
        // Each picker gets this card's text view and this card's BabyInfo, so a choice lands on
        // the right baby.
        selectBabyHead.setOnClickListener {
            selectHead(ivBabyHead, babyInfo)
        }
        selectSex.setOnClickListener {
            selectBabySex(tvSetSex, babyInfo)
        }
        selectBirthday.setOnClickListener {
            selectBabyBirthday(tvBirthday, babyInfo)
        }
        selectBabyHeight.setOnClickListener {
            selectBabyHeight(tvBabyHeight, babyInfo)
        }
        selectBabyWeight.setOnClickListener {
            selectBabyWeight(tvBabyWeight, babyInfo)
        }
        return inflate
    }


    /**
     * 监听
     */
    private fun listener() {
        findViewById<TextView>(R.id.tv_add_baby).setOnClickListener {
            //添加宝宝信息，最多三个
            findViewById<LinearLayout>(R.id.ll_baby_info).addView(createBabyInfoView(BabyInfo()))

            // Checked right after the add. The third card hides the add button and shows the limit
            // tip.
            if (findViewById<LinearLayout>(R.id.ll_baby_info).childCount == 3) {
                //隐藏添加按钮
                findViewById<TextView>(R.id.tv_add_baby).visibility = View.GONE
                findViewById<TextView>(R.id.tv_add_baby_tip).visibility = View.VISIBLE
            }
        }

        findViewById<RelativeLayout>(R.id.rl_select_parent_head).setOnClickListener {
            // Passing null as the baby marks this as the parent's head for showSelectHead.
            selectHead(findViewById(R.id.iv_parent_head), null)
        }

        findViewById<RelativeLayout>(R.id.rl_select_parent_family_status).setOnClickListener {
            //选择身份
            selectParentIdentity(findViewById(R.id.tv_parent_family_status))
        }

        findViewById<Button>(R.id.btn_parent_info_save).setOnClickListener {
            // Nothing is sent unless every check passes.
            if (isCheckInput()) {
                //保存数据
                commitParentInfo()
            }
        }
    }

    /**
     * 校验输入
     */
    private fun isCheckInput(): Boolean {
        // Of the parent's fields, only the nickname is checked. The head image and the identity
        // may be left empty.
        val parentName = findViewById<FixedCursorEditText>(R.id.et_parent_nickname).text
        if (parentName.trim().isEmpty()) {
            CommonUtil.toast(this, "请输入昵称")
            return false
        }

        // Cards are checked in list order. The first missing field stops the check with its own
        // toast, so only one message shows at a time.
        for (index in 0 until babyInfoList.size) {
            Log.e(TAG, "第${index}个:${babyInfoList[index]}")
            // Each baby's sort is its list position as a string: "0", "1", "2". It is assigned
            // even for cards before a failing one, and every save attempt rewrites it.
            babyInfoList[index].sort = index.toString()
            if (babyInfoList[index].babyName.isNullOrEmpty()) {
                CommonUtil.toast(this, "请输入宝宝姓名")
                return false
            }
            if (babyInfoList[index].babyMilkName.isNullOrEmpty()) {
                CommonUtil.toast(this, "请输入宝宝乳名")
                return false
            }
            if (babyInfoList[index].babyFaceImg.isNullOrEmpty()) {
                CommonUtil.toast(this, "请选择宝宝头像")
                return false
            }
        }
        return true
    }

    /**
     * 提交保存
     */
    private fun commitParentInfo() {
        showLoading()
        // Built fresh on each save from the current fields. babyList refers to the same list that
        // the cards edit.
        val parentInfoRequest = ParentInfoRequest()
        parentInfoRequest.userId =
            SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        parentInfoRequest.faceImg = parentHeadImgPath
        parentInfoRequest.nick =
            findViewById<FixedCursorEditText>(R.id.et_parent_nickname).text.trim().toString()
        if (parentsIdentity != null) {
            parentInfoRequest.parentsIdentity = parentsIdentity as Int
        }

        parentInfoRequest.babyList = babyInfoList

        // The request is serialized to JSON and sent as the raw body with a UTF-8 JSON content
        // type.
        val json = Gson().toJson(parentInfoRequest)
        val requestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)
        Log.e(TAG, "json:$json")

        // The call runs on an IO thread and is dropped when the activity is destroyed. Errors pass
        // through the global handler before results reach the main thread.
        RetrofitHelper.getUserApi().saveParentInfo(requestBody)
            .subscribeOn(Schedulers.io())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .compose(RxGlobalErrorUtils.handleGlobalError(this))
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                // doFinally hides the loading view after success, after error and after disposal
                // alike.
                hideLoading()
            }
            .subscribe({
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and removes the
                // activities above it. The event then asks listeners to refresh the user info
                // before this page closes.
                val intent = Intent(this, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent)
                EventBus.getDefault().post(RefreshUserInfoEvent())
                finish()
            }, {})
    }

    /**
     * 头像选择
     */
    private fun selectHead(iv: ImageView, babyInfo: BabyInfo?) {
        // Both targets are overwritten on every call, so an upload that finishes later writes to
        // the head chosen most recently.
        targetImageView = iv
        targetBabyInfo = babyInfo
        // The chosen image comes back in onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelectorConfig.initCustomSingleConfig(this, 1, 1)
    }

    /**
     * 头像选择
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // 图片选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Only the first picked item is used, and only if it is compressed; its
                    // compressed file is what gets uploaded. An uncompressed pick changes nothing.
                    if (selectList.size > 0) {
                        val localMedia = selectList[0]
                        if (localMedia.isCompressed) {
                            val compressPath = localMedia.compressPath
                            uploadImgToOss(compressPath)
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据用户id获取信息
     */
    private fun loadParentInfo() {
        // The page shows the loading state until the request returns. On error it switches to the
        // error state instead of showing the form.
        findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.LOADING)
        // The token, user id and role type come from shared preferences. ROLE_TYPE must hold a
        // number for toInt to succeed.
        val token = SPUtils.getString(MyApplication.getInstance(), "TOKEN")
        val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        val roleType = SPUtils.getString(MyApplication.getInstance(), "ROLE_TYPE")
            .toInt()

        RetrofitHelper.getUserApi().getBaseInfo(token, userId, roleType).subscribeOn(Schedulers.io())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .compose(RxGlobalErrorUtils.handleGlobalError(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.NORMAL)
                // Only the parentInfo part of the response is used to fill the form.
                val parentInfo = it.data.parentInfo
                setParentInfo(parentInfo)
            }, {
                Log.e(TAG, it.message)
                Log.e(TAG, it.localizedMessage)
                findViewById<StatusLayout>(R.id.status_view).chagePageStatus(StatusLayout.PageState.ERROR)
            })
    }

    /**
     * 设置数据
     */
    private fun setParentInfo(parentInfo: BaseDataEntity.DataBean.ParentInfoBean) {
        GlideUtil.loadCircleImage(
            this,
            parentInfo.faceImg,
            findViewById(R.id.iv_parent_head),
            R.mipmap.tx
        )
        // Keeping the loaded address means a save without a new pick resends the current head
        // image.
        parentHeadImgPath = parentInfo.faceImg
        findViewById<FixedCursorEditText>(R.id.et_parent_nickname).setText(parentInfo.nick)

        // 0 means no identity. Any other value is 1-based: for example, 2 shows family_status[1]
        // and is kept for saving.
        if (parentInfo.parentsIdentity != 0) {
            findViewById<TextView>(R.id.tv_parent_family_status).text =
                resources.getStringArray(R.array.family_status)[parentInfo.parentsIdentity - 1]
            this.parentsIdentity = parentInfo.parentsIdentity
        }

        // Each saved baby gets its own card, which also puts that baby into babyInfoList.
        for (baby in parentInfo.babyList) {
            findViewById<LinearLayout>(R.id.ll_baby_info).addView(createBabyInfoView(baby))
        }
        // The same three-card limit as in listener() applies to the saved babies.
        if (findViewById<LinearLayout>(R.id.ll_baby_info).childCount >= 3) {
            findViewById<TextView>(R.id.tv_add_baby).visibility = View.GONE
            findViewById<TextView>(R.id.tv_add_baby_tip).visibility = View.VISIBLE
        }
    }

    /**
     * 上传图片
     */
    var task: OSSAsyncTask<PutObjectResult>? = null
    /**
     * Shows loading until one of the two callbacks hides it. The uploaded file's address is handed
     * to showSelectHead.
     */
    private fun uploadImgToOss(localPath: String) {
        showLoading()
        // The upload is started from a new thread, and its callbacks may run off the main thread.
        // Both callbacks therefore hand UI work to runOnUiThread.
        Thread {
            // Kept in task so that onDestroy can cancel an upload that is still running.
            task = UploadImgHelper.getOSSClient().asyncPutObject(
                UploadImgHelper.putHeadImgRequest(localPath),
                object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                    override fun onSuccess(
                        request: PutObjectRequest?,
                        result: PutObjectResult?
                    ) {
                        if (request != null) {
                            Log.e("uploadImgToOss", "objectKey:${request.objectKey}")
                            // The public address is a fixed base followed by the uploaded object's
                            // key.
                            val uploadHeadImgPath =
                                "http://oss-bucket.example/" + request.objectKey
                            Log.e(
                                "uploadImgToOss",
                                "uploadHeadImgPath:$uploadHeadImgPath"
                            )
                            Log.e(
                                "uploadImgToOss",
                                "isMainThread:+${Looper.myLooper() == Looper.getMainLooper()}"
                            )
                            runOnUiThread {
                                hideLoading()

                                showSelectHead(uploadHeadImgPath)
                            }
                        }
                    }

                    override fun onFailure(
                        request: PutObjectRequest?,
                        clientException: ClientException?,
                        serviceException: ServiceException?
                    ) {
                        runOnUiThread {
                            hideLoading()

                            // A client exception is shown as a network problem. Only otherwise is
                            // the generic upload failure shown.
                            if (clientException != null) {
                                CommonUtil.toast(this@ParentInputInfoActivity, "网络异常")
                                return@runOnUiThread
                            }
                            CommonUtil.toast(this@ParentInputInfoActivity, "图片上传失败")
                        }

                    }
                })
        }.start()
    }

    /**
     * 显示选择的头像
     */
    fun showSelectHead(path: String) {
        // Picks the target set by the last selectHead call: a card's BabyInfo, or the parent's
        // head path when no baby was given.
        if (targetBabyInfo != null) {
            targetBabyInfo!!.babyFaceImg = path
        } else {
            parentHeadImgPath = path
        }
        // The view is loaded from the uploaded address, not from the local file.
        targetImageView?.let { GlideUtil.loadCircleImage(this, path, it, R.mipmap.tx) }
    }

    //--------------------------------------------------选择数据弹窗------------------------------------------

    /**
     * 选择身份
     */
    private fun selectParentIdentity(view: TextView) {
        // The options come from R.array.family_status, the same array setParentInfo reads by
        // index.
        val optionPicker = OptionPicker(this, resources.getStringArray(R.array.family_status))
        optionPicker.setTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        optionPicker.setTopLineColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        optionPicker.setDividerColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        optionPicker.setSubmitTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        optionPicker.setCancelTextColor(ContextCompat.getColor(this, R.color.color_B2A5A4))
        optionPicker.setLabelTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        optionPicker.setOnOptionPickListener(object : OptionPicker.OnOptionPickListener {
            override fun onOptionPicked(index: Int, item: String?) {
                if (item != null) {
                    view.text = item
                    view.setTextColor(ContextCompat.getColor(this@ParentInputInfoActivity, R.color.color_2D1F1D))
                    // Stored 1-based to match setParentInfo, so the first option gives 1.
                    parentsIdentity = index + 1
                }
            }
        })
        optionPicker.show()
    }

    /**
     * 选择宝宝性别
     */
    private fun selectBabySex(view: TextView, babyInfo: BabyInfo) {
        val operPicker = OptionPicker(this, resources.getStringArray(R.array.sex))
        operPicker.setTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        operPicker.setTopLineColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        operPicker.setDividerColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        operPicker.setSubmitTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        operPicker.setCancelTextColor(ContextCompat.getColor(this, R.color.color_B2A5A4))
        operPicker.setLabelTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        operPicker.setOnOptionPickListener(object : OptionPicker.OnOptionPickListener {
            override fun onOptionPicked(index: Int, item: String?) {
                if (item != null) {
                    Log.e(TAG, "selectBabySex index:$index")
                    view.text = item
                    view.setTextColor(ContextCompat.getColor(this@ParentInputInfoActivity, R.color.color_2D1F1D))
                    // Stored as a 1-based string, so the first option gives "1".
                    // createBabyInfoView treats "0" as unset.
                    babyInfo.babySex = (index + 1).toString()
                }
            }
        })
        operPicker.show()
    }

    /**
     * 选择宝宝生日
     */
    private fun selectBabyBirthday(view: TextView, babyInfo: BabyInfo) {
        val calendar = Calendar.getInstance()
        val datePicker = DatePicker(this)
        // The range runs from January 1 eight years back up to today, and the picker opens on
        // today.
        datePicker.setRangeStart(calendar.get(Calendar.YEAR) - 8, 1, 1)
        datePicker.setRangeEnd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
        datePicker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
        datePicker.setTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        datePicker.setTopLineColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        datePicker.setDividerColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        datePicker.setSubmitTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        datePicker.setCancelTextColor(ContextCompat.getColor(this, R.color.color_B2A5A4))
        datePicker.setLabelTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        datePicker.setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener() {
            override fun onDatePicked(year: String?, month: String?, day: String?) {
                if (year != null && month != null && day != null) {
                    // The parts are joined with dashes as the picker gives them: "2021", "06",
                    // "15" gives "2021-06-15". The same string is shown and stored.
                    val birthday = "$year-$month-$day"
                    view.text = birthday
                    view.setTextColor(ContextCompat.getColor(this@ParentInputInfoActivity, R.color.color_2D1F1D))
                    babyInfo.babyBirthday = birthday
                }
            }
        })
        datePicker.show()
    }

    /**
     * 选择宝宝身高
     */
    private fun selectBabyHeight(view: TextView, babyInfo: BabyInfo) {
        val numberPicker = NumberPicker(this)
        // Whole centimetres from 40 to 150 in steps of 1, opening on 95.
        numberPicker.setRange(40, 150, 1)
        numberPicker.setSelectedItem(95)
        numberPicker.setTitleText(getString(R.string.cm))
        numberPicker.setTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        numberPicker.setTopLineColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        numberPicker.setDividerColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        numberPicker.setSubmitTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        numberPicker.setTitleTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        numberPicker.setCancelTextColor(ContextCompat.getColor(this, R.color.color_B2A5A4))
        numberPicker.setLabelTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        numberPicker.setOnNumberPickListener(object : NumberPicker.OnNumberPickListener {
            override fun onNumberPicked(index: Int, item: Number?) {
                if (item != null) {
                    view.text = "${item}cm"
                    view.setTextColor(ContextCompat.getColor(this@ParentInputInfoActivity, R.color.color_2D1F1D))
                    // Only the number is stored, and the unit goes on the label: 95 shows "95cm"
                    // and stores "95".
                    babyInfo.babyHeight = "${item}"
                }
            }
        })
        numberPicker.show()
    }

    /**
     * 选择宝宝体重
     */
    private fun selectBabyWeight(view: TextView, babyInfo: BabyInfo) {
        val numberPicker = NumberPicker(this)
        // Whole kilograms from 2 to 45, opening on 20. The value is stored without the unit, as
        // with height.
        numberPicker.setRange(2, 45, 1)
        numberPicker.setSelectedItem(20)
        numberPicker.setTitleText(getString(R.string.kg))
        numberPicker.setUseWeight(true)
        numberPicker.setTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        numberPicker.setTopLineColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        numberPicker.setDividerColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        numberPicker.setSubmitTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        numberPicker.setTitleTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        numberPicker.setCancelTextColor(ContextCompat.getColor(this, R.color.color_B2A5A4))
        numberPicker.setLabelTextColor(ContextCompat.getColor(this, R.color.color_FF6F00))
        numberPicker.setOnNumberPickListener(object : NumberPicker.OnNumberPickListener {
            override fun onNumberPicked(index: Int, item: Number?) {
                if (item != null) {
                    view.text = "${item}kg"
                    view.setTextColor(ContextCompat.getColor(this@ParentInputInfoActivity, R.color.color_2D1F1D))
                    babyInfo.babyWeight = "${item}"
                }
            }
        })
        numberPicker.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the picture library's cache directory and cancels the head upload if it has not
        // completed.
        PictureFileUtils.deleteCacheDirFile(this)
        if (task != null && !task!!.isCompleted) {
            task!!.cancel()
        }
    }

    /**
     * The layout that holds every view this class looks up by id.
     */
    override fun setLayoutId(): Int {
        return R.layout.activity_parent_input_info
    }
}
