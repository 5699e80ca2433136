/*
 * Fades one edge of a composable by drawing it twice on each frame: once clipped to the area
 * outside the fade strip, and once into an offscreen layer over the strip. In that layer a
 * gradient of black with eased alpha is blended in with DstIn, so the content keeps only the
 * mask's alpha. The public modifier wraps the private drawing function in drawWithCache, so the
 * rectangles and the brush are built when the cached block runs and are reused by each draw of the
 * content.
 */
package com.solnodex.infra.tool.compose

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.unit.Dp

private fun CacheDrawScope.drawFadingEdge(
    length: Dp,
    side: FadingEdgeSide,
    steps: Int,
    easing: (position: Float) -> Float,
): DrawResult {
    val lengthPx = length.toPx()
    val width = size.width
    val height = size.height

    val contentLeft: Float
    val contentTop: Float
    val contentRight: Float
    val contentBottom: Float
    val fadeLeft: Float
    val fadeTop: Float
    val fadeRight: Float
    val fadeBottom: Float

    // The strip and the content rect share one border, so the two passes never overlap. Start is
    // the left edge and End the right edge in every layout direction. Example: Top with a 16px
    // length and a 100px height gives content from 16 to 100 and fade from 0 to 16.
    when (side) {
        FadingEdgeSide.Top -> {
            contentLeft = 0f; contentTop = lengthPx; contentRight = width; contentBottom = height
            fadeLeft = 0f; fadeTop = 0f; fadeRight = width; fadeBottom = lengthPx
        }
        FadingEdgeSide.Bottom -> {
            contentLeft = 0f; contentTop = 0f; contentRight = width; contentBottom = height - lengthPx
            fadeLeft = 0f; fadeTop = height - lengthPx; fadeRight = width; fadeBottom = height
        }
        FadingEdgeSide.Start -> {
            contentLeft = lengthPx; contentTop = 0f; contentRight = width; contentBottom = height
            fadeLeft = 0f; fadeTop = 0f; fadeRight = lengthPx; fadeBottom = height
        }
        FadingEdgeSide.End -> {
            contentLeft = 0f; contentTop = 0f; contentRight = width - lengthPx; contentBottom = height
            fadeLeft = width - lengthPx; fadeTop = 0f; fadeRight = width; fadeBottom = height
        }
    }

    val isVertical = side == FadingEdgeSide.Top || side == FadingEdgeSide.Bottom
    // The gradient always runs toward larger coordinates, so for Bottom and End the alpha is
    // flipped to keep the outer edge the most transparent.
    val reverseAlpha = side == FadingEdgeSide.Bottom || side == FadingEdgeSide.End

    // Fractions run from 0 to 1 inclusive, so steps of 10 give 0, 1/9, up to 1. With the default
    // easing, fraction 0 maps to alpha 0 (hidden) and fraction 1 maps to alpha 1.
    val stops = Array(steps) { i ->
        val fraction = i.toFloat() / (steps - 1)
        val easedAlpha = easing(fraction).coerceIn(0f, 1f)
        val alpha = if (reverseAlpha) 1f - easedAlpha else easedAlpha
        fraction to Color.Black.copy(alpha = alpha)
    }

    val fadeBrush = if (isVertical) {
        Brush.verticalGradient(*stops, startY = fadeTop, endY = fadeBottom)
    } else {
        Brush.horizontalGradient(*stops, startX = fadeLeft, endX = fadeRight)
    }

    val fadeOffset = Offset(fadeLeft, fadeTop)
    val fadeWidth = fadeRight - fadeLeft
    val fadeHeight = fadeBottom - fadeTop
    val fadeSize = Size(fadeWidth, fadeHeight)

    return onDrawWithContent {
        // 非渐隐区域:裁剪后按原样绘制内容
        val canvas = drawContext.canvas
        canvas.save()
        canvas.clipRect(contentLeft, contentTop, contentRight, contentBottom)
        drawContent()
        drawContext.canvas.restore()

        // 渐隐区域:在离屏图层中绘制内容,再用渐变遮罩以 DstIn 混合
        drawContext.canvas.nativeCanvas.saveLayer(fadeLeft, fadeTop, fadeRight, fadeBottom, null)
        drawContent()

        drawRect(
            brush = fadeBrush,
            topLeft = fadeOffset,
            size = fadeSize,
            blendMode = BlendMode.DstIn
        )

        drawContext.canvas.nativeCanvas.restore()
    }
}

private val defaultEasing: (Float) -> Float = {
    FastOutLinearInEasing.transform(it)
}

/**
 * A Modifier that draws a fading edge.
 * 在指定边缘通过 Easing Curve 叠加渐变 Alpha 遮罩,实现渐隐效果。
 *
 * @param length 渐隐区域长度
 * @param side 渐隐发生的具体边缘
 * @param steps Brush 内置色标的采样段数,仅影响梯度插值的精度,不直接影响最低透明度
 * @param easing 进度曲线,默认函数直接调用 [FastOutLinearInEasing] 的 transform。
 * 该曲线决定渐隐快慢,其 Y 轴作为遮罩显隐的百分比。
 */
fun Modifier.fadingEdge(
    side: FadingEdgeSide,
    length: Dp,
    steps: Int = 10,
    easing: (position: Float) -> Float = defaultEasing,
): Modifier {
    return drawWithCache {
        drawFadingEdge(length, side, steps, easing)
    }
}
