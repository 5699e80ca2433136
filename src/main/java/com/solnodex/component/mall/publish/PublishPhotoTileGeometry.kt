package com.solnodex.component.mall.publish

import androidx.compose.ui.geometry.Offset
import kotlin.math.roundToInt

/**
 * Photo tiles sit in one horizontal row, tileStepPx apart (tile width plus spacing).
 * The offset of a slot is measured from the row's first slot.
 */
internal fun calculatePublishPhotoTileOffsetPx(index: Int, tileStepPx: Float): Offset =
    Offset(index * tileStepPx, 0f)

/**
 * The slot a dragged tile hovers over: the source slot moved by the whole steps the drag has
 * covered, kept inside the ready tiles.
 */
internal fun calculatePublishPhotoDragTargetIndex(
    sourceIndex: Int,
    dragOffset: Offset,
    tileStepPx: Float,
    itemCount: Int,
): Int {
    if (tileStepPx <= 0f || itemCount <= 0) return sourceIndex
    return (sourceIndex + (dragOffset.x / tileStepPx).roundToInt()).coerceIn(0, itemCount - 1)
}
