/*
 * Generic response wrapper pairing a message and an integer code with a typed payload.
 */
package com.app.tanyuan.base

 data class JsonBaseEntity<T>(
    val message: String,
    val code: Int,
    val data: T
)
