package com.solnodex.basehttp.interceptor

import android.util.Log

import com.solnodex.symphony.common.data.solnodex.interceptor.DynaApiInterceptor

import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class DuplicateRequestInterceptor : DynaApiInterceptor() {
    private val requestMap = ConcurrentHashMap<String, Long>()

    // A request to the same URL within one second of the last one counts as a duplicate.
    private fun isDuplicateRequest(request: Request): Boolean {
        val url = request.url.toString()
        val currentTime = System.currentTimeMillis()

        synchronized(requestMap) {
            // put records this start time and returns the previous one for the URL, or null if
            // there was none.
            val lastRequestTime = requestMap.put(url, currentTime)
            return lastRequestTime != null && currentTime - lastRequestTime < 1000
        }
    }

    override fun handleIntercept(chain: Interceptor.Chain): Response {
        val url = chain.request().url.toString()
        val now = System.currentTimeMillis()
        var duplicate = false
        try {
            if (isDuplicateRequest(chain.request())) {
                duplicate = true
                Log.e("Goku", "当前接口请求重复了，取消了 ->${url}")
                // The call is cancelled and the IOException reaches the caller as this request's
                // failure.
                chain.call().cancel()
                throw IOException("cancel")
            }
            requestMap[url] = now
            return chain.proceed(chain.request())
        } catch (e: IOException) {
            throw e
        } finally {
            // Runs after success or failure of an accepted request, so an entry lasts only while its
            // request is in flight and a later call to the URL is not counted against it.
            if (!duplicate) requestMap.remove(url)
        }
    }
}
