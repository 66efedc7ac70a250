/*
 * Event carrying a TeacherHomePageEntity.DataBean, which may be null.
 */
package com.app.tanyuan.event

import com.app.tanyuan.entity.mine.TeacherHomePageEntity

class TeacherDataEvent(val data: TeacherHomePageEntity.DataBean?)
