/*
 * Launches a request in the receiver scope and returns a ResponseBlocks at once, whose loading,
 * success and error callbacks the launched coroutine calls after the request finishes.
 */
package com.solnodex.symphony.common.data.network

import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun <T> CoroutineScope.requestAsync(
    block: suspend () -> DynaResponse<T>
): ResponseBlocks<T> {
    val responseBlocks = ResponseBlocks<T>()
    this.launch {
        //先执行onLoading
        delay(1)
        responseBlocks.loadingBlock?.invoke(true)
        // Any exception is printed and turned into a null result, which then goes to the error
        // callback.
        val result = try {
            //然后再请求接口
            block()
        } catch (e: Exception) {
            //打印异常原因
            e.printStackTrace()
            null
        }
        //关闭加载动画
        responseBlocks.loadingBlock?.invoke(false)
        withContext(Dispatchers.Main) {
            //在主线程下将结果返回
            if (result != null && result.isSuccess()) {
                responseBlocks.successBlock?.invoke(result.data as T)
            } else {
                // Gets null when the block threw, otherwise the response whose isSuccess() was
                // false.
                responseBlocks.errorBlock?.invoke(result)
            }
        }
    }
    return responseBlocks
}
