/*
 * Builds the per-index content lambda for a lazy wheel list. Each call reads the item as a number
 * and takes its signed distance from the list center, clamped to -1..1. The item counts as
 * selected when that distance is under 0.45. The same distances drive a remembered
 * `WheelPickerItemGraphicsLayer` block. For example, a signed distance of -0.3 gives a distance of
 * 0.3, so the item is selected and drawn in the brand color.
 */
package com.solnodex.symphony.knowledge.records.storeowner.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.style.TextAlign
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.common.ui.typography.toComposeTextStyle
import kotlin.math.abs

// Item of the wheel picker: tilts, shrinks and fades with its distance from the center.
internal fun wheelPickerItemContent(
    items: List<Any>,
    listState: LazyListState,
    cameraDistance: Float,
    displayText: (Int) -> String,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val valueAtIndex = (items[index] as Number).toInt()
    val signedDistance = listState.signedDistanceToCenter(index).coerceIn(-1f, 1f)
    val distance = abs(signedDistance)
    val isSelected = distance < 0.45f
    val graphicsLayerBlock = remember(signedDistance, distance, cameraDistance) {
        // The keys change whenever the item scrolls, so a new block is built for each new position
        // and reused only while the item stays still.
        WheelPickerItemGraphicsLayer(signedDistance, distance, cameraDistance)
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(TIME_WHEEL_ITEM_HEIGHT)
            .graphicsLayer(block = graphicsLayerBlock),
        contentAlignment = Alignment.Center,
    ) {
        // `displayText` gets the item's integer value, not its index, and fractional numbers are
        // truncated by `toInt`.
        Text(
            text = displayText(valueAtIndex),
            color = if (isSelected) DynaColors.brand1 else DynaColors.quaternary,
            style = DynaTextStyles.titleSmall.toComposeTextStyle(),
            textAlign = TextAlign.Center,
        )
    }
}
