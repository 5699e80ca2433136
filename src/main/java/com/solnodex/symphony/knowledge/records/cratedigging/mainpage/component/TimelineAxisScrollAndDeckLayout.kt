/*
 * Helpers for a timeline screen that scroll a horizontal day axis, lay out a deck of event cards
 * and time the switches between day groups. The animated and snap axis scrolls share one private
 * routine, which measures the distance from the current layout and then animates or jumps.
 * buildDeckEntries turns a selected event and a drag progress into interpolated CardSlot values,
 * and deckSlotRectInWindow maps one such slot to a window rectangle. The remaining functions are
 * pure calculations that clamp or fall back on bad input: dash drawing, a full-bleed modifier,
 * travel distance, remaining duration and the deck frame flags.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Dp
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeDayUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeModuleUiModel
import com.solnodex.symphony.knowledge.records.timeline.transition.Direction
import kotlinx.collections.immutable.ImmutableList
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * The easing curve used only by TIMELINE_AXIS_SCROLL_SPEC below.
 */
private val TIMELINE_DAY_SWITCH_EASING = CubicBezierEasing(0f, 0f, 0.2f, 1f)

/**
 * The 300 ms tween used only when the axis scroll is animated; the snap path ignores it.
 */
private val TIMELINE_AXIS_SCROLL_SPEC = tween<Float>(
    durationMillis = 300,
    easing = TIMELINE_DAY_SWITCH_EASING,
)

/**
 * Reads the pending request without clearing it. A card-swipe event takes priority and suppresses
 * the day callbacks. With no event and no selected day, nothing is called.
 */
internal fun trackMoreEndpointDetailFromCurrentSource(
    state: MutableState<TimelineMoreEndpointEntryRequest?>,
    selectedDay: TimelineNarrativeDayUiModel?,
    onDayOpened: (TimelineNarrativeDayUiModel) -> Unit,
    onDayTracked: (TimelineNarrativeDayUiModel) -> Unit,
    onCardSwipeDetail: (TimelineNarrativeEventUiModel) -> Unit
) {
    val request = state.value
    val cardSwipeDetailEvent = request?.cardSwipeDetailEvent
    if (cardSwipeDetailEvent != null) {
        onCardSwipeDetail(cardSwipeDetailEvent)
    } else {
        selectedDay?.let { day ->
            onDayOpened(day)
            onDayTracked(day)
        }
    }
}

/**
 * Delegates to the shared routine with animation. The snap variant below differs only in calling
 * scrollBy instead.
 */
internal suspend fun LazyListState.animateTimelineAxisScrollToItem(
    targetIndex: Int,
    stepPx: Float,
) {
    scrollTimelineAxisToItem(
        targetIndex = targetIndex,
        stepPx = stepPx,
        animated = true,
    )
}

internal suspend fun LazyListState.snapTimelineAxisScrollToItem(
    targetIndex: Int,
    stepPx: Float,
) {
    scrollTimelineAxisToItem(
        targetIndex = targetIndex,
        stepPx = stepPx,
        animated = false,
    )
}

private suspend fun LazyListState.scrollTimelineAxisToItem(
    targetIndex: Int,
    stepPx: Float,
    animated: Boolean,
) {
    // Negative indices are ignored rather than clamped.
    if (targetIndex < 0) return
    // Wait for the next frame before reading the layout info.
    withFrameNanos { }
    val visibleItems = layoutInfo.visibleItemsInfo
    // With no visible items there is nothing to measure from, so the list jumps straight to the
    // index even when an animation was requested.
    if (visibleItems.isEmpty()) {
        scrollToItem(targetIndex)
        return
    }
    val targetItem = visibleItems.firstOrNull { it.index == targetIndex }
    val deltaPx = if (targetItem != null) {
        // The target's current offset is the exact distance needed to bring its start edge to the
        // viewport start.
        targetItem.offset.toFloat()
    } else {
        // An off-screen target is estimated from the first visible item and a fixed step. For
        // example, anchor index 3 at offset -20, target 7 and stepPx 100 give -20 + 4 × 100 = 380
        // px.
        val anchor = visibleItems.first()
        anchor.offset + (targetIndex - anchor.index) * stepPx
    }
    // Written as a negated comparison so that a NaN delta also returns. Sub-half-pixel moves are
    // skipped.
    if (!(abs(deltaPx) > 0.5f)) return
    if (animated) {
        animateScrollBy(
            value = deltaPx,
            animationSpec = TIMELINE_AXIS_SCROLL_SPEC,
        )
    } else {
        scrollBy(deltaPx)
    }
}

