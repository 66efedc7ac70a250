/*
 * Lets the user switch two privacy flags, one for the baby card and one for the album, and opens a
 * ban list for each. The switches start from the shared preferences keys IS_SHOW_BABY and
 * IS_SHOW_ALBUM. Tapping a row sends the opposite of the stored value to userSetPrivate. Only on
 * success are the switch and the stored flag flipped, so a failed request leaves both as they
 * were. The baby card section is shown only when UserUtil.isParent accepts the stored ROLE_TYPE.
 */
package com.app.tanyuan.module.activity.setting

import android.view.View
import android.widget.Switch

import com.app.tanyuan.MyApplication
import com.app.tanyuan.R
import com.app.tanyuan.base.BaseActivity
import com.app.tanyuan.network.RetrofitHelper
import com.app.tanyuan.utils.RxGlobalErrorUtils
import com.app.tanyuan.utils.SPUtils
import com.app.tanyuan.utils.UserUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_private_permission.*

class PrivatePermissionActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_private_permission
    }

    override fun initData() {
        tv_title.text = getString(R.string.private_permission)
        iv_back.setOnClickListener { finish() }

        if (UserUtil.isParent(SPUtils.getString(MyApplication.getInstance(), "ROLE_TYPE"))) {
            ll_baby_card.visibility = View.VISIBLE
        } else {
            ll_baby_card.visibility = View.GONE
        }

        // Both switches default to unchecked when no value has been stored yet.
        switch_allow_check_baby_card.isChecked = SPUtils.getBoolean(MyApplication.getInstance(), "IS_SHOW_BABY", false)
        switch_allow_check_dynamic_photo.isChecked = SPUtils.getBoolean(MyApplication.getInstance(), "IS_SHOW_ALBUM", false)

        // Both ban-list rows open the same BanListActivity; the constant passed selects which list
        // it shows.
        ll_ban_baby_card.setOnClickListener { BanListActivity.startBanListActivity(this@PrivatePermissionActivity, BanListActivity.banBabyCardList) }
        // The click is on the row, not the switch. For example, a stored IS_SHOW_BABY of true
        // sends 0 and a false or missing value sends 1.
        ll_allow_check_baby_card.setOnClickListener {
            if (SPUtils.getBoolean(MyApplication.getInstance(), "IS_SHOW_BABY", false)) {
                setPrivateIsShowBaby(0)
            } else {
                setPrivateIsShowBaby(1)
            }
        }
        ll_ban_dynamic_photo.setOnClickListener { BanListActivity.startBanListActivity(this@PrivatePermissionActivity, BanListActivity.banDynamicAlbumList) }
        ll_allow_check_dynamic_photo.setOnClickListener {
            if (SPUtils.getBoolean(MyApplication.getInstance(), "IS_SHOW_ALBUM", false)) {
                setPrivateIsShowAlbum(0)
            } else {
                setPrivateIsShowAlbum(1)
            }
        }
    }

    // The flag travels as a string ("0" or "1") in a form map together with userId. The same
    // endpoint is also used for the album flag, under a different key.
    private fun setPrivateIsShowBaby(isShowBaby: Int) {
        showLoading()
        val user_id = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        val map = HashMap<String, String>()
        map["userId"] = user_id
        map["isShowBaby"] = isShowBaby.toString()
        RetrofitHelper.getUserApi()
                .userSetPrivate(map)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    hideLoading()
                    // The new state comes from flipping the stored preference, not from the
                    // isShowBaby argument, so a stored true becomes false and the switch is
                    // unchecked.
                    if (SPUtils.getBoolean(MyApplication.getInstance(), "IS_SHOW_BABY", false)) {
                        findViewById<Switch>(R.id.switch_allow_check_baby_card).isChecked = false
                        SPUtils.putBoolean(MyApplication.getInstance(), "IS_SHOW_BABY", false)
                    } else {
                        findViewById<Switch>(R.id.switch_allow_check_baby_card).isChecked = true
                        SPUtils.putBoolean(MyApplication.getInstance(), "IS_SHOW_BABY", true)
                    }
                }, Consumer<Throwable> {
                    // On error only the loading view is hidden; the switch and the stored flag
                    // keep their old values.
                    hideLoading()
                })
    }

    // This follows setPrivateIsShowBaby step for step, but sends isShowAlbum and flips
    // IS_SHOW_ALBUM.
    private fun setPrivateIsShowAlbum(isShowAlbum: Int) {
        showLoading()
        val user_id = SPUtils.getString(MyApplication.getInstance(), "USER_ID")
        val map = HashMap<String, String>()
        map["userId"] = user_id
        map["isShowAlbum"] = isShowAlbum.toString()
        RetrofitHelper.getUserApi()
                .userSetPrivate(map)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .compose(RxGlobalErrorUtils.handleGlobalError(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    hideLoading()
                    // As with the baby flag, success flips the stored IS_SHOW_ALBUM and sets the
                    // switch to match.
                    if (SPUtils.getBoolean(MyApplication.getInstance(), "IS_SHOW_ALBUM", false)) {
                        findViewById<Switch>(R.id.switch_allow_check_dynamic_photo).isChecked = false
                        SPUtils.putBoolean(MyApplication.getInstance(), "IS_SHOW_ALBUM", false)
                    } else {
                        findViewById<Switch>(R.id.switch_allow_check_dynamic_photo).isChecked = true
                        SPUtils.putBoolean(MyApplication.getInstance(), "IS_SHOW_ALBUM", true)
                    }
                }, Consumer<Throwable> {
                    hideLoading()
                })
    }

}
