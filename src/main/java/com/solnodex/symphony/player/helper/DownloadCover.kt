/*
 * Fetches the cover at url through the helper's shared imageLoader, then refreshes the current
 * session metadata once that request returns.
 */
package com.solnodex.symphony.player.helper

import coil3.request.ImageRequest
import splitties.init.appCtx

/**
 * 下载封面
 * **/
suspend fun MediaSessionHelper.downloadCover(url: String) {
    val imageLoader = imageLoader
    val request = ImageRequest.Builder(appCtx)
        .data(url)
        .build()
    val result = imageLoader.execute(request)
    if (result != null) {
        // 封面请求完成后重新更新元数据
        updateCurrentMetadata()
    }
}
