/*
 * Shows the signed-in user's invite card, built from stored preferences: nickname, a role label, a
 * round avatar and a QR code of the user id. A button shares an invite link carrying the same id.
 * The QR code is drawn only after the image view has a size.
 */
package com.app.tanyuan.module.activity.message

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.utils.GlideUtil
import com.app.tanyuan.utils.SPUtils
import com.app.tanyuan.utils.ShareUtil
import com.app.tanyuan.utils.UserUtil
import kotlinx.android.synthetic.main.activity_invite_friend.*

class InviteFriendActivity : BaseActivity() {

    companion object {

        /**
         * Entry point for other screens; it needs only a Context, with no extras.
         */
        fun startInviteFriendActivity(context: Context) {
            context.startActivity(Intent(context, InviteFriendActivity::class.java))
        }

    }

    override fun initData() {
        tv_title.text = getString(R.string.invite_friend)
        iv_back.setOnClickListener {
            finish()
        }
        tv_qr_name.text = SPUtils.getString(this, "NICK")
        // ROLE_TYPE is parsed with toInt, so a stored value that is not numeric throws
        // NumberFormatException.
        tv_qr_address.text = UserUtil.getUserType(SPUtils.getString(this, "ROLE_TYPE").toInt())
        GlideUtil.loadCircleImage(this, SPUtils.getString(MyApplication.getInstance(), "FACE_IMG"), findViewById<ImageView>(R.id.iv_qr_head), R.mipmap.tx)
        getMyQRCode()

        btnInviteFriend.setOnClickListener {
            var userId = SPUtils.getString(this, "USER_ID")
            // The user id is embedded as a query parameter in the shared login path.
            ShareUtil.shareInviteFriend(this, "login?userId=$userId", "邀请你加入探园", "中国幼儿园、早教机构互动搜索平台，园长、幼师和家长的好帮手")
        }
    }

    private fun getMyQRCode() {
        var userId = SPUtils.getString(this, "USER_ID")
        // Posting to the view defers encoding until after layout, so iv_qr_code.width is the
        // measured pixel size and not zero.
        iv_qr_code.post(Runnable {
            var content = "$userId"
            // The QR content is just the bare user id string, square at the view's width.
            var bitmap = QRCodeEncoder.syncEncodeQRCode(content, iv_qr_code.width)
            runOnUiThread {
                iv_qr_code.setImageBitmap(bitmap)
            }
        })
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_invite_friend
    }
}
