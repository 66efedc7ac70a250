/*
 * Shows an organization's base information and locks its input controls according to the audit
 * status the server returns. initData reads the launch extra, wires the back button and the tag
 * grid, then calls loadorganizationInfo. That method reads the token, user id and role type from
 * SPUtils and requests the base info on an IO thread, tied to the activity lifecycle. On the main
 * thread, a success fills the form through setPrincipalInfo, which calls setAllUnEableClick or
 * setPartUnEableClick to freeze fields. status_view moves from LOADING to NORMAL, EMPTY or ERROR
 * depending on the outcome.
 */
package com.app.tanyuan.module.activity.mine

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.entity.mine.BaseDataEntity
import com.app.tanyuan.entity.mine.LabelStateBean
import com.app.tanyuan.module.adapter.AddTagViewAdapter
import com.app.tanyuan.module.widget.StatusLayout
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.GlideUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_base_information.*

/**
 * @描述 查看基本信息页面
 * @额外信息: 未使用
 */
@Deprecated("未使用")
class BaseInformationActivity : BaseActivity() {

    // Audit status passed in by startBaseInformationActivity; it falls back to 0 when the extra is
    // absent.
    private var auditState: Int = 0

    // Assigned in initData before loadorganizationInfo runs, so setAllUnEableClick can call
    // setClickable on it without hitting an uninitialized lateinit.
    private lateinit var gridAdapter: AddTagViewAdapter

    // The same list instance is handed to the tag grid adapter; nothing in this class adds to it.
    private val labelList = mutableListOf<LabelStateBean>()
    private var headImgPath = ""

    override fun setLayoutId(): Int {
        return R.layout.activity_base_information
    }

    override fun initData() {
        auditState = intent.getIntExtra(AUDIT_STATE, 0)
        tv_title.text = getString(R.string.base_info)
        iv_back.setOnClickListener {
            this@BaseInformationActivity.finish()
        }
        // The adapter must be attached before the request starts, because the success path may
        // disable its clicks.
        gridAdapter = AddTagViewAdapter(this, labelList)
        grid_tag.adapter = gridAdapter

        loadorganizationInfo()
        btn_commit_organization.setOnClickListener { }
    }

