/*
 * Routes each DynaResponse emitted by an RxJava stream: successful responses that are not
 * intercepted reach onSuccess with their data, others reach onErrorCode, and stream errors reach
 * onFail.
 */
package com.solnodex.baseutil

import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import io.reactivex.rxjava3.observers.DisposableObserver

abstract class BaseObserver<T> : DisposableObserver<DynaResponse<T>>() {
     override fun onError(e: Throwable) {
        onFail(e)
    }

    override fun onComplete() {}
    abstract fun onSuccess(result: T)
    open fun onFail(e: Throwable?) {}
    open fun shouldInterceptResult(apiResponse: DynaResponse<T>): Boolean {
         return false
     }

    open fun onErrorCode(t: DynaResponse<T>): Boolean {
        return false
    }

    override fun onNext(t: DynaResponse<T>) {
        // Interception is checked before isSuccess, so returning true sends even successful
        // responses to onErrorCode.
        if (!shouldInterceptResult(t) && t.isSuccess()) {
            @Suppress("UNCHECKED_CAST")
            onSuccess(t.data as T)
            return
        }

        onErrorCode(t)
    }
}
