/*
 * Open base exception with no message, extended by LoginStateExpiredException.
 */
package com.app.tanyuan.utils

open class CustomException : Exception()