    private fun loadorganizationInfo() {
        // LOADING is set before the request so the page shows a loading state until one of the
        // callbacks replaces it.
        status_view.chagePageStatus(StatusLayout.PageState.LOADING)
        val token = SPUtils.getString(MyApplication.getInstance(), "TOKEN")
        val userId = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        // The stored role type must be a decimal integer string, since it is converted with
        // toInt() before the call.
        val roleType = SPUtils.getString(MyApplication.getInstance(), "ROLE_TYPE")
        val userApi = RetrofitHelper.getUserApi()
        // bindUntilEvent(DESTROY) disposes the stream when the activity is destroyed, so no
        // callback touches views afterwards; observeOn keeps every view update on the main thread.
        userApi.getBaseInfo(token, userId, roleType.toInt())
                .subscribeOn(Schedulers.io()).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxGlobalErrorUtils.handleGlobalError(this@BaseInformationActivity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ it ->
                    if (it.code == 200) {
                        // Only code 200 counts as success; any other code shows the EMPTY page and
                        // toasts the server message.
                        status_view.chagePageStatus(StatusLayout.PageState.NORMAL)

                        setPrincipalInfo(it.data.principalInfo)
                    } else {
                        status_view.chagePageStatus(StatusLayout.PageState.EMPTY)
                        CommonUtil.toast(this@BaseInformationActivity, it.message)
                    }

                }, {

                    // Errors from the request land here and switch to the ERROR page without a
                    // toast.
                    status_view.chagePageStatus(StatusLayout.PageState.ERROR)

                })
    }

    private fun setPrincipalInfo(infoData: BaseDataEntity.DataBean.PrincipalInfoBean) {
        // The banner is shown first; status 3 hides it again, while any status outside 2–5 leaves
        // it visible with the layout's own text.
        ll_state.visibility = View.VISIBLE
        when (infoData.auditStatus) {
        //                状态，2-审核中 3-审核通过 4-审核失败 5-审核已过期
            2 -> {
                tv_state_tip.text = getString(R.string.state_audit)
                tv_state_info.text = getString(R.string.state_audit_tip)
                //审核中
                setAllUnEableClick()

            }
            3 -> {
                if (ll_state.visibility == View.VISIBLE) {
                    ll_state.visibility = View.GONE
                }
                // After approval, the type, nature, city, address, license name and sign name are
                // frozen, but the contact, phone, introduction, tags and head image stay editable.
                setPartUnEableClick()

            }
            4 -> {
                tv_state_tip.text = getString(R.string.state_no_pass_audit)
                tv_state_info.text = infoData.topTips
                // TextUtils.equals is null-safe: a null isClientadd does not equal "0", so the
                // sign name stays focusable.
                if (TextUtils.equals(infoData.isClientadd, "0")) {
                    et_shop_sign_name.isFocusable = false
                }
            }
            5 -> {
                tv_state_tip.text = getString(R.string.state_expiration_audit)
                tv_state_info.text = infoData.topTips
                if (TextUtils.equals(infoData.isClientadd, "0")) {
                    et_shop_sign_name.isFocusable = false
                }
            }
        }

        // Only 1 and 2 are mapped; any other type leaves both radio buttons as the layout set
        // them.
        when (infoData.organizationType) {
            1 -> {
                rb_kindergarten.isChecked = true
                rb_education.isChecked = false
            }
            2 -> {
                rb_kindergarten.isChecked = false
                rb_education.isChecked = true
            }
        }

        // 1 selects public and 2 selects private; other values change nothing.
        when (infoData.nature) {
            1 -> {
                rb_public.isChecked = true
                rb_private.isChecked = false
            }
            2 -> {
                rb_public.isChecked = false
                rb_private.isChecked = true
            }
        }

        tv_select_city.text = infoData.areaName

        et_school_address.setText(infoData.address)
        et_license_name.setText(infoData.licenseRecordName)
        et_shop_sign_name.setText(infoData.signName)
        et_contact_people_name.setText(infoData.contact)
        et_contact_phone.setText(infoData.phone)
        et_input_school_info.setText(infoData.introduction)

        GlideUtil.loadImage(this, infoData.faceImg, iv_upload_head)

    }

    private fun setAllUnEableClick() {
        // setCompoundDrawables draws nothing unless bounds are set, hence the explicit
        // minimum-size bounds. One drawable instance is shared by all four radio buttons.
        val endDrawable = ContextCompat.getDrawable(this, R.drawable.rb_info_state_normal)
        endDrawable?.setBounds(0, 0, endDrawable.minimumWidth, endDrawable.minimumHeight)
        rb_kindergarten.setCompoundDrawables(endDrawable, null, null, null)
        rb_kindergarten.isClickable = false
        rb_education.setCompoundDrawables(endDrawable, null, null, null)
        rb_education.isClickable = false
        rb_private.setCompoundDrawables(endDrawable, null, null, null)
        rb_private.isClickable = false
        rb_public.setCompoundDrawables(endDrawable, null, null, null)
        rb_public.isClickable = false
        tv_select_city.isClickable = false
        et_school_address.isFocusable = false
        et_license_name.isFocusable = false
        et_contact_people_name.isFocusable = false
        et_contact_phone.isFocusable = false
        // Stops the tag grid from reacting to taps while the record is under audit.
        gridAdapter.setClickable(false)

        et_input_school_info.isFocusable = false
        iv_upload_head.isClickable = false
//      不展示
        btn_commit_organization.visibility = View.INVISIBLE
        et_shop_sign_name.isFocusable = false

    }

    private fun setPartUnEableClick() {
        val endDrawable = ContextCompat.getDrawable(this, R.drawable.rb_info_state_normal)
        endDrawable?.setBounds(0, 0, endDrawable.minimumWidth, endDrawable.minimumHeight)
        rb_kindergarten.setCompoundDrawables(endDrawable, null, null, null)
        rb_kindergarten.isClickable = false
        rb_education.setCompoundDrawables(endDrawable, null, null, null)
        rb_education.isClickable = false
        rb_private.setCompoundDrawables(endDrawable, null, null, null)
        rb_private.isClickable = false
        rb_public.setCompoundDrawables(endDrawable, null, null, null)
        rb_public.isClickable = false
        tv_select_city.isClickable = false
        et_school_address.isFocusable = false
        et_license_name.isFocusable = false
        et_shop_sign_name.isFocusable = false


    }

    companion object {

        /**
         * Extra key shared by the starter and initData, so both sides read and write the same
         * entry.
         */
        val AUDIT_STATE = "AUDIT_STATE"
        /**
         * @param [type] 审核状态
         *
         */
        fun startBaseInformationActivity(context: Context, type: Int) {
            // The audit status rides on the intent under AUDIT_STATE and is read back in initData.
            val starter = Intent(context, BaseInformationActivity::class.java).putExtra(AUDIT_STATE, type)
            context.startActivity(starter)
        }
    }

}
