// Stand-in for RxWeaver (com.github.qingmei2.core): applies a global onNext interceptor, error resume and error consumer.
package com.github.qingmei2.core

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

class GlobalErrorTransformer<T>(
    private val upStreamSchedulerProvider: () -> Scheduler = { AndroidSchedulers.mainThread() },
    private val downStreamSchedulerProvider: () -> Scheduler = { AndroidSchedulers.mainThread() },
    private val globalOnNextInterceptor: (T) -> Observable<T> = { Observable.just(it) },
    private val globalOnErrorResume: (Throwable) -> Observable<T> = { Observable.error(it) },
    private val globalDoOnErrorConsumer: (Throwable) -> Unit = {}
) : ObservableTransformer<T, T> {

    // Failures are never retried here, unlike RxWeaver's transformer, which also takes a retry
    // handler applied with retryWhen.
    override fun apply(upstream: Observable<T>): ObservableSource<T> =
        upstream
            .observeOn(upStreamSchedulerProvider())
            .flatMap { globalOnNextInterceptor(it) }
            .onErrorResumeNext(Function { t: Throwable -> globalOnErrorResume(t) })
            .observeOn(downStreamSchedulerProvider())
            .doOnError { globalDoOnErrorConsumer(it) }
}
