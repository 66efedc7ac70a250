package com.app.tanyuan.utils

import android.app.Activity
import android.content.Context
import android.provider.ContactsContract
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

object CommonUtil {

    /** A phone-book entry read by getAllContacts. */
    data class Contact(val name: String, val phone: String)

    private var lastClickTime = 0L

    @JvmStatic
    fun toast(context: Context?, msg: String?) {
        if (context != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    fun centerToast(context: Context, msg: String) {
        val toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    fun dp2px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    /** Focuses the view and shows the keyboard; posted, since the view's window may not be shown yet. */
    fun showSoftInput(view: View, context: Context) {
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        view.postDelayed({
            view.requestFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }, 200)
    }

    fun hideSoftInput(view: View, context: Context) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hideSoftInput(activity: Activity) {
        hideSoftInput(activity.currentFocus ?: activity.window.decorView, activity)
    }

    /** True when the click is allowed: at least interval ms since the last allowed click. */
    fun isFastClick(interval: Long = 1500): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < interval) return false
        lastClickTime = now
        return true
    }

    /** Joins with ","; an empty list gives "". */
    fun listToString(list: List<String>): String = list.joinToString(",")

    /** Splits a comma-separated string; null or empty gives an empty list. */
    fun stringToList(str: String?): List<String> =
            if (str.isNullOrEmpty()) emptyList() else str.split(",").filter { it.isNotBlank() }

    @Suppress("DEPRECATION")
    fun getLocalVersionCode(context: Context): Int =
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    fun getLocalVersionName(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /** Reads every phone number of the phone book (READ_CONTACTS needed). */
    fun getAllContacts(context: Context): List<Contact> {
        val list = ArrayList<Contact>()
        val phone = ContactsContract.CommonDataKinds.Phone.NUMBER
        val name = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
        context.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                arrayOf(name, phone), null, null, null)?.use {
            while (it.moveToNext()) {
                val number = it.getString(1) ?: continue
                list.add(Contact(it.getString(0) ?: "", number.replace(Regex("[\\s-]"), "")))
            }
        }
        return list
    }

    /** Makes the view visible with a fade-in. */
    fun visibleAnim(view: View) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(300).start()
    }

    /** Fades the view out, then sets it GONE. */
    fun goneAnim(view: View) {
        view.animate().alpha(0f).setDuration(300).withEndAction {
            view.visibility = View.GONE
            view.alpha = 1f
        }.start()
    }
}
