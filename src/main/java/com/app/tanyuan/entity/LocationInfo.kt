/*
 * Wraps one AMapLocation fix in a data class so it can be passed around.
 */
package com.app.tanyuan.entity

import com.amap.api.location.AMapLocation

data class LocationInfo(val info: AMapLocation)
