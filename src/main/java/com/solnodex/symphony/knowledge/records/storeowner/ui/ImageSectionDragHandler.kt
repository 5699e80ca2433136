/*
 * The handler connects Compose's long-press drag detector to four top-level functions, which all
 * read and write the same MutableState holders supplied by the caller. Drag start marks slotIndex
 * as dragged and zeroes the offsets. Each move adds the pointer delta to dragOffset and recomputes
 * dragTargetIndex. Release either animates the settle offsets from the drop point to the target
 * slot and then commits the reorder, or just clears the state. Cancel always clears it. While
 * isDragSettling is true, move events are ignored.
 */
package com.solnodex.symphony.knowledge.records.storeowner.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize
import com.solnodex.symphony.knowledge.records.storeowner.model.OwnerImageItem
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerImageTarget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Pointer handler for the long-press drag gesture of an image cell. */
internal class ImageSectionDragHandler(
    private val slotIndex: Int,
    private val images: List<OwnerImageItem>,
    private val displayImages: List<OwnerImageItem>,
    private val imageSizePx: Float?,
    private val imageSpacingPx: Float,
    private val gridSize: MutableState<IntSize>,
    private val coroutineScope: CoroutineScope,
    private val target: RecordStoreOwnerImageTarget,
    private val onMoveClick: (RecordStoreOwnerImageTarget, Int, Int) -> Unit,
    private val settledImagesOverride: MutableState<List<OwnerImageItem>?>,
    private val draggingIndex: MutableState<Int?>,
    private val dragTargetIndex: MutableState<Int?>,
    private val isDragSettling: MutableState<Boolean>,
    private val dragOffset: MutableState<Offset>,
    private val dragSettleOffsetX: Animatable<Float, AnimationVector1D>,
    private val dragSettleOffsetY: Animatable<Float, AnimationVector1D>,
) : PointerInputEventHandler {
    /**
     * Each callback forwards to a top-level function along with the shared state holders. Note
     * that onDragMove sizes the grid from displayImages, while onDragRelease reorders images.
     */
    override suspend fun PointerInputScope.invoke() {
        detectDragGesturesAfterLongPress(
            onDragStart = {
                onDragStart(
                    slotIndex = slotIndex,
                    scope = coroutineScope,
                    settledImagesOverride = settledImagesOverride,
                    draggingIndex = draggingIndex,
                    dragTargetIndex = dragTargetIndex,
                    isDragSettling = isDragSettling,
                    dragOffset = dragOffset,
                    dragSettleOffsetX = dragSettleOffsetX,
                    dragSettleOffsetY = dragSettleOffsetY,
                    offset = it,
                )
            },
            onDragEnd = {
                onDragRelease(
                    imageSizePx = imageSizePx,
                    spacingPx = imageSpacingPx,
                    scope = coroutineScope,
                    draggingIndex = draggingIndex,
                    dragTargetIndex = dragTargetIndex,
                    dragOffset = dragOffset,
                    isDragSettling = isDragSettling,
                    dragSettleOffsetX = dragSettleOffsetX,
                    dragSettleOffsetY = dragSettleOffsetY,
                    images = images,
                    onMoveClick = onMoveClick,
                    target = target,
                    settledImagesOverride = settledImagesOverride,
                )
            },
            onDragCancel = {
                onDragCancel(
                    scope = coroutineScope,
                    draggingIndex = draggingIndex,
                    dragTargetIndex = dragTargetIndex,
                    dragOffset = dragOffset,
                    isDragSettling = isDragSettling,
                    dragSettleOffsetX = dragSettleOffsetX,
                    dragSettleOffsetY = dragSettleOffsetY,
                )
            },
            onDrag = { change, dragAmount ->
                onDragMove(
                    list = displayImages,
                    spacingPx = imageSpacingPx,
                    isDragSettling = isDragSettling,
                    draggingIndex = draggingIndex,
                    dragOffset = dragOffset,
                    gridSize = gridSize,
                    dragTargetIndex = dragTargetIndex,
                    change = change,
                    offset = dragAmount,
                )
            },
        )
    }
}

/** Accumulates the drag offset and updates the slot the dragged image would land on. */
private fun onDragMove(
    list: List<OwnerImageItem>,
    spacingPx: Float,
    isDragSettling: MutableState<Boolean>,
    draggingIndex: MutableState<Int?>,
    dragOffset: MutableState<Offset>,
    gridSize: MutableState<IntSize>,
    dragTargetIndex: MutableState<Int?>,
    change: PointerInputChange,
    offset: Offset,
) {
    // While a release animation is settling, move events are dropped without being consumed, so
    // dragOffset stays frozen at the value the animation started from.
    if (isDragSettling.value) {
        return
    }
    // Consuming the change marks the event as handled, so other pointer handlers that check
    // consumption skip it.
    change.consume()
    // With no active drag, nothing accumulates and dragTargetIndex is left unchanged.
    val dragging = draggingIndex.value ?: return
    // The offset is a running total. For example, a stored (10, 0) plus a dragAmount of (5, -2)
    // becomes (15, -2).
    val newOffset = dragOffset.value + offset
    // The target slot is computed from the new total before it is stored, so both values describe
    // the same pointer position.
    dragTargetIndex.value = calculateImageDragTargetIndex(
        dragging,
        newOffset,
        list.size,
        gridSize.value.width,
        spacingPx,
    )
    dragOffset.value = newOffset
}

