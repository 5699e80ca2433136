/*
 * Attaches long-press drag handling to one photo tile and keeps the shared drag state updated as
 * the finger moves. On start it clears any release animation and records the tile. Each move adds
 * the delta and recomputes the hover index. On end, a drop at a new index becomes a release
 * animation plus a move callback.
 */
package com.solnodex.component.mall.publish

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * 长按后拖动图片调整顺序，释放到新位置时启动释放动画并回调 onTileMove。
 */
internal suspend fun PointerInputScope.publishPhotoDragGestures(
    tileIndex: Int,
    tile: MallPublishPhotoTileState,
    tileAnimationKey: String,
    readyTileSources: List<String>,
    releaseAnimation: MutableState<PublishPhotoReleaseAnimation?>,
    activeDraggedTile: MutableState<PublishPhotoActiveDrag?>,
    tileStepPx: Float,
    onTileMove: (Int, Int) -> Unit,
    releaseAnimationId: MutableIntState,
    readyTileCount: Int,
) {
    // A drag begins only after a long press, so short touches do not start a reorder.
    detectDragGesturesAfterLongPress(
        onDragStart = {
            releaseAnimation.value = null
            activeDraggedTile.value = PublishPhotoActiveDrag(
                sourceIndex = tileIndex,
                hoverIndex = tileIndex,
                tileState = tile,
                animationKey = tileAnimationKey,
                readySourcesAtStart = readyTileSources,
                dragOffset = Offset.Zero,
            )
        },
        onDrag = { change, dragAmount ->
            activeDraggedTile.value?.let { currentDrag ->
                val nextDragOffset = currentDrag.dragOffset + dragAmount
                // The offset accumulates from zero at drag start, so the hover index comes from
                // the total movement, not the last delta; if the drag was cleared elsewhere, moves
                // are ignored.
                activeDraggedTile.value = currentDrag.copy(
                    dragOffset = nextDragOffset,
                    hoverIndex = calculatePublishPhotoDragTargetIndex(
                        sourceIndex = currentDrag.sourceIndex,
                        dragOffset = nextDragOffset,
                        tileStepPx = tileStepPx,
                        itemCount = readyTileCount,
                    ),
                )
            }
        },
        onDragEnd = {
            val currentDrag = activeDraggedTile.value
            val fromIndex = currentDrag?.sourceIndex
            val toIndex = currentDrag?.hoverIndex ?: fromIndex
            if (currentDrag != null && fromIndex != null && toIndex != null && toIndex != fromIndex) {
                val startOffset = calculatePublishPhotoTileOffsetPx(fromIndex, tileStepPx)
                val targetOffset = calculatePublishPhotoTileOffsetPx(toIndex, tileStepPx)
                // 释放动画从拖起位置加上当前拖动偏移处开始。
                releaseAnimationId.intValue += 1
                // The id is bumped first so each release is distinct and the animator can tell
                // whether its own release is still current.
                releaseAnimation.value = PublishPhotoReleaseAnimation(
                    id = releaseAnimationId.intValue,
                    sourceIndex = fromIndex,
                    targetIndex = toIndex,
                    tileState = currentDrag.tileState,
                    animationKey = currentDrag.animationKey,
                    readySourcesAtStart = currentDrag.readySourcesAtStart,
                    startOffset = startOffset + currentDrag.dragOffset,
                    targetOffset = targetOffset,
                )
                // Drag state is cleared before onTileMove reorders the list; from here on the
                // release animation shows the moving tile.
                activeDraggedTile.value = null
                onTileMove(fromIndex, toIndex)
            } else {
                // Dropping on the source slot, or ending with no drag, plays no animation and
                // moves nothing.
                activeDraggedTile.value = null
            }
        },
        onDragCancel = {
            activeDraggedTile.value = null
        },
    )
}
