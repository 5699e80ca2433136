/*
 * Crops a bitmap to the bounding box of its non-white pixels. It scans every pixel once and then
 * cuts out that box as a new bitmap.
 */
package com.solnodex.symphony.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.solnodex.infra.tool.extensions.dpInt
import kotlin.math.max
import kotlin.math.min

object CodeNoMarginUtils {

    /**
     * 辅助方法：裁掉所有白色空边
     */
    fun cropAllWhiteBorder(qrBitmap: Bitmap?): Bitmap {
        if (qrBitmap == null) {
            // A null input returns a new, empty square bitmap instead of failing.
            return Bitmap.createBitmap(60.dpInt, 60.dpInt, Bitmap.Config.ARGB_8888)
        }
        val width = qrBitmap.width
        val height = qrBitmap.height
        val pixels = IntArray(width * height)
        qrBitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        // The bounds start inverted so that the first non-white pixel sets all four. The check is
        // exact, so off-white and transparent pixels count as content.
        var left = width
        var right = 0
        var top = height
        var bottom = 0

        // 扫描所有像素找到非白色边界
        for (y in 0 until height) {
            for (x in 0 until width) {
                val pixel = pixels[y * width + x]
                if (pixel != Color.WHITE) {
                    left = min(left, x)
                    top = min(top, y)
                    right = max(right, x)
                    bottom = max(bottom, y)
                }
            }
        }

        // Because the test is strict, an all-white image, or content only one pixel wide or tall,
        // returns the input unchanged.
        return if (left < right && top < bottom) {
            Bitmap.createBitmap(
                qrBitmap, left, top,
                right - left + 1,
                bottom - top + 1
            )
        } else qrBitmap
    }
}
