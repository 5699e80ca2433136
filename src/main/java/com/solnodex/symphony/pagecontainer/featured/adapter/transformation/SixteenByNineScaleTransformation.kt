/*
 * Squeezes a bitmap along one axis so its width-to-height ratio matches targetRatio, without
 * cropping. Whichever side is too long for the ratio is scaled down and the other keeps its size.
 */
package com.solnodex.symphony.pagecontainer.featured.adapter.transformation

import android.graphics.Bitmap
import android.graphics.Matrix

import coil3.size.Size
import coil3.transform.Transformation

class SixteenByNineScaleTransformation(private val targetRatio: Float) : Transformation() {
    override val cacheKey: String = "${SixteenByNineScaleTransformation::class.java.name}-${targetRatio}"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val width = input.width
        val height = input.height
        val widthFloat = width.toFloat()
        val heightFloat = height.toFloat()

        val scaleX: Float
        val scaleY: Float

        // 根据目标宽高比设置缩放比例
        if (widthFloat / heightFloat > targetRatio) {
            // 图片比目标宽高比更宽，按高度缩放
            val targetWidth = (heightFloat * targetRatio).toInt()
            // Example: 1920x800 with targetRatio 16/9 gives targetWidth (800 * 1.778).toInt() =
            // 1422 and scaleX of about 0.741, so the result is about 1422x800.
            scaleX = targetWidth / widthFloat
            scaleY = 1f
        } else {
            // 图片比目标宽高比更高，按宽度缩放
            val targetHeight = (widthFloat / targetRatio).toInt()
            scaleX = 1f
            scaleY = targetHeight / heightFloat
        }

        // 创建变换矩阵进行缩放
        val matrix = Matrix().apply {
            postScale(scaleX, scaleY)
        }

        // The matrix is applied to the whole source, and filter = true smooths the resampled
        // pixels.
        return Bitmap.createBitmap(input, 0, 0, width, height, matrix, true)
    }
}
