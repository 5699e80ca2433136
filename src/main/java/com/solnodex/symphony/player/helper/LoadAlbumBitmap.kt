/*
 * Loads the image at url through the helper's imageLoader with the network cache disabled and
 * returns it converted to a Bitmap.
 */
package com.solnodex.symphony.player.helper

import android.graphics.Bitmap
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.toBitmap
import splitties.init.appCtx

/**
 * 加载封面图片（不使用网络缓存）
 * **/
suspend fun MediaSessionHelper.loadAlbumBitmap(url: String): Bitmap? {
    val request = ImageRequest.Builder(appCtx)
        .data(url)
        .networkCachePolicy(CachePolicy.DISABLED)
        .build()
    // When the result carries no image, the function returns null rather than a bitmap.
    val drawable = imageLoader.execute(request).image
    return drawable?.toBitmap()
}
