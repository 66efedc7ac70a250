package com.app.tanyuan.utils

import android.content.Context
import android.content.SharedPreferences
import com.app.tanyuan.MyApplication

/**
 * User data in one store, wiped by clear() on logout; first-launch flags ("open data") in a second
 * store that clear() keeps.
 */
object SPUtils {

    private fun sp(context: Context?, name: String = "tanyuan"): SharedPreferences =
            (context ?: MyApplication.getInstance()).getSharedPreferences(name, Context.MODE_PRIVATE)

    /** A missing key gives "". */
    fun getString(context: Context?, key: String): String = sp(context).getString(key, "") ?: ""

    fun putString(context: Context?, key: String, value: String?) = sp(context).edit().putString(key, value).apply()

    fun getBoolean(context: Context?, key: String, default: Boolean = false) = sp(context).getBoolean(key, default)

    fun putBoolean(context: Context?, key: String, value: Boolean) = sp(context).edit().putBoolean(key, value).apply()

    fun getInt(context: Context?, key: String) = sp(context).getInt(key, 0)

    fun putInt(context: Context?, key: String, value: Int) = sp(context).edit().putInt(key, value).apply()

    fun clear(context: Context?) = sp(context).edit().clear().apply()

    fun getBooleanOpenData(context: Context?, key: String, default: Boolean) = sp(context, "open_data").getBoolean(key, default)

    fun putBooleanOpenData(context: Context?, key: String, value: Boolean) = sp(context, "open_data").edit().putBoolean(key, value).apply()
}
