/*
 * Stop time falls as banner size grows: 3000 up to 3, 2500 for 4 or 5, otherwise 2000.
 */
package com.app.tanyuan.utils

object BannerUtil {

    fun getBannerStopTime(size: Int): Int {
        return if (size <= 3) {
            3000
        } else if (size in 4..5) {
            2500
        } else if (size > 5) {
            2000
        } else {
            0
        }
    }
}