/** Resets the drag state and snaps the settle offsets back to zero. */
private fun onDragCancel(
    scope: CoroutineScope,
    draggingIndex: MutableState<Int?>,
    dragTargetIndex: MutableState<Int?>,
    dragOffset: MutableState<Offset>,
    isDragSettling: MutableState<Boolean>,
    dragSettleOffsetX: Animatable<Float, AnimationVector1D>,
    dragSettleOffsetY: Animatable<Float, AnimationVector1D>,
) {
    draggingIndex.value = null
    dragTargetIndex.value = null
    dragOffset.value = Offset.Zero
    isDragSettling.value = false
    // snapTo is a suspend call, so the reset runs in a launched coroutine after the state holders
    // are already cleared.
    scope.launch {
        dragSettleOffsetX.snapTo(0f)
        dragSettleOffsetY.snapTo(0f)
    }
}

/**
 * Settles the dragged image into its target slot when it moved, otherwise clears the drag state.
 */
private fun onDragRelease(
    imageSizePx: Float?,
    spacingPx: Float,
    scope: CoroutineScope,
    draggingIndex: MutableState<Int?>,
    dragTargetIndex: MutableState<Int?>,
    dragOffset: MutableState<Offset>,
    isDragSettling: MutableState<Boolean>,
    dragSettleOffsetX: Animatable<Float, AnimationVector1D>,
    dragSettleOffsetY: Animatable<Float, AnimationVector1D>,
    images: List<OwnerImageItem>,
    onMoveClick: (RecordStoreOwnerImageTarget, Int, Int) -> Unit,
    target: RecordStoreOwnerImageTarget,
    settledImagesOverride: MutableState<List<OwnerImageItem>?>,
) {
    val from = draggingIndex.value
    val to = dragTargetIndex.value
    // The animated settle runs only when a drag is active, the target differs from the source
    // slot, and the cell size is known. Any other release falls through to a plain reset.
    if (from != null && to != null && to != from && imageSizePx != null) {
        // delta is the vector between the two slot centers, which is where the settle offsets end
        // up. For example, centers at (50, 50) and (170, 50) give a delta of (120, 0).
        val delta = imageGridItemCenter(to, imageSizePx, spacingPx) -
            imageGridItemCenter(from, imageSizePx, spacingPx)
        // startOffset is captured before the coroutine starts, so the animation begins exactly
        // where the finger was released.
        val startOffset = dragOffset.value
        // The flag is set synchronously so that onDragMove ignores any events arriving before the
        // coroutine runs.
        isDragSettling.value = true
        scope.launch {
            dragSettleOffsetX.snapTo(startOffset.x)
            dragSettleOffsetY.snapTo(startOffset.y)
            // X and Y animate in parallel child coroutines. Joining both makes the commit wait for
            // whichever finishes last.
            val settleX = launch { dragSettleOffsetX.animateTo(delta.x) }
            val settleY = launch { dragSettleOffsetY.animateTo(delta.y) }
            settleX.join()
            settleY.join()
            // The reorder works on a copy of images. For example, with [A, B, C], from 0 and to 2,
            // removing A leaves [B, C], and inserting at 2 gives [B, C, A]. If an index is out of
            // range, the unchanged copy is still published.
            val reordered = images.toMutableList()
            if (from in reordered.indices && to in reordered.indices) {
                reordered.add(to, reordered.removeAt(from))
            }
            // The override is set before onMoveClick and before the drag state is cleared.
            settledImagesOverride.value = reordered
            onMoveClick(target, from, to)
            draggingIndex.value = null
            dragTargetIndex.value = null
            dragOffset.value = Offset.Zero
            isDragSettling.value = false
            // The settle offsets return to zero only after isDragSettling is false and the drag
            // indices are cleared.
            dragSettleOffsetX.snapTo(0f)
            dragSettleOffsetY.snapTo(0f)
        }
    } else {
        // This path leaves the settle offsets untouched and launches no coroutine.
        draggingIndex.value = null
        dragTargetIndex.value = null
        dragOffset.value = Offset.Zero
        isDragSettling.value = false
    }
}

/** Marks the slot as dragged, clears any settled override and resets the settle offsets. */
private fun onDragStart(
    slotIndex: Int,
    scope: CoroutineScope,
    settledImagesOverride: MutableState<List<OwnerImageItem>?>,
    draggingIndex: MutableState<Int?>,
    dragTargetIndex: MutableState<Int?>,
    isDragSettling: MutableState<Boolean>,
    dragOffset: MutableState<Offset>,
    dragSettleOffsetX: Animatable<Float, AnimationVector1D>,
    dragSettleOffsetY: Animatable<Float, AnimationVector1D>,
    offset: Offset,
) {
    // Starting a drag discards any override left over from an earlier settled move.
    settledImagesOverride.value = null
    draggingIndex.value = slotIndex
    // The target starts equal to the source slot, so a release without a slot change takes the
    // plain-reset branch of onDragRelease.
    dragTargetIndex.value = slotIndex
    isDragSettling.value = false
    // The offset accumulates from zero relative to the cell's resting position.
    dragOffset.value = Offset.Zero
    scope.launch {
        dragSettleOffsetX.snapTo(0f)
        dragSettleOffsetY.snapTo(0f)
    }
}
