/*
 * Waits for rendering, captures the composable via the controller, and hands the bitmap to shared
 * preview state.
 */
package com.solnodex.symphony.note.details

import androidx.compose.ui.graphics.ImageBitmap
import dev.shreyaspatil.capturable.controller.CaptureController
import kotlinx.coroutines.delay

/**
 * 捕获笔记为位图
 */
suspend fun captureNoteBitmap(
    captureController: CaptureController,
    capturedBitmap: androidx.compose.runtime.MutableState<ImageBitmap?>,
    showPreview: androidx.compose.runtime.MutableState<Boolean>
) {
    // 等待确保内容已经完全渲染
    delay(200)
    // 捕获内容
    val bitmapAsync = captureController.captureAsync()
    val bitmap = bitmapAsync.await()
    // 捕获完成后更新预览弹窗
    capturedBitmap.value = bitmap
    // Set after the bitmap so the preview opens with the image already present.
    showPreview.value = true
}
