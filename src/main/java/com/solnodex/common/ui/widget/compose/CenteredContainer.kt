/*
 * Places composable content at the center of either its own bounds or the window's vertical
 * middle. The plain path is a Box that optionally fills the available space. The screen-centered
 * path uses a custom layout. Its onGloballyPositioned callback records the layout's window
 * position and the root view size into remembered state. The measure and placement pass reads that
 * state to compute a vertical offset. The two Constraints extensions choose the layout's own size:
 * the bounded maximum if there is one, otherwise a size derived from the content.
 */
package com.solnodex.common.ui.widget.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

/**
 * Shared Compose helper for placing widgets at the visible center of a screen.
 *
 * When [screenCentered] is true, the content is measured with its minimum constraints cleared and then
 * aligned against the root view height, offset by the layout's position in the window.
 */
@Composable
fun CenteredContainer(
    screenCentered: Boolean = false,
    fillScreen: Boolean = true,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    if (screenCentered) {
        ScreenCenteredLayout(modifier = modifier) {
            Box(
                modifier = Modifier.wrapContentSize(),
                contentAlignment = Alignment.Center,
                content = content
            )
        }
    } else {
        // fillScreen only applies in this branch; the screen-centered path always fills the
        // available size.
        val centeredModifier = if (fillScreen) modifier.fillMaxSize() else modifier
        Box(modifier = centeredModifier, contentAlignment = Alignment.Center, content = content)
    }
}

@Composable
private fun ScreenCenteredLayout(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    val view = LocalView.current
    // These states are written only after global positioning, so the first layout pass has no
    // window data.
    val parentOffsetInWindow = remember { mutableStateOf(IntOffset.Zero) }
    val windowSize = remember { mutableStateOf(IntSize.Zero) }
    val hasMeasured = remember { mutableStateOf(false) }

    Layout(
        content = content,
        modifier = modifier
            .fillMaxSize()
            .onGloballyPositioned { coordinates ->
                val position = coordinates.positionInWindow()
                parentOffsetInWindow.value = IntOffset(position.x.roundToInt(), position.y.roundToInt())
                windowSize.value = IntSize(view.rootView.width, view.rootView.height)
                hasMeasured.value = true
            }
    ) { measurables, constraints ->
        val placeables = measurables.map { measurable ->
            measurable.measure(constraints.copy(minWidth = 0, minHeight = 0))
        }
        val contentWidth = placeables.maxOfOrNull { placeable -> placeable.width } ?: 0
        val contentHeight = placeables.maxOfOrNull { placeable -> placeable.height } ?: 0
        // Screen height falls back in order: root view height once it is known and positive, then
        // a bounded max height, then the content height.
        val screenHeight = windowSize.value.height.takeIf { it > 0 }
            ?: constraints.maxHeight.takeIf { constraints.hasBoundedHeight }
            ?: contentHeight
        val layoutHeight = constraints.resolveScreenCenteredLayoutHeight(
            contentHeight = contentHeight,
            fallbackHeight = screenHeight
        )
        val layoutWidth = constraints.resolveScreenCenteredLayoutWidth(
            contentWidth = contentWidth
        )

        layout(layoutWidth, layoutHeight) {
            // Nothing is placed until the window position and size are known.
            if (!hasMeasured.value) return@layout
            placeables.forEach { placeable ->
                val horizontal = (layoutWidth - placeable.width) / 2
                // Example: screenHeight 2000, layout top at window y 300, child height 400 gives
                // 1000 - 300 - 200 = 500, so the child's center sits at window y 1000. A negative
                // result is clamped to 0.
                val vertical = screenHeight / 2 - parentOffsetInWindow.value.y - placeable.height / 2
                placeable.placeRelative(horizontal.coerceAtLeast(0), vertical.coerceAtLeast(0))
            }
        }
    }
}

fun Constraints.resolveScreenCenteredLayoutWidth(
    contentWidth: Int
): Int {
    // With a bounded width the layout takes maxWidth; otherwise it takes the content width raised
    // to minWidth.
    return when {
        hasBoundedWidth -> maxWidth
        else -> contentWidth.coerceAtLeast(minWidth)
    }
}

fun Constraints.resolveScreenCenteredLayoutHeight(
    contentHeight: Int,
    fallbackHeight: Int
): Int {
    // With unbounded height, content 400, fallback 2000 and minHeight 0, the largest value, 2000,
    // is used.
    return when {
        hasBoundedHeight -> maxHeight
        else -> maxOf(contentHeight, fallbackHeight, minHeight)
    }
}
