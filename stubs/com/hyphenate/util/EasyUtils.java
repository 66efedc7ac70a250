// Stand-in for the Easemob IM SDK (com.hyphenate.util): small Android helpers.
package com.hyphenate.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class EasyUtils {
    /** True when the task on top holds a single activity; without task info (e.g. not allowed), the activity's own isTaskRoot(). */
    public static boolean isSingleActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = null;
        try {
            tasks = am.getRunningTasks(1);
        } catch (SecurityException ignored) {
        }
        if (tasks != null && !tasks.isEmpty()) return tasks.get(0).numActivities == 1;
        return context instanceof Activity && ((Activity) context).isTaskRoot();
    }
}
