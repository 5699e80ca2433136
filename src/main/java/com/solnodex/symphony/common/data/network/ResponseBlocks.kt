/*
 * Holds the optional callbacks that requestAsync calls; each setter stores one callback and
 * returns this so calls chain, and calling one again replaces the earlier callback.
 */
package com.solnodex.symphony.common.data.network

import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse

class ResponseBlocks<T> {

    var loadingBlock: (suspend (Boolean) -> Unit)? = null

    var successBlock: (suspend (T) -> Unit)? = null

    /**
     * Its argument is null when the request block threw an exception.
     */
    var errorBlock: (suspend (DynaResponse<T>?) -> Unit)? = null

    /**
     * 设置加载状态的回调，请求前后都会执行该方法
     */
    fun onLoading(block: suspend (Boolean) -> Unit): ResponseBlocks<T> {
        this.loadingBlock = block
        return this
    }

    /**
     * 设置成功时的回调，结果不为null，并且isSuccess()为true
     */
    fun onSuccess(block: suspend (T) -> Unit): ResponseBlocks<T> {
        this.successBlock = block
        return this
    }

    /**
     * 设置失败时的回调，结果为null或者请求不成功时执行
     */
    fun onError(block: suspend (DynaResponse<T>?) -> Unit): ResponseBlocks<T> {
        this.errorBlock = block
        return this
    }
}
