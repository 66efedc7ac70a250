/*
 * Event holding one boolean, isAuth, and nothing more.
 */
package com.app.tanyuan.event

class TeacherAuthSelectEvent(val isAuth: Boolean)
