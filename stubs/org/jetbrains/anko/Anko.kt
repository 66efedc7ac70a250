// Stand-in for Anko Commons (org.jetbrains.anko): startActivity with extras, and doAsync on a background pool.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** Puts each pair into the intent as an extra; a null value is stored as a null extra. */
@PublishedApi
internal fun Intent.putPairs(params: Array<out Pair<String, Any?>>): Intent {
    for ((key, value) in params) {
        when (value) {
            null -> putExtra(key, null as Serializable?)
            is CharSequence -> putExtra(key, value)
            is Parcelable -> putExtra(key, value)
            is Serializable -> putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
    }
    return this
}

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(Intent(this, T::class.java).putPairs(params))

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/**
 * Unbounded pool of daemon threads; Anko's executor is fixed at twice the processor count.
 */
private val backgroundPool = Executors.newCachedThreadPool { r -> Thread(r, "anko-async").apply { isDaemon = true } }

/** Runs the task on a background thread; an exception is printed, as Anko's default handler does. */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundPool.submit(Callable {
        try {
            context.task()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    })
}
