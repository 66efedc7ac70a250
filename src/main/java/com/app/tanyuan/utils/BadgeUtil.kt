/*
 * Creates a QBadgeView bound to the given view showing tipNum, with no shadow, a text size from
 * the qb_px_8 dimension resource and a white stroke of width 1, and returns it.
 */
package com.app.tanyuan.utils

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View

import com.app.tanyuan.R

import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

object BadgeUtil {

    fun setCommonBadge(context: Context, view: View, tipNum: Int): Badge {
        return QBadgeView(context).bindTarget(view)
                .setBadgeNumber(tipNum)
                .setShowShadow(false)
                .setBadgeTextSize(context.resources.getDimension(R.dimen.qb_px_8), false)
                .stroke(ContextCompat.getColor(context, R.color.white), 1f, true)
    }
}
