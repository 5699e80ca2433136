/*
 * Draws the crate-digging record stack inside the caller's BoxWithConstraints as at most four
 * layered cards, plus a fifth incoming card while any layer animation is non-zero. For each slot
 * it maps currentIndex plus the slot number to a record or a blank placeholder. It then
 * interpolates offset, scale, depth rank, shadows and overlay toward the neighbouring slot by that
 * slot's animation value. The front card also follows a vertical drag: gesture callbacks write the
 * shared dragDelta, isDragging, settleStart and settleEnd, and a fast upward release calls
 * onSwipe. The caller drives animations, alphaAnimations, pulse and swipeOffset; this function
 * only reads them, except that it animates swipeOffset back to zero after a drag.
 */
package com.solnodex.symphony.knowledge.records.cratediggingv2.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.compose.utils.extensions.bottomBarShadow
import com.solnodex.symphony.compose.utils.extensions.figmaShadow
import com.solnodex.symphony.knowledge.records.cratediggingv2.CrateDiggingV2ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.min

/**
 * Callers must pass widths, offsets, animations and alphaAnimations with at least five entries
 * each, because slots 0 to 4 and the neighbour slot idx + 1 (capped at 4) are indexed directly.
 * widths[0] is the front card's design width, and every other width is measured against it.
 */
