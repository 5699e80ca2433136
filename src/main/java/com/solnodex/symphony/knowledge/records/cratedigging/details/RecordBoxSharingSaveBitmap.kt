/*
 * Saves the captured image as a JPEG through saveImageToGallery and reports the result by toast.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap

import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * 保存捕获的位图到相册
 */
internal suspend fun saveCapturedBitmap(
    context: Context,
    dismissPreview: () -> Unit,
    capturedBitmap: MutableState<ImageBitmap?>,
    isSaving: MutableState<Boolean>
) {
    try {
        // 获取捕获的位图
        val bitmap = capturedBitmap.value?.asAndroidBitmap() ?: run {
            // Without a captured image nothing is saved and no toast is shown; only the saving
            // flag is cleared.
            isSaving.value = false
            return
        }
        // 构建文件名
        val timestamp = System.currentTimeMillis()
        // The millisecond timestamp keeps names unique across saves made in different
        // milliseconds.
        val fileName = "Solnodex_record_box_${timestamp}.jpg"

        // 保存图片到相册
        val savedUri = saveImageToGallery(context, bitmap, fileName)

        if (savedUri != null) {
            DynaLog.d("RecordBoxBitmapDialog 保存成功: $savedUri")

            // 显示成功消息
            DynaToast.show(R.string.saved_to_album)

            // 短暂延迟后关闭对话框
            delay(1000)
            // On success isSaving stays true until the preview is dismissed.
            dismissPreview()
        } else {
            DynaLog.e("RecordBoxBitmapDialog 保存失败")
            DynaToast.show(R.string.saved_to_album_failed)
            isSaving.value = false
        }
    } catch (e: CancellationException) {
        // Rethrown, so cancelling the coroutine is not reported as a failed save.
        throw e
    } catch (e: Exception) {
        DynaLog.e("RecordBoxBitmapDialog 保存图片时出错: ${e.message}", e)
        DynaToast.show("保存失败: ${e.message}")
        isSaving.value = false
    }
}
