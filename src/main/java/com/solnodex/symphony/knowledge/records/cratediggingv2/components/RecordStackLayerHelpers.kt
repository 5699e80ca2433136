/*
 * Supplies per-layer styling values for a stack of record items, chosen by an integer layer index,
 * and helpers that write translation, tilt, scale and alpha into a GraphicsLayerScope. The index
 * tables return fixed numbers for a few small indices and zero or a default for every other index.
 * The layer helpers are meant to be called inside a graphics-layer block, so the values they read
 * from Animatable or state objects are taken at draw time. The drag and drop helpers measure
 * separation from firstItemOffsets[0], so that list must not be empty whenever their
 * visible-offset branch runs.
 */
package com.solnodex.symphony.knowledge.records.cratediggingv2.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity

/**
 * Holds the per-item vertical animation; its value is treated as dp and added to the layer's Y
 * translation.
 */
private data class CrateDiggingRecordsV2RecordAnimationsItem(val offsetY: Animatable<Float, AnimationVector1D>)

private fun ignoreRecordEntity(value: RecordEntity) = Unit

private fun ignoreIndex(value: Int?) = Unit

private fun readReloadTrigger(value: State<Int>): Int = value.value

private fun readIsLoadingMore(value: State<Boolean>): Boolean = value.value

private fun readChangedRecordListTrigger(value: State<RecordBoxEntity>): RecordBoxEntity = value.value

private fun readRecordList(value: MutableState<List<RecordEntity>>): List<RecordEntity> = value.value

private fun ignoreResetIndexComplete() = Unit

private fun readCurrentStartIndex(value: MutableIntState): Int = value.intValue

private fun writeCurrentStartIndex(value: MutableIntState, next: Int) { value.intValue = next }

private fun ignoreCoverOffsetChange(value: Dp) = Unit

private fun readDragOffset(value: MutableFloatState): Float = value.floatValue

private fun writeDragOffset(value: MutableFloatState, next: Float) { value.floatValue = next }

private fun readAccumulatedDrag(value: MutableFloatState): Float = value.floatValue

private fun writeAccumulatedDrag(value: MutableFloatState, next: Float) { value.floatValue = next }

private fun readIsAnimating(value: MutableState<Boolean>): Boolean = value.value

private fun writeIsAnimating(value: MutableState<Boolean>, next: Boolean) { value.value = next }

private fun ignoreCoverWidthChange(value: Dp) = Unit

private fun readDragProgress(value: MutableFloatState): Float = value.floatValue

private fun writeDragProgress(value: MutableFloatState, next: Float) { value.floatValue = next }

private fun readIsDragging(value: MutableState<Boolean>): Boolean = value.value

private fun writeIsDragging(value: MutableState<Boolean>, next: Boolean) { value.value = next }

private fun constantOneDragThreshold() = 1f

private fun ignoreDragStateChange(value: Boolean) = Unit

private fun readTargetOffsetDp(value: State<Dp>): Float = value.value.value

/**
 * Shadow alpha rises by 0.05 for each index from 1 to 3; index 0, negative indices and anything
 * above 3 get no shadow.
 */
internal fun shadowAlphaForIndex(index: Int): Float = when (index) {
    1 -> 0.1f
    2 -> 0.15f
    3 -> 0.2f
    else -> 0f
}

/**
 * Only index 0 is drawn without a border; every other index, negative ones included, gets full
 * border alpha.
 */
internal fun borderAlphaForIndex(index: Int): Float = if (index == 0) 0f else 1f

/**
 * Dimming overlay grows by 0.2 per layer, so index 3 is dimmed at 0.6.
 */
internal fun overlayAlphaForIndex(index: Int): Float = when (index) {
    1 -> 0.2f
    2 -> 0.4f
    3 -> 0.6f
    else -> 0f
}

/**
 * Only indices 1 and 2 get a heavy shadow, and index 1 is blurred more than index 2.
 */
internal fun heavyShadowBlurForIndex(index: Int): Dp = when (index) {
    1 -> 30.dp
    2 -> 20.dp
    else -> 0.dp
}

internal fun heavyShadowColorAlphaForIndex(index: Int): Float = when (index) {
    1 -> 0.20f
    2 -> 0.30f
    else -> 0.00f
}

internal fun heavyShadowOffsetYForIndex(index: Int): Dp = when (index) {
    1 -> 10.dp
    2 -> 4.dp
    else -> 0.dp
}