@Composable
internal fun BoxWithConstraintsScope.DrawRecordStack(
    baseWidth: Float,
    widths: List<Float>,
    offsets: List<Float>,
    animations: List<Animatable<Float, AnimationVector1D>>,
    flipped: Boolean,
    alphaAnimations: List<RecordAnimationState>,
    onSettle: (Dp) -> Unit,
    swipeOffset: Animatable<Float, AnimationVector1D>,
    density: Density,
    onDrag: (Float) -> Unit,
    currentIndex: MutableIntState,
    cornerRadius: Dp,
    model: CrateDiggingV2ViewModel,
    pulse: Animatable<Float, AnimationVector1D>,
    records: MutableState<List<RecordEntity>>,
    dragDelta: MutableFloatState,
    isDragging: MutableState<Boolean>,
    isOnline: MutableState<Boolean>,
    entity: RecordBoxEntity,
    selected: Boolean,
    scope: CoroutineScope,
    settleStart: MutableFloatState,
    settleEnd: MutableFloatState,
    dragLimit: Float,
    onRecordClick: () -> Unit,
    onSwipe: () -> Unit,
    overlayKey: String,
    expandedCoverKeys: Set<String>,
    quickSwipeThreshold: Float,
    onSpecialIndexMiddleFlick: (Int) -> Unit,
    overlayFactor: () -> Float,
    pointerKey: State<Any?>,
) {
    // Floored at 1 px so the drag clamp and the incoming card's start position stay positive even
    // when the constraints report zero height.
    val maxHeightPx = constraints.maxHeight.toFloat().coerceAtLeast(1f)
    // Converts design units to pixels: with a 1080 px wide box and baseWidth 360, scale is 3, so a
    // design width of 300 gives a 900 px card.
    val scale = constraints.maxWidth.toFloat().coerceAtLeast(1f) / baseWidth
    val haptic = LocalHapticFeedback.current
    val cardSizePx = widths[0] * scale
    // Each slot's size relative to the front card, recomputed only when widths changes. For
    // example, widths [300, 270, 240] give [1.0, 0.9, 0.8], which feed the layer's scaleX and
    // scaleY.
    val depthFactorsLocal = remember(widths) { widths.map { it / widths[0] } }
    val scaledOffsets = remember(offsets, scale) { offsets.map { it * scale } }
    // A positive value on any layer animation counts as a left drag and a negative one as a right
    // drag; both flags can hold at once when layers move in opposite directions.
    val draggingLeft = animations.any { it.value > 0f }
    val draggingRight = animations.any { it.value < 0f }
    // Past the last record the stack shows one blank card, or nothing when flipped. Otherwise it
    // shows the remaining records plus one trailing blank slot when not flipped, capped at 4.
    // Example: 10 records, currentIndex 8, not flipped gives min(4, 2 + 1) = 3.
    val baseVisibleCount =
        if (currentIndex.intValue >= records.value.size) {
            if (flipped) 0 else 1
        } else {
            min(
                4,
                records.value.size - currentIndex.intValue + if (!flipped) 1 else 0,
            ) // 当前唱片 + 剩余唱片，flip 时去掉空位
        }
    // Any non-zero layer animation reserves five slots; the render check below still skips
    // ordinary slots beyond the resting count.
    val visibleCount = if (draggingLeft || draggingRight) 5 else min(4, baseVisibleCount)
    repeat(visibleCount) { idx ->
        val visibleIndex = idx
        // 只在允许的向量范围内渲染占位唱片。
        // 平时最多渲染 4 个，拖动时最多多渲染 1 个（用于左右滑预览）。
        val needTempSlot = visibleIndex == 4 && (draggingLeft || draggingRight)
        // While dragging, the ordinary slots keep the resting count, and slot 4 is drawn only if
        // its record index exists, so no empty fifth card appears at either end of the list.
        val allowRenderVisibleIndex =
            if (draggingLeft || draggingRight) {
                if (needTempSlot) {
                    val tempTargetIndex =
                        if (draggingRight) {
                            currentIndex.intValue - 1
                        } else {
                            currentIndex.intValue + visibleIndex
                        }
                    tempTargetIndex in 0..<records.value.size
                } else {
                    visibleIndex < baseVisibleCount
                }
            } else {
                true
            }
        if (!allowRenderVisibleIndex) return@repeat
        val dragProgress = animations[visibleIndex].value
        val baseOffset = scaledOffsets[visibleIndex]
        val baseScale = depthFactorsLocal[visibleIndex]
        // A non-negative progress moves the layer one slot toward the front (idx - 1, floored at
        // 0), and a negative one moves it one slot back (idx + 1, capped at 4).
        val layerMeta =
            if (needTempSlot && draggingRight) {
                // 右滑时模拟底部一层容器的样式，避免被动画实例的伪影干扰。
                Pair(scaledOffsets[0], depthFactorsLocal[0])
            } else {
                when {
                    dragProgress >= 0f -> {
                        val lower = (idx - 1).coerceAtLeast(0)
                        Pair(scaledOffsets[lower], depthFactorsLocal[lower])
                    }

                    else -> {
                        val above = (idx + 1).coerceAtMost(4)
                        Pair(scaledOffsets[above], depthFactorsLocal[above])
                    }
                }
            }
        val (targetOffset, targetScale) = layerMeta
        // Linear interpolation by the absolute progress: slot 2 with offsets 40 px and 20 px at
        // progress 0.5 lands at 30 px. The incoming right-drag card keeps its own slot offset but
        // takes the front card's scale.
        val (offsetPx, scalePx) =
            if (needTempSlot && draggingRight) {
                Pair(baseOffset, depthFactorsLocal[0])
            } else {
                val liftFraction = abs(dragProgress)
                Pair(
                    baseOffset + (targetOffset - baseOffset) * liftFraction,
                    baseScale + (targetScale - baseScale) * liftFraction,
                )
            }
        val isFirstLayer = idx == 0
        // Only the front card adds the vertical drag offset, and only when no layer is moving
        // right.
        val draggedOffsetPx =
            when {
                isFirstLayer -> if (!draggingRight) offsetPx + dragDelta.floatValue else offsetPx // 第一个跟随拖拽
                // 右滑：临时实例从底部移入到第一层的位置
                needTempSlot && draggingRight -> {
                    // The incoming card slides from the bottom edge to the front position, using
                    // slot 1's progress. With maxHeightPx 2000, front offset 0 and progress 0.25,
                    // it sits at 1500 px.
                    val progress = abs(animations.getOrNull(1)?.value ?: 0f)
                    maxHeightPx + (scaledOffsets[0] - maxHeightPx) * progress
                }
                else -> offsetPx
            }
        val isTopLayer = isFirstLayer && !draggingRight
        // The front card is raised above everything while a drag is active, while the online flag
        // is set, or until the drag offset has been reset to zero.
        val isTransitioningTop =
            isFirstLayer && (isDragging.value || isOnline.value || dragDelta.floatValue != 0f)
        // ZIndex 规则：
        // - 临时实例始终在最上层，防止闪烁；
        // - 拖拽/切换时首层置顶；
        // - 平时从上到下逐层递减。
        val rawZIndexValue =
            when {
                needTempSlot && draggingRight -> 1001f
                isTransitioningTop -> 1000f
                else -> (5 - visibleIndex).toFloat()
            }
        // Capping at 5 folds 1000 and 1001 back into the normal range, so zIndexValue becomes a
        // depth rank: 0 for the front or incoming card, otherwise the slot number (slot 2 gives
        // raw 3, rank 2). zIndex still receives the uncapped raw value, so the incoming and
        // transitioning cards draw above the rest.
        val rawZIndexInt = rawZIndexValue.coerceAtMost(5f).toInt()
        val zIndexValue = 5 - rawZIndexInt
        // A slot whose record index falls outside the list becomes a blank placeholder. In every
        // branch a non-blank result carries a record, and the !! uses below depend on this.
        val (isBlankLayer, drawRecord) =
            when {
                needTempSlot && draggingRight -> {
                    val targetIndex = currentIndex.intValue - 1
                    if (targetIndex in 0..<records.value.size) {
                        Pair(false, records.value[targetIndex])
                    } else {
                        Pair(true, null)
                    }
                }
                needTempSlot -> {
                    val targetIndex = currentIndex.intValue + visibleIndex
                    if (targetIndex < records.value.size) {
                        Pair(false, records.value[targetIndex])
                    } else {
                        Pair(true, null)
                    }
                }
                else -> {
                    val targetIndex = currentIndex.intValue + visibleIndex
                    val isPastEnd = targetIndex >= records.value.size
                    Pair(isPastEnd, if (!isPastEnd) records.value[targetIndex] else null)
                }
            }
        // 拖动方向决定本层将要移动到的层级
        val nextZIndexValue =
            when {
                // With rank = 5 - raw, a positive progress targets rank - 1 (floored at 0) and a
                // negative one targets rank + 1 (capped at 3). For slot 2 that gives 1 or 3, and
                // the front card can only move back, to rank 1.
                dragProgress > 0f -> (4 - rawZIndexInt).coerceAtLeast(0)
                dragProgress < 0f -> (6 - rawZIndexInt).coerceAtMost(3)
                else -> zIndexValue
            }
        // Clamped to 0..1 so the shadow, border, factor and overlay blends below never overshoot
        // their two end values.
        val layerProgress = abs(dragProgress).coerceIn(0f, 1f)
        // Shadow and border alphas blend between the helper's values for the current rank and the
        // next rank, weighted by layerProgress.
        val shadowAlpha =
            if (!isBlankLayer && drawRecord == null) {
                0f
            } else {
                val currentAlpha = shadowAlphaForIndex(zIndexValue)
                currentAlpha + (shadowAlphaForIndex(nextZIndexValue) - currentAlpha) * layerProgress
            }
        val borderAlpha =
            if (!isBlankLayer && drawRecord == null) {
                0f
            } else {
                val currentAlpha = borderAlphaForIndex(zIndexValue)
                currentAlpha + (borderAlphaForIndex(nextZIndexValue) - currentAlpha) * layerProgress
            }
        // 非顶层程度：在当前层与目标层之间插值
        val stackedFactorFrom = if (zIndexValue > 0) 1f else 0f
        val stackedFactor = stackedFactorFrom + ((if (nextZIndexValue > 0) 1f else 0f) - stackedFactorFrom) * layerProgress
        // 顶层程度：在当前层与目标层之间插值
        val topFactorFrom = if (zIndexValue == 0) 1f else 0f
        // Example: the front card pushed back at progress -0.4 goes from rank 0 to rank 1, so
        // topFactor is 0.6 and stackedFactor is 0.4. This cross-fades its light top shadows into
        // the heavy stacked shadow.
        val topFactor = topFactorFrom + ((if (nextZIndexValue == 0) 1f else 0f) - topFactorFrom) * layerProgress
        // Indexed by slot, not by record, so a card takes the alpha of whichever slot it currently
        // occupies.
        val recordAnimation = alphaAnimations[visibleIndex]
        val layerAlpha = recordAnimation.alpha.value
        val contentAlpha = if (flipped && isBlankLayer) 0f else layerAlpha // 翻转时空白层不显示
        // The list index this slot shows. It can be -1 or past the end, and it becomes the
        // composition key.
        val baseZValue =
            when {
                needTempSlot && draggingRight -> currentIndex.intValue - 1 // 右滑前一项的临时实例
                needTempSlot -> currentIndex.intValue + visibleIndex // 左滑后一项的临时实例
                else -> currentIndex.intValue + visibleIndex // 正常层级索引（从 0 开始）
            }
        // Keying by record index keeps each card's remembered state, effect and gesture detector
        // attached to its record when currentIndex shifts and the record moves to another slot.
        // Placeholder keys carry the index and a temp/base tag, so no two slots share a key.
        key(
            if (baseZValue >= 0 && baseZValue < records.value.size) {
                "rec-$baseZValue"
            } else {
                "placeholder-$baseZValue-${if (needTempSlot) "temp" else "base"}"
            },
        ) {
            // Only a downward drag of the front card gives a non-zero offset, converted to dp.
            // Upward drags and all other layers give 0 dp. derivedStateOf reads dragDelta, so the
            // value updates without any change to the remember keys.
            val targetOffsetDp by remember(isTopLayer, draggedOffsetPx, isFirstLayer, draggingRight, isDragging.value) {
                derivedStateOf {
                    // 首层拖拽时换算为 dp 偏移，其余情况为 0
                    if (isFirstLayer && !draggingRight && !needTempSlot && isDragging.value) {
                        with(density) { dragDelta.floatValue.coerceAtLeast(0f).toDp() }
                    } else {
                        0.dp
                    }
                }
            }
            // While the front card is being dragged, each new dp offset restarts this effect and
            // is passed to onSettle.
            if (isFirstLayer && !draggingRight && isDragging.value) {
                LaunchedEffect(targetOffsetDp) {
                    onSettle(targetOffsetDp)
                }
            }
            val layerModifier =
                Modifier
                    .graphicsLayer {
                        // 首层叠加纵向滑动偏移
                        translationY = if (isTopLayer) draggedOffsetPx + swipeOffset.value else draggedOffsetPx
                        if (isFirstLayer && !needTempSlot) onDrag(translationY)
                    }.align(Alignment.TopCenter)
                    .size(with(density) { cardSizePx.toDp() })
                    .graphicsLayer {
                        scaleX = scalePx
                        scaleY = scalePx
                        alpha = if (needTempSlot && baseZValue == currentIndex.intValue) 0f else contentAlpha
                    }.zIndex(rawZIndexValue)
                    .background(
                        DynaColor.colorEDEEF0.copy(
                            alpha = if (contentAlpha == 0f || !isBlankLayer && drawRecord == null) 0f else 1f,
                        ),
                        RoundedCornerShape(cornerRadius),
                    )
            // Blank cards get two soft shadows, unless flipped. Record cards get one shadow when
            // flipped. Otherwise they get three light top shadows faded by topFactor, plus one
            // heavy shadow whose colour, blur and offset come from the depth rank and whose alpha
            // follows stackedFactor.
            val shadowModifier =
                if (isBlankLayer) {
                    if (!flipped) {
                        Modifier
                            .figmaShadow(
                                color = DynaColor.black.copy(alpha = 0.03f),
                                blurRadius = 15.dp,
                                offsetY = 7.dp,
                                shadowAlpha = contentAlpha,
                            ).figmaShadow(
                                color = DynaColor.black.copy(alpha = 0.02f),
                                blurRadius = 27.dp,
                                offsetY = 27.dp,
                                shadowAlpha = contentAlpha,
                            ).bottomBarShadow(model.coversBottomBarShadow, shadowHeight = 30.dp)
                    } else {
                        Modifier
                    }
                } else if (drawRecord == null) {
                    Modifier
                } else {
                    // During a right drag, slot 3's shadows are scaled by pulse, matching the
                    // cover fade applied to the same slot below.
                    val pulseFactor = if (visibleIndex == 3 && draggingRight) pulse.value else 1f
                    val topShadowAlpha = layerAlpha * topFactor * pulseFactor
                    val heavyShadowAlpha = stackedFactor * layerAlpha * pulseFactor
                    if (flipped) {
                        Modifier.figmaShadow(
                            color = DynaColor.black.copy(alpha = 0.2f),
                            blurRadius = 20.dp,
                            offsetY = 5.dp,
                            shadowAlpha = topShadowAlpha,
                        )
                    } else {
                        Modifier
                            .figmaShadow(
                                color = DynaColor.black.copy(alpha = 0.04f),
                                blurRadius = 35.dp,
                                offsetY = 40.dp,
                                shadowAlpha = topShadowAlpha,
                            ).figmaShadow(
                                color = DynaColor.black.copy(alpha = 0.06f),
                                blurRadius = 32.dp,
                                offsetY = 16.dp,
                                shadowAlpha = topShadowAlpha,
                            ).figmaShadow(
                                color = DynaColor.black.copy(alpha = 0.08f),
                                blurRadius = 16.dp,
                                offsetY = 0.dp,
                                shadowAlpha = topShadowAlpha,
                            ).figmaShadow(
                                color = DynaColor.black.copy(alpha = heavyShadowColorAlphaForIndex(zIndexValue)),
                                blurRadius = heavyShadowBlurForIndex(zIndexValue),
                                offsetY = heavyShadowOffsetYForIndex(zIndexValue),
                                shadowAlpha = heavyShadowAlpha,
                            ).bottomBarShadow(model.coversBottomBarShadow, shadowHeight = 30.dp)
                    }
                }
            Box(modifier = layerModifier.then(shadowModifier)) {
                // An invalid box entity at rank 0 disables dragging on the front card, leaving
                // taps only.
                val isInvalidTopRecord = zIndexValue == 0 && !entity.isValid()
                // When flipped, each record card draws a bottom-shadow image sized 326 by 68
                // design units, placed 37 units above the card's bottom edge. At scale 3 that is
                // 978 by 204 px, starting at cardSizePx - 111. Its alpha follows topFactor, so it
                // fades as the card leaves the front.
                if (flipped && !isBlankLayer) {
                    val bottomShadowAlpha = layerAlpha * topFactor
                    Image(
                        painter = painterResource(id = R.drawable.bg_main_crate_digging_bottom_shadow),
                        contentDescription = null,
                        modifier =
                            Modifier
                                .align(Alignment.TopCenter)
                                .wrapContentSize(unbounded = true)
                                .size(
                                    with(density) { (326f * scale).toDp() },
                                    with(density) { (68f * scale).toDp() },
                                ).graphicsLayer {
                                    translationY = cardSizePx - 37f * scale
                                    alpha = bottomShadowAlpha
                                },
                    )
                }

                Box(modifier = Modifier.fillMaxSize()) {
                    // 左右切换时，进出的临时实例跟随动画淡入淡出
                    val fadeModifier =
                        if (needTempSlot && draggingLeft || visibleIndex == 3 && draggingRight) {
                            Modifier.graphicsLayer { alpha = pulse.value }
                        } else {
                            Modifier
                        }
                    // Gesture detection restarts only when the entity id, pointerKey.value or
                    // selected changes.
                    val coverModifier =
                        Modifier
                            .then(fadeModifier)
                            .pointerInput(entity.entityId, pointerKey.value, selected) {
                                // 非首层、未选中或数据无效时只响应点击
                                if (!selected || !isFirstLayer || isInvalidTopRecord) {
                                    // Taps are ignored while isOnline is true.
                                    detectTapGestures {
                                        if (!isOnline.value) onRecordClick()
                                    }
                                    return@pointerInput
                                }
                                // dragDelta accumulates raw pointer movement, which is negative
                                // when moving up, and it is capped at maxHeightPx only downward.
                                // onDragStart and onDragEnd snapshot it into settleStart and
                                // settleEnd, so travelled covers this gesture alone.
                                detectVerticalDragGestures(
                                    onDragStart = {
                                        isDragging.value = true
                                        settleStart.floatValue = dragDelta.floatValue
                                    },
                                    onDragEnd = {
                                        isDragging.value = false
                                        settleEnd.floatValue = dragDelta.floatValue
                                        val travelled = settleEnd.floatValue - settleStart.floatValue
                                        scope.launch {
                                            // 快速上滑超过阈值时切换到下一张
                                            if (!flipped &&
                                                -travelled >= quickSwipeThreshold &&
                                                currentIndex.intValue < records.value.size
                                            ) {
                                                // Example: a start of 0 and an end of -180 with a
                                                // threshold of 150 gives -travelled = 180, so the
                                                // swipe fires. The check is skipped when flipped or
                                                // when currentIndex is already past the last record.
                                                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                                onSwipe()
                                            }
                                            // The reset runs after travelled has been taken from
                                            // settleEnd, and swipeOffset then animates back to
                                            // rest. onDragCancel clears dragDelta at once, with
                                            // neither the swipe check nor the swipeOffset
                                            // animation.
                                            dragDelta.floatValue = 0f
                                            swipeOffset.animateTo(0f)
                                        }
                                    },
                                    onDragCancel = {
                                        isDragging.value = false
                                        dragDelta.floatValue = 0f
                                    },
                                ) { change, dragAmount ->
                                    change.consume()
                                    dragDelta.floatValue = (dragDelta.floatValue + dragAmount).coerceAtMost(maxHeightPx)
                                }
                            }
                    if (isBlankLayer) {
                        // Placeholders still receive coverModifier, so the pulse fade and tap
                        // handling apply to them as well.
                        CrateDiggingRecordCoverPlaceholder(coverModifier, shadowAlpha)
                    } else {
                        val isTopRecord = zIndexValue == 0
                        // Maps the downward drag onto 1..0 over 30 dp: 0 dp gives 1, 12 dp gives
                        // 0.6, and anything from 30 dp gives 0. The result is passed as
                        // flipProgress to the flipped cover.
                        val rawProgressInverted = 1f - targetOffsetDp.coerceIn(0.dp, 30.dp) / 30.dp
                        // 根据是否翻转显示不同的内容
                        if (flipped) {
                            // drawRecord is non-null here because only blank slots carry a null
                            // record.
                            CrateDiggingRecordCover(
                                recordEntity = drawRecord!!,
                                index = entity.onlineRecordTotal ?: 0,
                                isDragging = isDragging.value,
                                flipProgress = rawProgressInverted,
                                actualCoverSizePx = cardSizePx,
                                carouselCornerRadius = cornerRadius.value,
                                coverRotationDegrees = 0f,
                                onClick = { onRecordClick() },
                                modifier = coverModifier,
                                enabled = !isOnline.value,
                                isTopCard = isTopRecord,
                            )
                        } else {
                            CrateDiggingRecordCoverDetailV2(
                                recordEntity = drawRecord!!,
                                index = entity.onlineRecordTotal ?: 0,
                                isDragging = isDragging.value,
                                actualCoverSizePx = cardSizePx,
                                carouselCornerRadius = cornerRadius.value,
                                cardRotation = 0f,
                                isTopCard = isTopRecord,
                                modifier = coverModifier,
                                enabled = !isOnline.value,
                                recordBox = entity,
                            )
                        }

                        // 遮罩层：在当前层与目标层的遮罩透明度之间插值
                        val currentOverlay = overlayAlphaForIndex(zIndexValue)
                        // The black overlay fades between rank levels like the shadows.
                        // overlayFactor() is invoked inside the layer block, so it is evaluated at
                        // draw time.
                        val overlayAlpha =
                            currentOverlay + (overlayAlphaForIndex(nextZIndexValue) - currentOverlay) * layerProgress
                        Box(
                            Modifier
                                .fillMaxSize()
                                .graphicsLayer { alpha = overlayAlpha * overlayFactor() }
                                .background(Color.Black, RoundedCornerShape(cornerRadius)),
                        )
                    }
                }
            }
        }
    }
}
