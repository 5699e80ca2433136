/*
 * Fetches echo episode details from the injected API, caching successes under a "type-id" key and
 * sharing one pending request per key. getEchoDetails filters blocked types, reads the cache, then
 * awaits either the pending Deferred or a new one from requestEchoDetails, which stores the result
 * and runs the optional success hook. clearCache resets both caches and the blocked types, and
 * cancels pending requests.
 */
package com.fenvevia.solnodex_app.music.helper

import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.bean.config.ContentTypes
import com.solnodex.symphony.common.data.solnodex.bean.items.playable.EpisodesPlayable

import dagger.hilt.android.EntryPointAccessors

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

import splitties.init.appCtx

object EchoDetailsHelper {
    private val dynaApi = EntryPointAccessors.fromApplication(appCtx, DynaApiEntrypoint::class.java).legoApi
    private val cache: ConcurrentHashMap<String, EpisodesPlayable> = ConcurrentHashMap()
    private val defaultTypeCache = ConcurrentHashMap.newKeySet<Int>()
    private val requestCache: ConcurrentHashMap<String, Deferred<EpisodesPlayable?>> = ConcurrentHashMap()
    private var onFetchSuccessHook: ((EpisodesPlayable) -> Unit)? = null

    private fun requestEchoDetails(
        echoId: Long,
        echoType: Int,
        cacheKey: String
    ): Deferred<EpisodesPlayable?> {
        // Runs in a fresh IO scope rather than the caller's, so cancelling a caller does not
        // cancel the shared request. A B12002 failure marks the type, so later calls for it return
        // null at once.
        return CoroutineScope(Dispatchers.IO).async {
            val detailResponse = dynaApi.getEchoDetail(echoId, echoType)
            val result = if (!detailResponse.isSuccess()) {
                if (detailResponse.code=="B12002"){
                    defaultTypeCache.add(echoType)
                }
                null
            } else {
                detailResponse.data
            }
            result?.let {
                cache[cacheKey] = it
                onFetchSuccessHook?.invoke(it)
            }
            result
        }.apply { requestCache[cacheKey] = this }
    }

    fun clearCache() {
        cache.clear()
        defaultTypeCache.clear()
        requestCache.values.forEach {
            if (!it.isCompleted && !it.isCancelled) {
                it.cancel()
            }
        }
        requestCache.clear()
    }

    /**
     * 获取 Echo 详情，未强制刷新时优先读取缓存
     */
    @Suppress("BlockingMethodInCoroutine")
    suspend fun getEchoDetails(
        echoType: Int,
        echoId: Long,
        forceUpdate: Boolean = false
    ): EpisodesPlayable? {
        if (defaultTypeCache.contains(echoType)) return null
        if (echoType == 0 && echoId == 0L) return null
        if (ContentTypes.outSiteTypes.contains(echoType)) return null
        // For example, type 3 and id 42 give the key "3-42".
        val key = "${echoType}-${echoId}"
        if (!forceUpdate) {
            if (cache[key] != null) return cache[key]
        }
        try {
            return (requestCache[key] ?: requestEchoDetails(echoId, echoType, key)).await()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Removing the entry after each await means a later call that misses the cache starts
            // a new request; concurrent waiters share it only while it is pending.
            requestCache.remove(key)
        }
        return null
    }

    fun setOnFetchSuccessHook(hook: ((EpisodesPlayable) -> Unit)?) {
        onFetchSuccessHook = hook
    }
}