/**
 * Translation is the item's animated dp offset plus baseOffsetPx, plus the drop offset only for
 * the target item. Example: base 100px, drop 60px, firstItemOffsets[0] 40px gives 120px of
 * separation. At density 2, 80dp is 160px, so progress is 0.75 and rotationZ is -3.75 degrees.
 */
private fun applyDropTranslationAndTilt(
    isTarget: Boolean,
    dropOffset: Animatable<Float, AnimationVector1D>,
    baseOffsetPx: Float,
    density: Density,
    shouldShowVisual: Boolean,
    showVisual: Boolean,
    isSelected: Boolean,
    firstItemOffsets: List<Float>,
    setVisibleOffsetY: (Dp) -> Unit,
    item: CrateDiggingRecordsV2RecordAnimationsItem,
    graphicsLayer: GraphicsLayerScope,
) {
    val dropOffsetV = if (isTarget) dropOffset.value else 0f
    val baseYPx = baseOffsetPx + dropOffsetV
    graphicsLayer.translationY = with(density) { item.offsetY.value.dp.toPx() } + baseYPx
    if ((shouldShowVisual && !showVisual) || (isSelected && showVisual)) {
        val separationPx = baseYPx - firstItemOffsets[0]
        // Tilts the record by up to -5 degrees over the first 80dp of separation.
        val progress = separationPx / with(graphicsLayer) { 80.dp.toPx() }
        // The coerce keeps negative separation from tilting the other way and caps the tilt at -5
        // degrees.
        graphicsLayer.rotationZ = -5f * progress.coerceIn(0f, 1f)
        setVisibleOffsetY(with(graphicsLayer) { separationPx.toDp() })
    }
    // Clipping is turned off so the shifted and tilted content is not cut to the layer bounds.
    graphicsLayer.clip = false
}

private fun applyScaleAndHiddenAlpha(
    scale: Float,
    isSelected: Boolean,
    index: Int,
    baseAlpha: Float,
    visibleCount: MutableIntState,
    graphicsLayer: GraphicsLayerScope,
) {
    graphicsLayer.scaleX = scale
    graphicsLayer.scaleY = scale
    // Scaling from the top centre keeps each item's top edge in place as it shrinks.
    graphicsLayer.transformOrigin = TransformOrigin(0.5f, 0f)
    // Items with an index below visibleCount are hidden unless selected.
    graphicsLayer.alpha = if (!isSelected && index < visibleCount.intValue) 0f else baseAlpha
    graphicsLayer.clip = false
}

private fun visibleDragOffsetForItem(
    shouldShowVisual: Boolean,
    showVisual: Boolean,
    isSelected: Boolean,
    baseOffsetPx: Float,
    density: Density,
    firstItemOffsets: List<Float>,
    showDrag: MutableState<Boolean>,
    dragOffset: MutableFloatState,
): Dp {
    // Unlike the drop helper, the unselected case also needs showDrag, and the drag offset is
    // added only while showDrag is true. Example: base 100px, drag 20px, first offset 40px at
    // density 2 gives 40dp.
    return if ((shouldShowVisual && !showVisual && showDrag.value) || (isSelected && showVisual)) {
        (with(density) { (baseOffsetPx + if (showDrag.value) dragOffset.value else 0f).toDp() }) - with(density) { firstItemOffsets[0].toDp() }
    } else {
        0.dp
    }
}

private fun applyProgressLift(
    maxOffsetPx: Float,
    progress: Float,
    baseAlpha: Float,
    graphicsLayer: GraphicsLayerScope,
) {
    // The lift is 30px per unit of progress, so progress 1 puts the layer 30px above maxOffsetPx.
    graphicsLayer.translationY = maxOffsetPx - progress * 30f
    graphicsLayer.alpha = baseAlpha
}

private fun applyAnimatedAlpha(
    alphaAnimatable: Animatable<Float, AnimationVector1D>,
    graphicsLayer: GraphicsLayerScope,
) {
    graphicsLayer.alpha = alphaAnimatable.value
    graphicsLayer.clip = false
}

private fun applyOverlayDimmedAlpha(
    alpha: Float,
    overlayAlpha: () -> Float,
    graphicsLayer: GraphicsLayerScope,
) {
    // The overlay alpha is read at draw time, and a higher value makes the item fainter; alpha 0.8
    // with overlay 0.25 gives 0.6.
    graphicsLayer.alpha = alpha * (1f - overlayAlpha())
}
