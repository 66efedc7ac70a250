/*
 * Event carrying a ParentHomePageEntity.DataBean, which may be null.
 */
package com.app.tanyuan.event

import com.app.tanyuan.entity.mine.ParentHomePageEntity

class ParentDataEvent(val data: ParentHomePageEntity.DataBean?)
