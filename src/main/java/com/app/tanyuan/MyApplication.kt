package com.app.tanyuan

import android.app.Application
import cn.jpush.android.api.JPushInterface
import com.app.tanyuan.utils.im.DemoHelper

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before anything else, so getInstance never throws once onCreate has started.
        app = this
        // The IM profile cache that EaseUI reads, then push registration.
        DemoHelper.getInstance().init(this)
        JPushInterface.init(this)
    }

    companion object {
        private var app: MyApplication? = null

        /** The process-wide application context, set in onCreate before any activity runs. */
        fun getInstance(): MyApplication = app!!

        /**
         * Without this the getter would also compile to getInstance() and clash with the function
         * above.
         */
        @get:JvmName("instanceRef")
        val instance: MyApplication
            get() = app!!
    }
}
