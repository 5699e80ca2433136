/*
 * Gets video URLs per entity id and caches them, returning a cached URL only while it has at least
 * 20 minutes left before it expires. When less time is left, refreshAndGet takes a Mutex for that
 * id, so callers asking for the same id at the same time share one API call. The first caller
 * refreshes, and the others find the new entry when they re-check inside the lock. The API gives
 * the expiry in seconds, and it is stored in milliseconds so it can be compared with
 * currentTimeMillis.
 */
package com.solnodex.symphony.media.videoplayer

import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.LegoApiService

import dagger.hilt.android.EntryPointAccessors

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import splitties.init.appCtx

import java.util.concurrent.ConcurrentHashMap

object VideoUrlHelper {
    private val legoApi: LegoApiService =
        EntryPointAccessors.fromApplication(appCtx, DynaApiEntrypoint::class.java).legoApi

    private const val REFRESH_THRESHOLD = 20 * 60 * 1000L // 20分钟
    /**
     * Keyed by entity id; expireTime is in epoch milliseconds.
     */
    private val urlCache = ConcurrentHashMap<String, VideoUrlInfo>()

    /**
     * One Mutex per id, created when first needed and removed in finally once that id's entry is
     * fresh.
     */
    private val refreshLocks = ConcurrentHashMap<String, Mutex>()

    data class VideoUrlInfo(
        val url: String,
        val expireTime: Long
    )

    suspend fun getVideoUrl(entityId: String): VideoUrlResult {
        val now = System.currentTimeMillis()
        val cached = urlCache[entityId]

        return when {
            // Example: a URL that expires in 15 minutes is under the threshold and is refreshed
            // early, while one that expires in 25 minutes is served from the cache.
            cached == null || cached.expireTime <= now -> refreshAndGet(entityId)

            (cached.expireTime - now) < REFRESH_THRESHOLD -> refreshAndGet(entityId)

            else -> VideoUrlResult.Success(cached.url, cached.expireTime)
        }
    }

    private fun createMutex(entityId: String): Mutex = Mutex()

    private suspend fun refreshAndGet(entityId: String): VideoUrlResult {
        try {
            val lock = refreshLocks.computeIfAbsent(entityId, ::createMutex)
            lock.withLock {
                // A caller that waited here while another caller refreshed returns that fresh
                // entry instead of calling the API again.
                urlCache[entityId]?.let { cached ->
                    if (cached.expireTime - System.currentTimeMillis() >= REFRESH_THRESHOLD) {
                        return VideoUrlResult.Success(cached.url, cached.expireTime)
                    }
                }

                val response = legoApi.getPostVideoUrl(entityId = entityId)
                val url = response.data?.url
                val expireTime = response.data?.expire

                // All three checks must pass; a success code with an empty url or a null expire
                // gives an Error and leaves any old cache entry as it is.
                return if (response.isSuccess() && !url.isNullOrEmpty() && expireTime != null) {
                    val newEntry =
                        VideoUrlInfo(
                            url = url,
                            expireTime = expireTime * 1000L,
                        )
                    urlCache[entityId] = newEntry
                    VideoUrlResult.Success(newEntry.url, newEntry.expireTime)
                } else {
                    // isUrlExpired is true only for this one response code; every other failure
                    // gives a plain Error.
                    VideoUrlResult.Error(isUrlExpired = response.code == "B12013")
                }
            }
        } catch (e: Exception) {
            // Cancellation is rethrown; any other exception is turned into a plain Error.
            if (e is CancellationException) throw e
            return VideoUrlResult.Error()
        } finally {
            // The lock is removed once the URL is fresh and no refresh holds it, so the map does
            // not grow with each entityId.
            val fresh = urlCache[entityId]?.let { it.expireTime - System.currentTimeMillis() >= REFRESH_THRESHOLD } == true
            refreshLocks[entityId]?.let { if (fresh && !it.isLocked) refreshLocks.remove(entityId, it) }
        }
    }
}
