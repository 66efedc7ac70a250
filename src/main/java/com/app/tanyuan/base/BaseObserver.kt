/*
 * Adapts an RxJava Observer so each emitted item goes to onSuccess and any error goes to onFail,
 * without its throwable; completion and subscription do nothing.
 */
package com.app.tanyuan.base

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class BaseObserver<T> : Observer<T> {

    override fun onNext(t: T) {
        onSuccess(t)
    }

    override fun onError(e: Throwable) {
        onFail()
    }

    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {

    }

    abstract fun onSuccess(response: T)

    abstract fun onFail()

}
