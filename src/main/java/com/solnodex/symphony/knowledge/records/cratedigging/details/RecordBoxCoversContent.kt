/*
 * Draws a stack of up to four record covers from one crate box, scaled from a design height to the
 * available maximum height. There are five covers while a slide-in or slide-out transition runs.
 * Copy i shows the record at coverIndex + i. Its height, size ratio, content alpha and shadow
 * strength blend between its own slot and a neighbouring slot according to progressAnimations[i]:
 * a positive value means the stack is moving in and a negative one means it is moving out. The
 * front copy also follows dragOffset plus offsetAnimation and receives a CoverDragHandler. That
 * handler shares the mutable state passed in here (coverIndex, dragOffset, the drag flags, the
 * progress and flash animations), so changes it makes drive the next recomposition of this stack.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import com.solnodex.symphony.knowledge.records.cratediggingv2.components.RecordAnimationState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.compose.utils.extensions.figmaShadow
import com.solnodex.symphony.knowledge.records.cratediggingv2.components.CrateDiggingRecordCover
import com.solnodex.symphony.knowledge.records.cratediggingv2.components.CrateDiggingRecordCoverPlaceholder
import kotlinx.coroutines.CoroutineScope
import kotlin.math.abs

/**
 * Inputs are read by slot up to index 4 while a transition runs. During a transition, coverSizes,
 * coverHeights, recordAnimations and progressAnimations need at least five entries. coverSizes[0]
 * is the divisor for every ratio.
 */
