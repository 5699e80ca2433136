/*
 * Center-crops a bitmap to the given width-to-height ratio for Coil, keeping the whole of the side
 * that already fits and trimming the other side equally from both edges. The cache key includes
 * the ratio, so crops made with different ratios are cached apart.
 */
package com.solnodex.lib.image.transformation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect

import coil3.size.Size
import coil3.transform.Transformation

class AspectRatioCropCoilTransformation(
    private val aspectRatio: Float
) : Transformation() {
    override val cacheKey: String = "${AspectRatioCropCoilTransformation::class.java.name}-$aspectRatio"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val width = input.width
        val height = input.height
        val inAspect = width.toFloat() / height.toFloat()

        val scaledWidth: Int
        val scaledHeight: Int

        // Example: a 400x200 input (ratio 2.0) with aspectRatio 1.0 takes this branch and gives a
        // 200x200 crop with left 100 and top 0.
        if (inAspect > aspectRatio) {
            // Input is wider
            scaledHeight = height
            scaledWidth = (height * aspectRatio).toInt()
        } else {
            scaledWidth = width
            scaledHeight = (width / aspectRatio).toInt()
        }

        val left = (width - scaledWidth) / 2
        val top = (height - scaledHeight) / 2

        return input.let { bitmap ->
            val srcRect = Rect(
                left,
                top,
                left + scaledWidth,
                top + scaledHeight
            )
            val dstRect = Rect(
                0,
                0,
                scaledWidth,
                scaledHeight
            )
            // If the input reports no config, no output bitmap is made and the input comes back
            // uncropped.
            bitmap.config?.let {
                bitmap.let { bitmapData ->
                    val output = Bitmap.createBitmap(
                        scaledWidth,
                        scaledHeight,
                        it
                    )
                    // srcRect and dstRect are the same size, so the pixels are copied without
                    // scaling and only cropped.
                    Canvas(output).drawBitmap(bitmapData, srcRect, dstRect, null)
                    output
                }
            } ?: bitmap
        }
    }
}