internal fun buildDeckEntries(
    events: ImmutableList<TimelineNarrativeEventUiModel>,
    selectedEventIndex: Int,
    dragProgress: Float = 0f,
): List<TimelineDeckEntry> {
    if (events.isEmpty()) return emptyList()
    // Holds the last index kept, not a count, so at most the first three events become entries and
    // later ones are dropped.
    val clampedCount = events.lastIndex.coerceAtMost(2)
    val clampedSelected = selectedEventIndex.coerceIn(0, clampedCount)
    val currentAnchor = TimelineDeckLayout.anchorFor(clampedSelected, clampedCount)
    // A positive drag blends toward the layout where the previous event is selected, and a
    // negative drag toward the next one. For example, selected 1 with drag 0.4 gives source 0 at
    // progress 0.4.
    val sourceIndex = when {
        dragProgress > 0f -> (clampedSelected - 1).coerceIn(0, clampedCount)
        dragProgress < 0f -> (clampedSelected + 1).coerceIn(0, clampedCount)
        else -> clampedSelected
    }
    val sourceAnchor = TimelineDeckLayout.anchorFor(sourceIndex, clampedCount)
    // At either end the source clamps back to the selected index, so dragging past the edge leaves
    // the deck at rest.
    val progress = if (sourceIndex == clampedSelected) 0f else abs(dragProgress).coerceIn(0f, 1f)
    return (0..clampedCount).map { index ->
        val relativeIndex = index - clampedSelected
        val sourceRelative = index - sourceIndex
        val currentSlot = TimelineDeckLayout.slotFor(relativeIndex, currentAnchor)
        val sourceSlot = TimelineDeckLayout.slotFor(sourceRelative, sourceAnchor)
        TimelineDeckEntry(
            event = events[index],
            selected = relativeIndex == 0,
            slot = currentSlot.lerp(sourceSlot, progress),
        )
    }
}

internal fun deckSlotRectInWindow(
    slot: CardSlot,
    deckBounds: Rect,
    baseWidthPx: Float,
    baseHeightPx: Float,
    visualHeightPx: Float,
    centerStepPx: Float,
    topStepPx: Float,
): Rect {
    val halfWidthPx = baseWidthPx / 2f
    // The card centre runs between half a card width from the left and right deck edges by
    // anchorFraction, then shifts sideways by depth × centerStepPx.
    val centerX = halfWidthPx.lerp(deckBounds.right - deckBounds.left - halfWidthPx, slot.anchorFraction) +
        slot.depth * centerStepPx
    // Depth moves cards down regardless of sign, for example depth −2 with topStepPx 8 gives 16
    // px.
    val depthOffsetY = abs(slot.depth) * topStepPx
    // Centres a shorter visual height inside the base height. Taller visuals add no offset.
    val visualOffsetY = (baseHeightPx - visualHeightPx).coerceAtLeast(0f) / 2f * slot.scale
    val left = deckBounds.left + centerX - slot.scale * baseWidthPx / 2f
    val top = deckBounds.top + depthOffsetY + visualOffsetY
    return Rect(left, top, left + baseWidthPx * slot.scale, top + visualHeightPx * slot.scale)
}

internal fun DrawScope.drawTimelineDashes(
    startCenterX: Float,
    left: Float,
    right: Float,
    centerY: Float,
    color: Color,
) {
    val dashWidthPx = Dp(6f).toPx()
    val dashSpacingPx = Dp(6f).toPx()
    val dashStrokePx = Dp(1f).toPx()
    val firstDashCenterX = startCenterX
    val periodPx = dashWidthPx + dashSpacingPx
    // Dash centres lie on a grid of 12 dp steps anchored at startCenterX, extending in both
    // directions. At density 1 with start 100, left 0 and right 50, the indices run from −8 to −5,
    // giving centres 4, 16, 28 and 40.
    val firstVisibleIndex = ceil((left - firstDashCenterX) / periodPx).toInt()
    val lastVisibleIndex = floor((right - firstDashCenterX) / periodPx).toInt()
    for (index in firstVisibleIndex..lastVisibleIndex) {
        val centerX = firstDashCenterX + index * periodPx
        // Only dashes whose centre lies within [left, right] are drawn, and their ends are clipped
        // to those bounds.
        val dashLeft = (centerX - dashWidthPx / 2f).coerceAtLeast(left)
        val dashRight = (centerX + dashWidthPx / 2f).coerceAtMost(right)
        if (dashRight > dashLeft) {
            drawLine(
                color = color,
                start = androidx.compose.ui.geometry.Offset(dashLeft, centerY),
                end = androidx.compose.ui.geometry.Offset(dashRight, centerY),
                strokeWidth = dashStrokePx,
            )
        }
    }
}

