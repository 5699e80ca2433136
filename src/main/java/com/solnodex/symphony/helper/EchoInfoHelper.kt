/*
 * Looks up echo track info by type and id, caching successful results in a concurrent map keyed
 * "type-id". When no details are found, it returns info carrying the cloud-configured default
 * cover without caching it, so later calls retry. The object's coroutine context is an
 * IO-dispatched scope.
 */
package com.solnodex.symphony.helper

import com.fenvevia.solnodex_app.music.helper.EchoDetailsHelper
import com.solnodex.symphony.common.manager.CloudConfigHelper
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

object EchoInfoHelper : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    private val cache = ConcurrentHashMap<String, EchoTrackInfo>()

    suspend fun getEchoCover(echoType: Int, echoId: Long): String? {
        return getEchoTrackInfo(echoType, echoId).cover
    }

    /**
     * A cache hit returns immediately; on a miss, concurrent callers for the same key each perform
     * their own fetch.
     */
    suspend fun getEchoTrackInfo(echoType: Int, echoId: Long) = cache["$echoType-$echoId"] ?: getEchoTrackInfoAsync(echoType, echoId)

    private suspend fun getEchoTrackInfoAsync(echoType: Int, echoId: Long): EchoTrackInfo {
        // This fallback is not stored, so a missing echo is fetched again on every call.
        val playable = EchoDetailsHelper.getEchoDetails(echoType, echoId) ?: return EchoTrackInfo(echoType, echoId, defaultEchoCover)
        return EchoTrackInfo.createFromEcho(echoType, echoId, playable).also {
            cache["$echoType-$echoId"] = it
        }
    }

    private val defaultEchoCover: String
        get() = CloudConfigHelper.episodeDefaultCover
}
