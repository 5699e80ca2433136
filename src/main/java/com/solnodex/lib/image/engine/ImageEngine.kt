/*
 * Abstraction over an image-loading backend: an EngineRequest is loaded by suspending in execute,
 * queued through enqueue (which returns a Disposable handle), or warmed via preload; caches can be
 * evicted or cleared.
 */
package com.solnodex.lib.image.engine

import android.content.Context
import com.solnodex.lib.image.DynaImageConfig
import com.solnodex.lib.image.model.ImageBytesFetchResult
import com.solnodex.lib.image.model.ImageSource
import java.io.IOException

interface ImageEngine {
    fun initialize(context: Context, config: DynaImageConfig)

    fun buildComposeModel(context: Context, request: EngineRequest): Any
    fun nativeLoader(): Any

    suspend fun execute(request: EngineRequest): EngineResult
    fun enqueue(request: EngineRequest): Disposable
    suspend fun preload(request: EngineRequest)
    /**
     * By default this returns an Error wrapping UnsupportedOperationException, so byte fetching
     * works only in engines that override it.
     */
    suspend fun fetchBytes(
        request: EngineRequest,
        maxBytes: Long,
    ): ImageBytesFetchResult = ImageBytesFetchResult.Error(
        UnsupportedOperationException("Image byte fetch is not supported"),
    )
    suspend fun evict(source: ImageSource)
    fun clearMemoryCache()

    @Throws(IOException::class)
    suspend fun clearDiskCache()
}
