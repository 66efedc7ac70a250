/*
 * Runs a camera QR scanner and acts on the decoded text. Text containing the group marker is split
 * on commas into a room id and a name, confirmed in a dialog and passed to addToGroupByScan; any
 * other non-null text is opened as a user card. The camera follows the activity's visibility,
 * started in onStart and stopped in onStop, and a missing camera permission is requested in
 * initData.
 */
package com.app.tanyuan.module.activity.message

import android.graphics.Color
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.afollestad.materialdialogs.MaterialDialog
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.CommonUtil
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_scan_qrcode.*
import org.jetbrains.anko.startActivity

class ScanQRcodeActivity : BaseActivity(), QRCodeView.Delegate {
    override fun initData() {
        immersionBar
            .transparentStatusBar()
            .statusBarDarkFont(false)
            .fitsSystemWindows(false)
            .init()
        tv_back.setOnClickListener { finish() }
        // On denial the screen closes; on grant the camera is started here, because onStart ran
        // before the permission existed.
        if (!XXPermissions.isHasPermission(this, Permission.CAMERA)) {
            XXPermissions.with(this)
                .permission(Permission.CAMERA)
                .request(object : OnPermission {
                    override fun hasPermission(granted: MutableList<String>?, isAll: Boolean) {
                        zxing_view.startCamera()
                        zxing_view.startSpot()
                    }

                    override fun noPermission(denied: MutableList<String>?, quick: Boolean) {
                        finish()
                    }
                })
        }
        // Scan results and camera callbacks reach this activity only after the delegate is set.
        zxing_view.setDelegate(this)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_scan_qrcode
    }

    /**
     * Runs on every return to the foreground, so the camera released in onStop is reopened and the
     * scan frame and spotting restart.
     */
    override fun onStart() {
        super.onStart()
        zxing_view.startCamera()
        zxing_view.showScanRect()
        zxing_view.startSpot()
    }

    override fun onStop() {
        super.onStop()
        zxing_view.stopCamera()
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {

    }

    override fun onScanQRCodeSuccess(result: String?) {
        if (result != null) {
            // Example: the text marker,42,Chess splits into [marker, 42, Chess], so roomId is 42
            // and roomName is Chess; marker text with fewer than three comma-separated fields is
            // ignored without feedback.
            if (result.contains("群组二维码")) {
                val split = result.split(",")
                if (split.size >= 3) {
                    val roomId = split[1]
                    val roomName = split[2]
                    MaterialDialog.Builder(this)
                        .title("加入群组：$roomName?")
                        .positiveColor(Color.parseColor("#ffff6f00")).positiveText("确定")
                        .negativeColor(Color.parseColor("#6F5D5B")).negativeText("取消")
                        .onPositive { _, _ ->
                            addToGroupByScan(roomId)
                        }
                        .show()
                }

            } else {
                // Any other content is treated as a user id and opened as a card from a scan; the
                // scanner closes so back returns to the previous screen.
                startActivity<CardActivity>("USER_ID" to result, "TYPE_FROM" to CardActivity.TYPE_FROM_SCAN)
                finish()
            }
        } else CommonUtil.toast(this, "未扫描到内容")

    }

    override fun onScanQRCodeOpenCameraError() {

    }

    /**
     * Joins the room with the current user's id; on success the scanner closes, and on failure a
     * toast shows the error message and the screen stays open.
     */
    private fun addToGroupByScan(roomId: String) {
        val userId = SPUtils.getString(this, "USER_ID")
        showLoading()
        RetrofitHelper.getIMApi()
            .addToGroupByScan(roomId, userId)
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .compose(RxGlobalErrorUtils.handleGlobalError(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hideLoading()
                CommonUtil.toast(this, "加入成功")
                finish()
            }, {
                hideLoading()
                CommonUtil.toast(this, it.message)
            })
    }

}
