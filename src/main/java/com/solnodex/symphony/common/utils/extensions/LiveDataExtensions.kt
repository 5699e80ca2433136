/*
 * Thread-aware setters for MutableLiveData and MutableResult. On the main looper the value is set
 * at once; on other threads it is posted to the main thread. A posted value lands later, so a read
 * right after a background set can still return the old value. Several posts before the main
 * thread runs may be merged into the last one.
 */
package com.solnodex.symphony.common.utils.extensions

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.kunminx.architecture.domain.message.MutableResult
import splitties.mainthread.mainLooper

/**
 * MutableLiveData.safeValue
 */
var <T> MutableLiveData<T>.safeValue: T?
    get() {
        return value
    }
    set(value) {
        if (Looper.myLooper() == mainLooper) {
            setValue(value)
        } else {
            postValue(value)
        }
    }

/**
 * Sets the value directly on the main thread, posts it otherwise
 */
fun <T> MutableLiveData<T>.safeSetValue(t: T) {
    if (Looper.myLooper() == mainLooper) {
        setValue(t)
    } else {
        postValue(t)
    }
}


/**
 * MutableResult.safeValue
 */
var <T> MutableResult<T>.safeValue: T?
    get() {
        return value
    }
    set(value) {
        if (Looper.myLooper() == mainLooper) {
            setValue(value)
        } else {
            postValue(value)
        }
    }
