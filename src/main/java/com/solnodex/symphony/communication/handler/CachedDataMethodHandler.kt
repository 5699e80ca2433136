/*
 * Answers the getCachedData call with the entry that FlutterDataCache holds under the cacheId
 * argument. Each failure ends the call through result.error with its own code: INVALID_CACHE_ID
 * for a missing or empty id, CACHE_NOT_FOUND when the cache returns null, and CACHE_ERROR with the
 * exception message when the lookup throws.
 */
package com.solnodex.symphony.communication.handler

import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.communication.DynMethodNames
import com.solnodex.symphony.flutter.FlutterDataCache
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

internal class CachedDataMethodHandler : FlutterMethodHandler {
    override val methodName: String = DynMethodNames.GET_CACHED_DATA

    override fun handle(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        val cacheId = call.argument<String>("cacheId")
        if (cacheId.isNullOrEmpty()) {
            result.error("INVALID_CACHE_ID", "Cache ID cannot be null or empty", null)
            return
        }

        try {
            val cachedData = FlutterDataCache.getInstance().getData(cacheId)
            if (cachedData == null) {
                result.error("CACHE_NOT_FOUND", "No data found for the provided cache ID", null)
                return
            }
            result.success(cachedData)
        } catch (e: Exception) {
            DynaLog.e("Error getting cached data", e)
            result.error("CACHE_ERROR", e.message, null)
        }
    }
}
