package com.solnodex.infra.tool.extensions

import android.os.Looper

import androidx.lifecycle.MutableLiveData

import com.kunminx.architecture.domain.message.MutableResult

import splitties.mainthread.mainLooper

/**
 * LiveData 扩展属性
 */

/**
 * 获取 / 设置 LiveData 值（主线程直接设置，否则使用 postValue）
 */
var <T> MutableLiveData<T>.safeValue: T?
    get() = value
    set(value) {
        // On the main looper the value is set at once; otherwise postValue queues it, and only the
        // last of several quick posts is delivered.
        if (Looper.myLooper() == mainLooper) {
            setValue(value)
        } else {
            postValue(value)
        }
    }

/**
 * 安全设置 LiveData 值（主线程直接设置，否则使用 postValue）
 */
fun <T> MutableLiveData<T>.safeSetValue(value: T) {
    if (Looper.myLooper() == mainLooper) {
        setValue(value)
    } else {
        postValue(value)
    }
}

/**
 * 获取 / 设置 MutableResult 值（主线程直接设置，否则使用 postValue）
 */
var <T> MutableResult<T>.safeValue: T?
    get() = value
    set(value) {
        if (Looper.myLooper() == mainLooper) {
            setValue(value)
        } else {
            postValue(value)
        }
    }

/**
 * Call forms of the [safeValue] setters as their JVM names read, which some callers use.
 */
@JvmName("setSafeValueOf")
fun <T> MutableLiveData<T>.setSafeValue(value: T?) {
    safeValue = value
}

@JvmName("setSafeValueOfValue")
fun <T> setSafeValue(liveData: MutableLiveData<T>, value: T?) {
    liveData.safeValue = value
}

@JvmName("setSafeResultValueOf")
fun <T> MutableResult<T>.setSafeValue(value: T?) {
    safeValue = value
}
