package com.app.tanyuan.utils

import android.app.Activity

/** Registry of the screens of one flow (the report flow), so they can be closed together. */
object ActivityUtil {

    val activityList = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        if (!activityList.contains(activity)) activityList.add(activity)
    }

    fun finishSingleActivity(activity: Activity) {
        activityList.remove(activity)
        if (!activity.isFinishing) activity.finish()
    }

    fun finishAllActivity() {
        activityList.forEach { if (!it.isFinishing) it.finish() }
        activityList.clear()
    }
}
