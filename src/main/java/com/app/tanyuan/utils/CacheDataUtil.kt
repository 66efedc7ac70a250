package com.app.tanyuan.utils

import android.content.Context
import java.io.File
import java.util.Locale

/** The app's cache folders (internal and external). */
object CacheDataUtil {

    private fun dirs(context: Context) = listOfNotNull(context.cacheDir, context.externalCacheDir)

    /** Total size as a display string, e.g. "0B", "12.50KB", "3.20MB". */
    fun getTotalCacheSize(context: Context): String {
        val size = dirs(context).sumOf { dir -> dir.walkTopDown().filter { it.isFile }.sumOf { it.length() } }
        val units = arrayOf("B", "KB", "MB", "GB")
        var value = size.toDouble()
        var i = 0
        while (value >= 1024 && i < units.size - 1) {
            value /= 1024
            i++
        }
        return if (i == 0) "${size}B" else String.format(Locale.US, "%.2f%s", value, units[i])
    }

    /** Deletes everything inside the cache folders; true when all of it went. */
    fun clearAllCache(context: Context): Boolean =
            dirs(context).flatMap { (it.listFiles() ?: arrayOf<File>()).map { f -> f.deleteRecursively() } }.all { it }
}
