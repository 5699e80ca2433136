/*
 * Erases soft shadow pixels along the edges and corners of a bitmap by clearing alpha only,
 * leaving colour channels untouched. The pixels are copied into an IntArray, and a margin is
 * measured inward from each edge along the centre row and column. Everything outside those margins
 * is made fully transparent. Then each corner below the alpha threshold seeds a flood fill that
 * spreads away from that corner through pixels below the threshold. The array is finally written
 * into a mutable ARGB_8888 bitmap, which may be the receiver itself.
 */
package com.solnodex.infra.tool.extensions

import android.graphics.Bitmap
import android.graphics.Color
import java.util.Arrays

/**
 * 给定一个原始的、带有 **圆角阴影** 的 Bitmap，并输出 **平滑圆角** 的 Bitmap
 *
 * 实现思路：
 *  1. 从中心向上下左右四个方向找到边界（非透明像素的边界）
 *  2. 将该边界外的像素全部设置为透明（防止四边阴影）
 *  3. 从四个角向内进行扩散，简简单单的 扩散算法，迭代
 *  4. 扩散时只改alpha通道，对于RGB信息并不会对其进行任何的脏操作
 *
 * @param alphaThreshold 视为 “内容” 的最低 alpha 阈值（0-255）。大于等于该值的像素会被认为是内容边界
 */
@Suppress(
    "BlockingMethodInNonBlockingContext",
    "NestedBlockDepth",
)
fun Bitmap.clearCornerShadows(alphaThreshold: Int = 220): Bitmap {
    val width = width
    val height = height
    if (width <= 0 || height <= 0) return this

    val targetConfig = Bitmap.Config.ARGB_8888
    val working =
        if (this.config == targetConfig && this.hasAlpha()) this else copy(targetConfig, true).apply { setHasAlpha(true) }

    val pixelCount = width * height
    val pixels = IntArray(pixelCount)
    working.getPixels(pixels, 0, width, 0, 0, width, height)
    // visited holds the label of the last corner fill that reached each pixel, so each of the four
    // fills can still pass through pixels another fill already handled.
    val visited = IntArray(pixelCount)
    val stack = IntArray(width + height)

    val centerX = width shr 1
    val centerY = height shr 1

    // 某个方向上找不到内容边界时，该方向不做裁剪
    var marginTop = 0
    // Example: with height 100, centerY is 50. If rows 0 to 5 of the centre column are below the
    // threshold and row 6 is not, marginTop becomes 6 and rows 0 to 5 are cleared below.
    while (marginTop < centerY && (pixels[marginTop * width + centerX] ushr 24) < alphaThreshold) {
        marginTop++
    }
    if (marginTop >= centerY) marginTop = 0
    var marginBottom = height - 1
    while (marginBottom >= centerY && (pixels[marginBottom * width + centerX] ushr 24) < alphaThreshold) {
        marginBottom--
    }
    if (marginBottom < centerY) marginBottom = height - 1
    var marginLeft = 0
    while (marginLeft < centerX && (pixels[marginLeft + centerY * width] ushr 24) < alphaThreshold) {
        marginLeft++
    }
    if (marginLeft >= centerX) marginLeft = 0
    var marginRight = width - 1
    while (marginRight >= centerX && (pixels[marginRight + centerY * width] ushr 24) < alphaThreshold) {
        marginRight--
    }
    if (marginRight < centerX) marginRight = width - 1

    for (y in 0 until height) {
        val rowOffset = y * width
        val isVerticalRing = y < marginTop || y > marginBottom
        when {
            // Rows above marginTop or below marginBottom are cleared whole. Rows in between lose
            // only the columns left of marginLeft and right of marginRight.
            isVerticalRing -> Arrays.fill(pixels, rowOffset, rowOffset + width, Color.TRANSPARENT)
            else -> {
                if (marginLeft > 0) {
                    Arrays.fill(pixels, rowOffset, rowOffset + marginLeft, Color.TRANSPARENT)
                }
                if (marginRight < width - 1) {
                    Arrays.fill(pixels, rowOffset + marginRight + 1, rowOffset + width, Color.TRANSPARENT)
                }
            }
        }
    }

    val directionMasks = arrayOf(
        intArrayOf(1), // top-left: right
        intArrayOf(-1), // top-right: left
        intArrayOf(1), // bottom-left: right
        intArrayOf(-1) // bottom-right: left
    )
    val directionSteps = arrayOf(
        intArrayOf(1), // top-left: down
        intArrayOf(1), // top-right: down
        intArrayOf(-1), // bottom-left: up
        intArrayOf(-1) // bottom-right: up
    )

    intArrayOf(
        0, // top-left corner
        width - 1, // top-right corner
        (height - 1) * width, // bottom-left corner
        pixelCount - 1 // bottom-right corner
    ).forEachIndexed { seedIndex, seed ->
        val seedPixel = pixels[seed]
        // A corner at or above the threshold counts as content and starts no fill. A corner inside
        // a cleared margin has alpha 0, so for any positive threshold it starts a fill.
        if ((seedPixel ushr 24) < alphaThreshold) {
            val label = seedIndex + 1
            var stackSize = 0
            stack[stackSize++] = seed

            val xDir = directionMasks[seedIndex]
            val yDir = directionSteps[seedIndex]
            // Each fill moves only away from its corner along both axes; for example, the top-left
            // fill goes right and down.
            val allowLeft = xDir.contains(-1)
            val allowRight = xDir.contains(1)
            val allowUp = yDir.contains(-1)
            val allowDown = yDir.contains(1)

            while (stackSize > 0) {
                val idx = stack[--stackSize]
                if (visited[idx] == label) continue
                visited[idx] = label

                val alpha = pixels[idx] ushr 24
                // Pixels at or above the threshold stop the spread. Lighter pixels get alpha 0
                // with RGB kept, and their neighbours in the allowed directions are pushed.
                if (alpha < alphaThreshold) {
                    if (alpha != 0) {
                        pixels[idx] = pixels[idx] and 0x00FF_FFFF
                    }
                    val cx = idx % width
                    val cy = idx / width
                    if (allowLeft && cx > 0) {
                        stack[stackSize++] = idx - 1
                    }
                    if (allowRight && cx < width - 1) {
                        stack[stackSize++] = idx + 1
                    }
                    if (allowUp && cy > 0) {
                        stack[stackSize++] = idx - width
                    }
                    if (allowDown && cy < height - 1) {
                        stack[stackSize++] = idx + width
                    }
                }
            }
        }
    }

    // A fresh mutable copy is made when the working bitmap is immutable. If that copy returns
    // null, the receiver is returned without the cleared pixels.
    val output = if (working.isMutable && working.config == targetConfig) {
        working
    } else {
        working.copy(targetConfig, true)
    } ?: return this

    output.setPixels(pixels, 0, width, 0, 0, width, height)

    return output
}
