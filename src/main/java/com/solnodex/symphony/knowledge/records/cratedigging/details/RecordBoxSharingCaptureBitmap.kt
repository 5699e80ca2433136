/*
 * Waits 200 ms, captures the content behind captureController, and stores the image before
 * showPreview is set, so the preview opens with the image in place.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap

import dev.shreyaspatil.capturable.controller.CaptureController

import kotlinx.coroutines.delay

/***
 * 给唱片盒截图并显示预览
 */
internal suspend fun captureBitmapForPreview(
    captureController: CaptureController,
    capturedBitmap: MutableState<ImageBitmap?>,
    showPreview: MutableState<Boolean>
) {
    // 等待一小段时间
    delay(200)

    // 捕获位图
    capturedBitmap.value = captureController.captureAsync().await()
    showPreview.value = true
}
