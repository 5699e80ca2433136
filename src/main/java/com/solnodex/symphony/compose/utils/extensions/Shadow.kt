/*
 * Provides two Modifier extensions that draw shadows behind content. figmaShadow builds a
 * framework Paint with a shadow layer and a transparent fill, then paints a rectangle the size of
 * the content so only the offset, blurred shadow shows. bottomBarShadow stretches a supplied
 * bitmap just below the content's bottom edge, aligned by AlignHorizontally and faded by an alpha.
 * Each public function wraps a private composable through composed, so the helper runs in a
 * composition and can use remember and LocalDensity.
 */
package com.solnodex.symphony.compose.utils.extensions

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * Figma-style shadow: color, offset (x/y), blurRadius, alpha.
 * Works on Android Compose via framework Paint shadow.
 *
 * @param color       — color (can include alpha, multiplied by shadowAlpha)
 * @param offsetX     — horizontal offset in Dp
 * @param offsetY     — vertical offset in Dp
 * @param blurRadius  — radius of shadow blur
 * @param shadowAlpha — transparency multiplier (0..1)
 */
fun Modifier.figmaShadow(
    color: Color = Color.Black,
    offsetX: Dp = 0.dp,
    offsetY: Dp = 0.dp,
    blurRadius: Dp = 10.dp,
    shadowAlpha: Float = 1f
) = composed {
    applyFigmaShadow(
        blurRadius = blurRadius,
        shadowAlpha = shadowAlpha,
        shadowColor = color,
        offsetX = offsetX,
        offsetY = offsetY,
        modifier = this
    )
}

@Composable
private fun Modifier.applyFigmaShadow(
    blurRadius: Dp,
    shadowAlpha: Float,
    shadowColor: Color,
    offsetX: Dp,
    offsetY: Dp,
    modifier: Modifier
): Modifier {
    // Returns the chain unchanged when blur is zero, the alpha multiplier is non-positive or the
    // color is fully transparent, since no shadow would show.
    if (blurRadius == 0.dp || shadowAlpha <= 0f || shadowColor.alpha == 0f) return modifier

    // The color's own alpha is multiplied by shadowAlpha; for example 0.5 times 0.4 gives 0.2, and
    // coerceIn caps the product at 1 when shadowAlpha exceeds 1.
    val shadowArgb = remember(shadowColor, shadowAlpha) {
        shadowColor.copy(alpha = (shadowColor.alpha * shadowAlpha).coerceIn(0f, 1f)).toArgb()
    }

    val density = LocalDensity.current

    // The Paint is rebuilt only when an input changes; density is a key because the Dp-to-pixel
    // conversions inside depend on it.
    val paint = remember(shadowArgb, offsetX, offsetY, blurRadius, density) {
        val fwPaint = Paint().asFrameworkPaint().apply {
            isAntiAlias = true
            // Important: make the filled shape itself transparent so only shadow remains
            color = android.graphics.Color.TRANSPARENT
            // with(density) supplies toPx, so a 10.dp blur at density 2 becomes a 20px shadow
            // radius.
            with(density) {
                setShadowLayer(
                    blurRadius.toPx(),
                    offsetX.toPx(),
                    offsetY.toPx(),
                    shadowArgb
                )
            }
        }
        fwPaint
    }

    return modifier.drawBehind {
        drawContext.canvas.nativeCanvas.apply {
            // The rectangle covers the element's full bounds; its transparent fill draws nothing
            // itself, so only the shadow layer appears.
            drawRect(0f, 0f, size.width, size.height, paint)
        }
    }
}


fun Modifier.bottomBarShadow(
    shadowImage: ImageBitmap?,
    shadowWidth: Dp = Dp.Unspecified,
    shadowHeight: Dp,
    bottomOffset: Dp = 0.dp,
    shadowAlpha: Float = 1f,
    alignHorizontally: AlignHorizontally = AlignHorizontally.Center
) = composed {
    applyBottomBarShadow(
        shadowImage = shadowImage,
        shadowWidth = shadowWidth,
        shadowHeight = shadowHeight,
        bottomOffset = bottomOffset,
        alignHorizontally = alignHorizontally,
        shadowAlpha = shadowAlpha,
        modifier = this
    )
}

@Composable
private fun Modifier.applyBottomBarShadow(
    shadowImage: ImageBitmap?,
    shadowWidth: Dp,
    shadowHeight: Dp,
    bottomOffset: Dp,
    alignHorizontally: AlignHorizontally,
    shadowAlpha: Float,
    modifier: Modifier
): Modifier {
    // A null image adds no layout or drawing step at all.
    if (shadowImage == null) return modifier
    // Measures the child with the incoming constraints and places it at the origin, so the element
    // keeps its own size and the shadow is drawn outside its bounds.
    return modifier.layout { measurable, constraints ->
        val placeable = measurable.measure(constraints)
        val w = placeable.width
        val h = placeable.height
        layout(w, h) {
            placeable.place(0, 0)
        }
    }.drawBehind {
        // An unspecified width makes the shadow span the content's full width.
        val shadowWidthPx =
            if (shadowWidth != Dp.Unspecified) shadowWidth.toPx() else size.width
        val shadowHeightPx = shadowHeight.toPx()
        val bottomOffsetPx = bottomOffset.toPx()

        // For content 300px wide and a 200px shadow, Center starts at 50px and Right at 100px; a
        // shadow wider than the content gets a negative start and overhangs.
        val shadowStartX = when (alignHorizontally) {
            AlignHorizontally.Left -> 0f
            AlignHorizontally.Center -> (size.width - shadowWidthPx) / 2f
            AlignHorizontally.Right -> size.width - shadowWidthPx
        }

        // The shadow image is drawn just below the content's bottom edge
        val offsetY = size.height + bottomOffsetPx

        // The whole bitmap is scaled into the destination rectangle, with offset and size rounded
        // to whole pixels.
        drawImage(
            image = shadowImage,
            dstOffset = IntOffset(
                shadowStartX.roundToInt(),
                offsetY.roundToInt()
            ),
            dstSize = IntSize(
                width = shadowWidthPx.roundToInt(),
                height = shadowHeightPx.roundToInt()
            ),
            alpha = shadowAlpha
        )
    }
}
