/*
 * Keeps the signed-in user's profile in shared preferences through SPUtils and answers login and
 * role questions from it. saveUserInfo writes each UserInfo field under a fixed key, and the is*
 * checks read those keys back, so they reflect only what was last saved. checkUserIdentity chains
 * isLogin, isVisitor and isAuditPrincipal to decide whether an action may go ahead or the user
 * must first be sent to a login, school or identity screen.
 */
package com.app.tanyuan.utils

import android.content.Context
import android.text.TextUtils
import com.app.tanyuan.MyApplication
import com.app.tanyuan.entity.UserInfo
import com.app.tanyuan.module.activity.login.LoginActivity
import com.app.tanyuan.module.activity.mine.AddNewSchoolActivity
import com.app.tanyuan.module.activity.mine.SelectIdentityActivity

object UserUtil {

    /**
     * Role codes are strings because ROLE_TYPE is stored and compared as a string.
     */
    val visitor_role_type = "0" // 游客
    val parent_role_type = "1"  // 家长
    val teacher_role_type = "2" // 老师
    val principal_role_type = "3" // 园长

    /*
     * 保存用户信息
     */
    fun saveUserInfo(info: UserInfo) {
        SPUtils.putString(MyApplication.getInstance(), "USER_ID", info.userId)
        SPUtils.putString(MyApplication.getInstance(), "MOBILE", info.mobile)
        SPUtils.putString(MyApplication.getInstance(), "NICK", info.nick)
        SPUtils.putString(MyApplication.getInstance(), "USER_IDENTITY", info.userIdentity)
        SPUtils.putString(MyApplication.getInstance(), "USER_NAME", info.username)
        SPUtils.putString(MyApplication.getInstance(), "SEX", info.sex)
        SPUtils.putString(MyApplication.getInstance(), "FACE_IMG", info.faceImg)
        SPUtils.putString(MyApplication.getInstance(), "ROLE_TYPE", info.roleType)
        SPUtils.putString(MyApplication.getInstance(), "REGISTRATION_TIME", info.registrationTime)
        SPUtils.putString(MyApplication.getInstance(), "LAST_LOGIN_TIME", info.lastLoginTime)
        SPUtils.putString(MyApplication.getInstance(), "LOGIN_IP", info.loginIp)
        SPUtils.putString(MyApplication.getInstance(), "INVITER_MOBILE", info.inviterMobile)
        // Integer flags become booleans here: only exactly 1 stores true, so 0 or any other value
        // reads back as false.
        SPUtils.putBoolean(MyApplication.getInstance(), "IS_BLACK_LIST", info.isBlacklist == 1)
        SPUtils.putString(MyApplication.getInstance(), "PARENTS_IDENTITY", info.parentsIdentity)
        SPUtils.putBoolean(MyApplication.getInstance(), "IS_VIRTUAL", info.isVirtual ==1)
        SPUtils.putString(MyApplication.getInstance(), "ALI_PAY_ACCOUNT", info.alipayAccount)
        SPUtils.putString(MyApplication.getInstance(), "SIGN_NAME", info.signName)
        SPUtils.putString(MyApplication.getInstance(), "ORGANIZATION_ID", info.organizationId)
        // Stored as an int, unlike the string-valued fields around it.
        SPUtils.putInt(MyApplication.getInstance(), "ORGANIZATION_TYPE", info.organizationType)
        SPUtils.putString(MyApplication.getInstance(), "AREA_ID", info.areaId)
        SPUtils.putString(MyApplication.getInstance(), "AREA_NAME", info.areaName)
        SPUtils.putString(MyApplication.getInstance(), "CITY_NAME", info.cityName)
        SPUtils.putString(MyApplication.getInstance(), "IS_AUDIT_PRINCIPAL", info.isAuditPrincipal)
        SPUtils.putBoolean(MyApplication.getInstance(), "IS_SHOW_ALBUM", info.isShowAlbum == 1)
        SPUtils.putBoolean(MyApplication.getInstance(), "IS_SHOW_BABY", info.isShowBaby == 1)
        SPUtils.putString(MyApplication.getInstance(), "IM_ACCOUNT", info.imaccount)
        SPUtils.putString(MyApplication.getInstance(), "IM_PASSWORD", info.impassword)
    }

    /*
     * 是否登录状态
     */
    fun isLogin(): Boolean {
        // Login state rests on the TOKEN key, which saveUserInfo does not write; any stored value
        // other than an empty string counts as logged in.
        return !TextUtils.equals(SPUtils.getString(MyApplication.getInstance(), "TOKEN"), "")
    }

    /*
     * 是否游客状态
     */
    fun isVisitor(): Boolean {
        return TextUtils.equals(SPUtils.getString(MyApplication.getInstance(), "ROLE_TYPE"), visitor_role_type)
    }

    fun isTeacher() : Boolean {
        return TextUtils.equals(SPUtils.getString(MyApplication.getInstance(), "ROLE_TYPE"), teacher_role_type)
    }

    fun isParent(roleType:String) : Boolean {
        return TextUtils.equals(SPUtils.getString(MyApplication.getInstance(), "ROLE_TYPE"), parent_role_type)
    }

    fun isPrincipal(): Boolean {
        return TextUtils.equals(SPUtils.getString(MyApplication.getInstance(), "ROLE_TYPE"), principal_role_type)
    }

    fun isVirtual(): Boolean {
        return SPUtils.getBoolean(MyApplication.getInstance(),"IS_VIRTUAL")
    }

    fun isAuditPrincipal(): Boolean {
        // IS_AUDIT_PRINCIPAL is saved as a string, so only the exact text "1" counts as true.
        return TextUtils.equals(SPUtils.getString(MyApplication.getInstance(), "IS_AUDIT_PRINCIPAL"), "1")
    }

    /**
     * Returns true only for a logged-in user whose role is not the visitor code; every false
     * return has already started another screen, so callers can simply stop. Login is checked
     * first, so a logged-out user never reaches the visitor branch even if an old ROLE_TYPE of "0"
     * is still stored.
     */
    fun checkUserIdentity(context: Context): Boolean {
        if (!isLogin()) {
            LoginActivity.startLoginActivity(context)
            return false
        }
        if (isVisitor()) {
            // A visitor flagged as audit principal goes to the add-school screen with an empty
            // second argument; other visitors go to identity selection and get a prompt.
            if (isAuditPrincipal()) {
                AddNewSchoolActivity.startAddNewSchoolActivity(context, "", AddNewSchoolActivity.fromQA)
            } else {
                SelectIdentityActivity.startSelectIdentityActivity(context)
                CommonUtil.toast(context, "请选择身份")
            }
            return false
        }
        return true
    }

    /**
     * Anything outside 0 to 2, including 3 or a negative number, falls to the principal label; for
     * example, 7 gives "园长".
     */
    fun getUserType(type: Int): String {
        return when (type) {
            0 -> {
                "游客"
            }
            1 -> {
                "家长"
            }
            2 -> {
                "教师"
            }
            else -> {
                "园长"
            }
        }
    }
}
