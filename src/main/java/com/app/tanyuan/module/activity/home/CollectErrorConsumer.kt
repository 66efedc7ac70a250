/*
 * An RxJava error consumer that takes any Throwable and does nothing with it.
 */
package com.app.tanyuan.module.activity.home

import io.reactivex.functions.Consumer

object CollectErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // errors are ignored
    }

}