@Composable
private fun BoxWithConstraintsScope.RecordBoxCoversContent(
    boxEntity: RecordBoxEntity,
    records: List<RecordEntity>,
    model: CrateDiggingDetailsViewModel,
    designHeight: Float,
    coverSizes: List<Float>,
    coverHeights: List<Float>,
    coverIndex: MutableIntState,
    dragOffset: MutableFloatState,
    isSnapping: MutableState<Boolean>,
    isDragging: MutableState<Boolean>,
    offsetAnimation: Animatable<Float, AnimationVector1D>,
    recordAnimations: List<RecordAnimationState>,
    progressAnimations: List<Animatable<Float, AnimationVector1D>>,
    scope: CoroutineScope,
    density: Density,
    dragThreshold: Float,
    snapThreshold: Float,
    onCoverChanged: (RecordEntity) -> Unit,
    selectedBoxIds: Set<String>,
    boxFlashAnimation: Animatable<Float, AnimationVector1D>,
    dragStartOffset: MutableFloatState,
    dragVelocity: MutableFloatState,
    dragState: MutableState<DragFlingState>
) {
    // Keeping the height at 1 or more stops the scale from dropping to zero when the constraints
    // report no height. The same baseHeight is the far end of the outgoing remote cover's height
    // blend and is also handed to the drag handler.
    val baseHeight = constraints.maxHeight.toFloat().coerceAtLeast(1f)
    val scale = baseHeight / designHeight
    val haptic = LocalHapticFeedback.current

    // Ratios are relative to the front cover, so ratios[0] is always 1. For example, coverSizes
    // [200, 180] gives ratios [1, 0.9], and only the heights are multiplied by the scale.
    val baseSize = coverSizes[0] * scale
    val ratios = coverSizes.map { it / coverSizes[0] }
    val heights = coverHeights.map { it * scale }

    // Direction comes only from the sign of the progress values, so both flags can be true at once
    // if the animations disagree.
    val isGoingIn = progressAnimations.any { it.value > 0f }
    val isGoingOut = progressAnimations.any { it.value < 0f }

    // The +1 keeps one slot past the last record, and that slot renders as a placeholder. With 10
    // records and coverIndex 8 this gives min(4, 3) = 3: two records and one placeholder. A
    // coverIndex at or past the end gives 1.
    val copiesToRenderTemp = if (coverIndex.intValue < records.size) minOf(4, records.size - coverIndex.intValue + 1) else 1
    // During a transition a fifth, remote copy is added. It is the record arriving behind the
    // stack when going in, or the previous record returning to the front when going out.
    val copiesToRender = if (isGoingIn || isGoingOut) 5 else minOf(4, copiesToRenderTemp)

    repeat(copiesToRender) { i ->
        val isRemoteItem = i == 4 && (isGoingIn || isGoingOut)

        if (isGoingIn || isGoingOut) {
            if (isRemoteItem) {
                // A remote copy with no record behind it is skipped rather than drawn as a
                // placeholder. Ordinary slots beyond copiesToRenderTemp are skipped too, so a
                // transition never adds extra placeholders.
                val effectiveIndex = if (isGoingOut) coverIndex.intValue - 1 else coverIndex.intValue + i
                if (effectiveIndex < 0 || effectiveIndex >= records.size) {
                    return@repeat
                }
            } else if (i >= copiesToRenderTemp) {
                return@repeat
            }
        }

        // Every rendered slot, including the remote one, reads its own progress value.
        val progress = progressAnimations[i].value

        val targetHeight = heights[i]
        val targetRatio = ratios[i]

        val initialHeight: Float
        val initialRatio: Float

        // The outgoing remote copy is measured against the front slot, so it takes the front
        // cover's size.
        if (isRemoteItem && isGoingOut) {
            initialHeight = heights[0]
            initialRatio = ratios[0]
        } else {
            // Positive progress blends from the slot in front (i - 1) and negative progress from
            // the slot behind (i + 1), clamped to 0..4. At progress 0 the copy sits in its own
            // slot, and at magnitude 1 it sits at the anchor.
            val anchorIndex = if (progress >= 0f) (i - 1).coerceAtLeast(0) else (i + 1).coerceAtMost(4)
            initialHeight = heights[anchorIndex]
            initialRatio = ratios[anchorIndex]
        }

        val finalHeight: Float
        val finalRatio: Float

        if (isRemoteItem && isGoingOut) {
            finalHeight = targetHeight
            finalRatio = ratios[0]
        } else {
            // Example: i = 2, progress 0.5, heights[1] = 100 and heights[2] = 80 give 80 + (100 -
            // 80) * 0.5 = 90.
            val absoluteProgress = abs(progress)
            finalHeight = targetHeight + (initialHeight - targetHeight) * absoluteProgress
            finalRatio = targetRatio + (initialRatio - targetRatio) * absoluteProgress
        }

        // Only the front copy adds the drag offset and the settle animation, and not while going
        // out.
        val height = when {
            i == 0 -> {
                if (isGoingOut) finalHeight else finalHeight + dragOffset.floatValue + offsetAnimation.value
            }
            isRemoteItem && isGoingOut -> {
                // The outgoing remote copy follows slot 1's progress rather than its own:
                // magnitude 0 puts it at baseHeight and magnitude 1 at the front height.
                val middleProgress = progressAnimations.getOrNull(1)?.value ?: 0f
                baseHeight + (heights[0] - baseHeight) * abs(middleProgress)
            }
            else -> finalHeight
        }

        // The front copy is lifted above the stack while it is dragged, snapping or still offset,
        // and the outgoing remote copy goes above even that. Other slots get 5 - i, so nearer
        // covers draw on top.
        val targetZIndex = when {
            i == 0 && (isSnapping.value || isDragging.value || dragOffset.floatValue != 0f || offsetAnimation.value != 0f) -> 1000f
            isRemoteItem && isGoingOut -> 1001f
            else -> (5 - i).toFloat()
        }

        // The clamp maps both lifted values to position 5, so base5DotIndex equals i for ordinary
        // slots and 0 for lifted copies. A lifted cover therefore keeps the front slot's look.
        val positionIndex = targetZIndex.coerceAtMost(5f).toInt()
        val base5DotIndex = 5 - positionIndex

        val offsetProgress = progress

        // An index past the end of records becomes a placeholder. A non-placeholder result always
        // carries a record.
        val (isPlaceholder, currentRecord) = when {
            isRemoteItem && isGoingOut -> {
                val targetIndex = coverIndex.intValue - 1
                if (targetIndex in records.indices) {
                    false to records[targetIndex]
                } else {
                    true to null
                }
            }
            isRemoteItem && !isGoingOut -> {
                val targetIndex = coverIndex.intValue + i
                if (targetIndex < records.size) {
                    false to records[targetIndex]
                } else {
                    true to null
                }
            }
            else -> {
                val targetIndex = coverIndex.intValue + i
                val isMissingItem = targetIndex >= records.size
                val record = if (!isMissingItem) records[targetIndex] else null
                isMissingItem to record
            }
        }

        val dynamicAlpha = if (isPlaceholder || currentRecord != null) {
            // Content alpha moves from the slot's own dot index toward the one it is heading to.
            // Positive progress targets one step forward (base - 1, at least 0) and negative
            // progress one step back (base + 1, at most 3). For example, i = 2 at progress 0.4
            // blends 40% of the way from index 2's alpha to index 1's.
            val baseStartAlpha = alphaForIndex(base5DotIndex)

            val targetDotIndex = when {
                offsetProgress > 0f -> (4 - positionIndex).coerceAtLeast(0)
                offsetProgress < 0f -> (6 - positionIndex).coerceAtMost(3)
                else -> base5DotIndex
            }

            val baseEndAlpha = alphaForIndex(targetDotIndex)
            val p = abs(offsetProgress).coerceIn(0f, 1f)
            baseStartAlpha + (baseEndAlpha - baseStartAlpha) * p
        } else {
            0f
        }

        // This uses the same target rule as the alpha above, so shadows and alpha change together.
        val targetDotIndexForShadow = when {
            offsetProgress > 0f -> (4 - positionIndex).coerceAtLeast(0)
            offsetProgress < 0f -> (6 - positionIndex).coerceAtMost(3)
            else -> base5DotIndex
        }

        val pShadow = abs(offsetProgress).coerceIn(0f, 1f)

        // These are two complementary weights. The first is 1 for back slots and drives the
        // index-dependent shadow. The second is 1 only for the front slot and drives the three
        // fixed shadows. A cover moving from slot 1 to slot 0 at progress 1 swaps them fully: the
        // first goes 1 → 0 and the second 0 → 1.
        val startShadowAlpha = if (base5DotIndex > 0) 1f else 0f
        val endShadowAlpha = if (targetDotIndexForShadow > 0) 1f else 0f
        val interpShadowAlpha = startShadowAlpha + (endShadowAlpha - startShadowAlpha) * pShadow

        val startShadowHeavyAlpha = if (base5DotIndex == 0) 1f else 0f
        val endShadowHeavyAlpha = if (targetDotIndexForShadow == 0) 1f else 0f
        val interpShadowHeavyAlpha = startShadowHeavyAlpha + (endShadowHeavyAlpha - startShadowHeavyAlpha) * pShadow

        // The per-slot record animation alpha multiplies the background, every shadow and the
        // content fade.
        val recordAnim = recordAnimations[i]
        val animValue = recordAnim.alpha.value

        // This is the record index, not a z-index. Keying on it lets remembered state such as
        // lastShadowOffset follow a record as it moves between slots. Placeholder keys add
        // remote/base so a remote placeholder and a base placeholder with the same index stay
        // distinct.
        val positionZIndex = if (isGoingOut && isRemoteItem) coverIndex.intValue - 1 else coverIndex.intValue + i

        key(if (positionZIndex >= 0 && positionZIndex < records.size) "rec-$positionZIndex" else "placeholder-$positionZIndex-${if (isRemoteItem) "temp" else "base"}") {
            // This remembered state is read both by the cover layer and by actionAlpha below. It
            // resets whenever the key changes.
            var lastShadowOffset by remember { mutableStateOf(0.dp) }
            Box(
                modifier = Modifier
                    .graphicsLayer {
                        // Gets the already combined height (drag included for the front copy), the
                        // unscaled coverHeights, and the graphics layer scope passed explicitly.
                        coverGraphicsLayer(
                            finalHeight = height,
                            density = density,
                            isBaseItem = i == 0,
                            isOutgoingAnimation = isGoingOut,
                            isRemoteItem = isRemoteItem,
                            widths = coverHeights,
                            onCoverChanged = onCoverChanged,
                            recordAnim = recordAnim,
                            lastShadowOffset = lastShadowOffset,
                            graphicsLayerLayer = this
                        )
                    }
                    .align(Alignment.TopCenter)
                    .size(with(density) { baseSize.toDp() })
                    .graphicsLayer { tiltGraphicsLayer(finalRatio, this) }
                    .zIndex(targetZIndex)
                    .background(
                        DynaColor.colorEDEEF0.copy(alpha = if (animValue == 0f || (!isPlaceholder && currentRecord == null)) 0f else 1f),
                        RoundedCornerShape(3.dp)
                    )
                    .then(
                        if (isPlaceholder) {
                            // Placeholders get only two faint shadows, which fade with the record
                            // animation.
                            Modifier
                                .figmaShadow(color = DynaColor.black.copy(alpha = 0.03f), offsetY = 7.dp, blur = 15.dp, shadowAlpha = animValue)
                                .figmaShadow(color = DynaColor.black.copy(alpha = 0.02f), offsetY = 27.dp, blur = 27.dp, shadowAlpha = animValue)
                        } else if (currentRecord != null) {
                            // When going out, slot 3 is the last regular slot, and its shadows are
                            // dimmed by the box flash value.
                            val flashAlpha = if (i == 3 && isGoingOut) boxFlashAnimation.value else 1f
                            val bAlpha = animValue * interpShadowHeavyAlpha * flashAlpha
                            val hAlpha = animValue * interpShadowAlpha * flashAlpha
                            Modifier
                                .figmaShadow(color = DynaColor.black.copy(alpha = 0.04f), offsetY = 40.dp, blur = 35.dp, shadowAlpha = bAlpha)
                                .figmaShadow(color = DynaColor.black.copy(alpha = 0.06f), offsetY = 16.dp, blur = 32.dp, shadowAlpha = bAlpha)
                                .figmaShadow(color = DynaColor.black.copy(alpha = 0.08f), offsetY = 0.dp, blur = 16.dp, shadowAlpha = bAlpha)
                                .figmaShadow(color = DynaColor.black.copy(alpha = heavyShadowColorForIndex(base5DotIndex)), offsetY = heavyShadowOffsetYForIndex(base5DotIndex), blur = heavyShadowBlurForIndex(base5DotIndex), shadowAlpha = hAlpha)
                        } else Modifier
                    )
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer { fadeGraphicsLayer(animValue, this) },
                    contentAlignment = Alignment.TopStart
                ) {
                    // The flash layer applies to the remote copy while going in, and to slot 3
                    // under the same going-out condition used for its shadows.
                    val coverModifier = Modifier
                        .then(
                            if ((isRemoteItem && isGoingIn) || (i == 3 && isGoingOut))
                                Modifier.graphicsLayer { flashGraphicsLayer(boxFlashAnimation, this) }
                            else Modifier
                        )
                        .then(
                            if (i == 0 && !isDragging.value && boxEntity.isValid()) {
                                // Only the listed values rebuild the handler. The state holders
                                // passed alongside are not keys, so the handler keeps the
                                // instances it was created with.
                                val dragHandler = remember(
                                    scope, dragThreshold, model, haptic,
                                    coverIndex, records, offsetAnimation,
                                    baseHeight, progressAnimations,
                                    boxFlashAnimation, selectedBoxIds, snapThreshold
                                ) {
                                    CoverDragHandler(
                                        dragOffset = dragOffset,
                                        dragStartOffset = dragStartOffset,
                                        dragVelocity = dragVelocity,
                                        isSnapping = isSnapping,
                                        dragState = dragState,
                                        scope = scope,
                                        isDragging = isDragging,
                                        dragThreshold = dragThreshold,
                                        model = model,
                                        haptic = haptic,
                                        records = records,
                                        offsetAnimation = offsetAnimation,
                                        baseHeight = baseHeight,
                                        snapThreshold = snapThreshold,
                                        coverIndex = coverIndex,
                                        progressAnimations = progressAnimations,
                                        boxFlashAnimation = boxFlashAnimation,
                                        selectedBoxIds = selectedBoxIds
                                    )
                                }
                                // With the key Unit, the pointer coroutine is not restarted on
                                // recomposition. The handler itself is the pointer-input block.
                                Modifier.pointerInput(Unit, dragHandler)
                            } else Modifier
                        )
                    // A placeholder draws only a blank cover with the blended alpha.
                    if (isPlaceholder) {
                        CrateDiggingRecordCoverPlaceholder(
                            modifier = coverModifier,
                            alpha = dynamicAlpha
                        )
                    } else {
                        // The front slot of a box that is not valid hides its actions. Because
                        // lifted copies also map to index 0, they follow the same rule.
                        val hideActions = base5DotIndex == 0 && !boxEntity.isValid()
                        // Action alpha fades out as the shadow offset grows towards 30dp
                        val actionAlpha = 1f - lastShadowOffset.coerceIn(0.dp, 30.dp) / 30.dp

                        // Covers ignore clicks and actions while any drag is in progress.
                        val isBoxCoverInteractable = !isDragging.value

                        // A non-placeholder branch always carries a record, as set up by the
                        // selection above. The blur radius and action shadow are fixed for every
                        // slot.
                        CrateDiggingRecordCover(
                            record = currentRecord!!,
                            boxTotalCount = boxEntity.onlineRecordTotal ?: 0,
                            showActions = !hideActions,
                            contentAlpha = dynamicAlpha,
                            contentBlurRadius = 1f,
                            actionAlpha = actionAlpha,
                            actionShadowRadius = 3.dp,
                            onClick = { rec -> onRecordClick(model, boxEntity, rec) },
                            modifier = coverModifier,
                            interactEnabled = isBoxCoverInteractable
                        )
                    }
                }
            }
        }
    }
}
