package com.app.tanyuan.network

import com.app.tanyuan.network.api.HomeApi
import com.app.tanyuan.network.api.IMApi
import com.app.tanyuan.network.api.QaApi
import com.app.tanyuan.network.api.UserApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitHelper {

    /**
     * The app server's base URL (a setting; it must end with "/"). Read when the first API is
     * built, so set it before the first request.
     */
    @JvmField
    var baseUrl: String = System.getProperty("tanyuan.baseUrl") ?: "http://127.0.0.1:8080/"

    private val retrofit: Retrofit by lazy {
        val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build()
        Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    @get:JvmName("homeApi")
    val homeApi: HomeApi by lazy { retrofit.create(HomeApi::class.java) }

    @get:JvmName("qaApi")
    val qaApi: QaApi by lazy { retrofit.create(QaApi::class.java) }

    @get:JvmName("userApi")
    val userApi: UserApi by lazy { retrofit.create(UserApi::class.java) }

    private val imApi: IMApi by lazy { retrofit.create(IMApi::class.java) }

    fun getHomeApi() = homeApi

    fun getQaApi() = qaApi

    fun getUserApi() = userApi

    fun getIMApi() = imApi
}
