/*
 * Pulls contentType, echoId and an optional gdTag out of a media path and caches the resulting
 * SpeakerEchoPathInfo per path in a ten-entry LRU cache. A cache read without the lock comes
 * first; on a miss the lock is taken and the cache is read again, so concurrent callers parse a
 * path once.
 */
package com.solnodex.symphony.common.data.network.dyna

import androidx.collection.LruCache
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.base64ToString
import com.google.gson.Gson
import kotlin.text.Regex

object EchoPathInfoHelper {
    /**
     * 歌曲的 Echo 播放路径参数
     */
    private val echoInfoCache = object : LruCache<String, SpeakerEchoPathInfo>(10) {}
    private val contentTypeRegex = "contentType=(\\d+)".toRegex()
    private val echoIdRegex = "echoId=(\\d+)".toRegex()
    private val gdTagRegex = "gdTag=([A-Za-z0-9+/]+={0,2})".toRegex()

    /**
     * 解析 Goerdyna Echo 的 contentType、echoId、gdTag 参数
     */
    fun parseGoerdynaMediaEchoInfo(path: String): SpeakerEchoPathInfo? {
        // 使用缓存缓存歌曲echo信息
        echoInfoCache[path]?.let { return it }
        synchronized(this) {
            // 双重检查
            echoInfoCache[path]?.let { return it }
            var gdTag: SpeakerGdTag? = null
            // For "contentType=3&echoId=42" this gives 3 and 42L.
            val contentType = contentTypeRegex.find(path)?.groupValues?.get(1)?.toInt()
            val echoId = echoIdRegex.find(path)?.groupValues?.get(1)?.toLong()
            // Both are required; this null result is not cached, so such paths are parsed again on
            // each call.
            if (contentType == null || echoId == null) {
                return null
            }
            val gdTagBase64Str = gdTagRegex.find(path)?.groupValues?.get(1)
            // Decode or JSON errors are only logged, leaving gdTag null while the result is still
            // cached.
            try {
                gdTag = Gson().fromJson(
                    gdTagBase64Str?.base64ToString(), SpeakerGdTag::class.java
                )
            } catch (e: Exception) {
                DynaLog.e("解析 gdTag 失败", e)
            }
            val echoInfo = SpeakerEchoPathInfo(
                contentType = contentType, echoId = echoId, gdTag = gdTag
            )
            echoInfoCache.put(path, echoInfo)
            DynaLog.d("presetDebug", "parseGoerdyna EchoInfo: $echoInfo")
            return echoInfo
        }
    }
}