// Measures the content wider than the parent by [inset] on each side and shifts it left by the same amount.
internal fun Modifier.fullBleedHorizontal(inset: Dp): Modifier = layout { measurable, constraints ->
    val insetPx = (inset.value * density).roundToInt()
    val width = constraints.maxWidth + insetPx * 2
    val placeable = measurable.measure(constraints.copy(minWidth = width, maxWidth = width))
    // Reporting only the parent's maximum width keeps the extra width out of the parent's layout,
    // so it draws past both edges.
    layout(constraints.maxWidth, placeable.height) {
        placeable.place(-insetPx, 0)
    }
}

/**
 * Fractions across the deck width, as consumed by anchorFraction in deckSlotRectInWindow.
 */
internal val DeckAnchor.fraction: Float
    get() = when (this) {
        DeckAnchor.LEFT -> 0f
        DeckAnchor.CENTER -> 0.5f
        DeckAnchor.RIGHT -> 1f
    }

/**
 * Rejects null, non-finite or zero and negative-sized bounds.
 */
private fun Rect?.isValidTravelBounds(): Boolean =
    this != null &&
        left.isFinite() &&
        top.isFinite() &&
        right.isFinite() &&
        bottom.isFinite() &&
        width > 0f &&
        height > 0f

/**
 * Every field, including z and scrimAlpha, is blended with the same progress.
 */
private fun CardSlot.lerp(target: CardSlot, progress: Float): CardSlot =
    CardSlot(
        depth.lerp(target.depth, progress),
        anchorFraction.lerp(target.anchorFraction, progress),
        scale.lerp(target.scale, progress),
        scrimAlpha.lerp(target.scrimAlpha, progress),
        z.lerp(target.z, progress),
    )

/**
 * Scales the total by the unfinished share, floored at 80 ms. For a total of 300, progress 0.5
 * gives 150, and progress 0.75 gives 75, which is raised to 80.
 */
internal fun remainingTimelineSwitchDuration(totalDurationMillis: Int, progress: Float): Int =
    (totalDurationMillis * (1f - progress.coerceIn(0f, 1f))).roundToInt().coerceAtLeast(80)

fun resolveTimelineDayGroupTravelPx(
    direction: Direction,
    outgoingBounds: Rect?,
    targetBounds: Rect?,
    interGroupGapPx: Float,
    fallbackTravelPx: Float,
): Float {
    // A negative fallback is returned as 0.
    val fallbackPx = fallbackTravelPx.coerceAtLeast(0f)
    if (outgoingBounds != null &&
        targetBounds != null &&
        outgoingBounds.isValidTravelBounds() &&
        targetBounds.isValidTravelBounds() &&
        interGroupGapPx.isFinite()
    ) {
        val gapPx = interGroupGapPx.coerceAtLeast(0f)
        val travelPx = when (direction) {
            // For Next, the distance is from the target's left edge to the outgoing group's right
            // edge plus the gap. Outgoing right 500, target left −300 and gap 16 give 816.
            Direction.Next -> outgoingBounds.right - targetBounds.left
            Direction.Previous -> targetBounds.right - outgoingBounds.left
        } + gapPx
        // A non-finite or non-positive result falls through to the fallback.
        travelPx.takeIf { it.isFinite() && it > 0f }?.let { return it }
    }
    return fallbackPx
}

fun resolveTimelineDeckLayoutFrame(
    dragProgress: Float,
    dragDrivenLayout: Boolean,
    restDragVisual: Boolean,
    freezeRestingLayout: Boolean,
): TimelineDeckLayoutFrame {
    // Rest and freeze both force zero progress.
    val progress = if (restDragVisual || freezeRestingLayout) 0f else dragProgress
    return TimelineDeckLayoutFrame(
        progress,
        restDragVisual || freezeRestingLayout || dragDrivenLayout || abs(progress) > 0.001f,
    )
}
