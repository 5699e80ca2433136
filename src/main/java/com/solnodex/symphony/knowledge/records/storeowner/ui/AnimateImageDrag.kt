/*
 * Settles a dragged owner image at its drop spot. Both settle offsets first jump to the current
 * drag offset, then animate together over 160 ms toward the release offset. Once both animations
 * finish, the reordered list is committed, drag state is cleared, the offsets return to zero and
 * the move is reported.
 */
package com.solnodex.symphony.knowledge.records.storeowner.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.solnodex.symphony.knowledge.records.storeowner.model.OwnerImageItem
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerImageTarget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private suspend fun CoroutineScope.animateImageDrag(
    dragSettleOffsetX: Animatable<Float, AnimationVector1D>,
    currentOffset: Offset,
    dragSettleOffsetY: Animatable<Float, AnimationVector1D>,
    images: List<OwnerImageItem>,
    fromIndex: Int?,
    toIndex: Int?,
    onMoveClick: (RecordStoreOwnerImageTarget, Int?, Int?) -> Unit,
    target: RecordStoreOwnerImageTarget,
    releaseOffset: Offset,
    settledImagesOverride: MutableState<List<OwnerImageItem>>,
    draggingIndex: MutableState<Int?>,
    dragTargetIndex: MutableState<Int?>,
    dragOffset: MutableState<Offset>,
    isDragSettling: MutableState<Boolean>,
) {
    // Snapping first makes the settle animation start from where the image is now, not from a
    // leftover offset.
    dragSettleOffsetX.snapTo(currentOffset.x)
    dragSettleOffsetY.snapTo(currentOffset.y)
    // The X and Y animations run as sibling coroutines, so they move at the same time; joining
    // both holds the function here until the slower one ends.
    launch {
        dragSettleOffsetX.animateTo(
            targetValue = releaseOffset.x,
            animationSpec = tween(durationMillis = 160),
        )
    }.also { deferredX ->
        launch {
            dragSettleOffsetY.animateTo(
                targetValue = releaseOffset.y,
                animationSpec = tween(durationMillis = 160),
            )
        }.also { deferredY ->
            deferredX.join()
            deferredY.join()
        }
    }
    // The list from moveOwnerImageItem is stored before the drag indices are cleared.
    settledImagesOverride.value = moveOwnerImageItem(images, fromIndex, toIndex)
    draggingIndex.value = null
    dragTargetIndex.value = null
    dragOffset.value = Offset.Zero
    isDragSettling.value = false
    // The offsets are zeroed only after the override and drag state have changed.
    snapSettleOffsetsToZero(
        dragSettleOffsetX = dragSettleOffsetX,
        dragSettleOffsetY = dragSettleOffsetY,
    )
    // The callback runs last, after the local state already shows the settled order.
    onMoveClick(target, fromIndex, toIndex)
}
