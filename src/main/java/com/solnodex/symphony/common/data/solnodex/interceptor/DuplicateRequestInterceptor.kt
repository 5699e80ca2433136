/*
 * Rejects a request to the dyna host when a call for the same full URL string started less than a
 * second earlier and is still tracked, and otherwise forwards it. The shared map holds one start
 * time per URL. An entry is added before the call proceeds and removed when it finishes, so
 * duplicates are caught mainly while the earlier call is in flight.
 */
package com.solnodex.symphony.common.data.solnodex.interceptor

import com.solnodex.infra.log.DynaLog
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * 重复请求拦截器
 */
class DuplicateRequestInterceptor : DynaApiInterceptor() {

    private val requestMap: MutableMap<String, Long> = ConcurrentHashMap()

    private fun isDuplicateRequest(request: Request): Boolean {
        val key = request.url.toString()
        val nowTime = System.currentTimeMillis()
        synchronized(requestMap) {
            // put records the new time and returns the previous one in one locked step; a call at
            // 1500 ms after one at 1000 ms gives 500 < 1000 and is rejected, while one at 2100 ms
            // is not.
            val lastTime = requestMap.put(key, nowTime)
            return lastTime != null && nowTime - lastTime < 1000
        }
    }

    @Throws(IOException::class)
    override fun handleIntercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val key = request.url.toString()
        val safeTarget = NetworkLogPrivacyPolicy.evaluate(request.url).safeTarget
        val currentTimeStamp = System.currentTimeMillis()
        var isDuplicate = false
        try {
            if (isDuplicateRequest(request)) {
                isDuplicate = true
                DynaLog.e("当前接口请求重复了，取消了 ->${safeTarget}")
                // Cancels the whole call and throws, so the caller gets an IOException instead of
                // a response.
                chain.call().cancel()
                throw IOException("cancel")
            } else {
                requestMap[key] = currentTimeStamp
            }
            return chain.proceed(request)
        } finally {
            // This runs on every exit, including exceptions from proceed; a rejected duplicate
            // leaves the entry of the call still in flight.
            if (!isDuplicate) requestMap.remove(key)
        }
    }
}
