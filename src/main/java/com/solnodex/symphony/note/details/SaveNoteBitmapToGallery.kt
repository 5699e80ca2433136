/*
 * Saves the captured bitmap through saveImageToGallery under a millisecond-timestamp name and
 * reports the result by log and toast. Success ends with the dismiss callback and leaves isSaving
 * alone; a missing bitmap, a null URI or any thrown exception sets isSaving back to false.
 */
package com.solnodex.symphony.note.details

import android.content.Context
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.toast.DynaToast
import kotlinx.coroutines.delay

/**
 * 保存笔记位图到相册
 */
suspend fun saveNoteBitmapToGallery(
    context: Context,
    dismissPreview: () -> Unit,
    capturedBitmap: androidx.compose.runtime.MutableState<ImageBitmap?>,
    isSaving: androidx.compose.runtime.MutableState<Boolean>
) {
    try {
        // With no captured bitmap there is nothing to save, so it returns without a toast.
        val bitmap = capturedBitmap.value?.asAndroidBitmap() ?: run {
            isSaving.value = false
            return
        }
        val timestamp = System.currentTimeMillis()
        val fileName = "Solnodex_Note_$timestamp.jpg"
        val uri = saveImageToGallery(context, bitmap, fileName)
        if (uri != null) {
            DynaLog.d("保存成功: $uri")
            DynaToast.show("已保存到相册")
            delay(1000) // 显示保存成功的提示后再关闭预览
            dismissPreview()
        } else {
            DynaLog.e("保存失败")
            DynaToast.show("保存失败，请检查存储权限")
            isSaving.value = false
        }
    } catch (e: Exception) {
        DynaLog.e("保存图片时出错: ${e.message}", e)
        DynaToast.show("保存失败: ${e.message}")
        isSaving.value = false
    }
}
