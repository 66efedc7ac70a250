/*
 * Logs a string at error level between two dashed separator lines, tagged with the context's class
 * name.
 */
package com.app.tanyuan.utils

import android.content.Context
import android.util.Log

object LogUtil {

    fun e(context: Context, str: String) {
        Log.e(context.javaClass.name, "|-------------------------|")
        Log.e(context.javaClass.name, str)
        Log.e(context.javaClass.name, "|-------------------------|")
    }
}
