/*
 * Fills Coil's singleton loader cache for a URL string. The preload can run as a fire-and-forget
 * job on an IO scope, or as a suspend call that returns once the request ends. The URL can
 * optionally also be passed to the Flutter preload callback.
 */
package com.solnodex.lib.image.extensions

import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import splitties.init.appCtx

private val coroutineScope = CoroutineScope(Dispatchers.IO)

/***
 * 预加载图片
 * flutterPreload 是否需要 flutter 进行预加载一份
 */
fun String.preloadImage(flutterPreload: Boolean = false) {
    val originUrl = this

    // Returns at once, and the result of the request is discarded.
    coroutineScope.launch {
        // 不指定尺寸，预加载全图
        val imageLoader = SingletonImageLoader.get(appCtx)
        val request = ImageRequest.Builder(appCtx).data(originUrl).build()
        imageLoader.execute(request)
    }

    if (flutterPreload) {
        // Runs in its own IO coroutine, so the Flutter callback is invoked off the caller's
        // thread.
        coroutineScope.launch {
            FlutterPreloadImagesHelper.preloadImage(originUrl)
        }
    }
}

/**
 * Suspends until the request completes.
 */
suspend fun String.syncPreloadImage() {
    val imageLoader = SingletonImageLoader.get(appCtx)
    val request = ImageRequest.Builder(appCtx).data(this).build()
    imageLoader.execute(request)
}
