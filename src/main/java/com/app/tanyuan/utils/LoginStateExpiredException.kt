package com.app.tanyuan.utils

/**
 * 登录过期
 */
class LoginStateExpiredException : CustomException()
