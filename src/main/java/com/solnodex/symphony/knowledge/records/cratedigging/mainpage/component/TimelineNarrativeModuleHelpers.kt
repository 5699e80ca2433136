/*
 * Supplies the geometry and gesture helpers for a timeline narrative deck of at most three stacked
 * event cards. Pure functions turn a horizontal drag into clamped deck progress, decide when a
 * drag counts as complete, size the base card and the step between neighbours, and compute window
 * rectangles for cards at rest. timelineDeckRestingGroupRectInWindow builds on
 * timelineDeckRestingCardRectsInWindow and merges its output with unionOrNull. Two Compose
 * modifiers decide which horizontal gestures this component keeps and which go to ancestors or a
 * parent pager.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeDayUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import com.solnodex.symphony.knowledge.records.timeline.transition.PostSettlePolicy
import com.solnodex.symphony.knowledge.records.timeline.transition.StackDepthSnapshot
import com.solnodex.symphony.knowledge.records.timeline.transition.StackRole
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlin.math.abs

private val TIMELINE_AXIS_HEIGHT = 44.dp
private val TIMELINE_AXIS_HORIZONTAL_PADDING = 20.dp

/**
 * The large and full heights are equal, so a card's base height and its visual height come out the
 * same in pixels whatever the card count.
 */
private val TIMELINE_DECK_LARGE_HEIGHT = 236.dp
/**
 * Width taken off the base card when more than one card is visible.
 */
private val TIMELINE_DECK_STACK_REVEAL_WIDTH = 24.dp
private val TIMELINE_DECK_FULL_HEIGHT = 236.dp
private val TIMELINE_DECK_TOP_STEP = 24.dp
/**
 * Joins the index and the raw display date, so a null day yields a key that differs only by its
 * index.
 */
internal fun timelineDeckKey(dayIndex: Int, day: TimelineNarrativeDayUiModel?): String {
    return "$dayIndex:${day?.displayDateRaw.orEmpty()}"
}

/**
 * Completion needs at least 30% of the progress distance, in either direction; e.g. drag -90 over
 * 300 gives 0.3 and passes. A distance below 1 is treated as 1, so it never divides by zero.
 */
internal fun timelineCardDistanceReachedCompletionThreshold(
    dragDistance: Float,
    progressDistance: Float,
): Boolean {
    return abs(dragDistance) / progressDistance.coerceAtLeast(1f) >= 0.3f
}

/**
 * Only the first three events take part, so the center is clamped to 0..2. A positive drag needs a
 * card before the center, and a negative drag needs one after it; otherwise progress stays 0. For
 * example, with five events and selected index 4, the center is 2: a drag of -50 gives 0, while
 * 150 over 100 gives 1. At least one event is needed, since coerceIn with an upper bound of -1
 * throws.
 */
internal fun timelineDeckDragProgress(
    dragDistance: Float,
    progressDistance: Float,
    selectedEventIndex: Int,
    events: ImmutableList<TimelineNarrativeEventUiModel>,
): Float {
    if (progressDistance <= 0f) return 0f
    val maxCenterIndex = events.lastIndex.coerceAtMost(2)
    val centerIndex = selectedEventIndex.coerceIn(0, maxCenterIndex)
    val canMove = (dragDistance > 0f && centerIndex > 0) ||
        (dragDistance < 0f && centerIndex < maxCenterIndex)
    if (!canMove) return 0f
    return (dragDistance / progressDistance).coerceIn(-1f, 1f)
}

/**
 * With several cards, e.g. a 360dp container gives a 336dp base; the result never goes below zero.
 */
internal fun timelineDeckBaseWidth(
    containerWidth: Dp,
    singleCard: Boolean,
): Dp =
    if (singleCard) {
        containerWidth
            .coerceAtLeast(0.dp)
    } else {
        (
            containerWidth -
                TIMELINE_DECK_STACK_REVEAL_WIDTH
            ).coerceAtLeast(0.dp)
    }

/**
 * The side inset is half the width lost when the base card is drawn at the depth-1 scale. If that
 * scale were 0.9 and the base 336dp, the inset would be 16.8dp, plus 12dp for three cards, giving
 * 28.8dp.
 */
internal fun timelineDeckCenterStepFor(
    visibleCount: Int,
    baseWidth: Dp,
): Dp {
    val sideScale = TIMELINE_DECK_SCALE_BY_DEPTH.getValue(1)
    val sideInset = (baseWidth * ((1f - sideScale) / 2f))
    // Hug the base card with a fixed small gap so the side cards peek in.
    // Two-card scenes use a wider gap than three-card ones.
    val sideGap = if (visibleCount == 2) 24.dp else 12.dp
    return sideInset + sideGap
}

/**
 * Walks the rects once, widening the bounds; returns null when there is nothing to merge.
 */
private fun unionOrNull(rects: Iterable<Rect>): Rect? {
    val iterator = rects.iterator()
    if (!iterator.hasNext()) return null
    val first = iterator.next()
    var left = first.left
    var top = first.top
    var right = first.right
    var bottom = first.bottom
    while (iterator.hasNext()) {
        val rect = iterator.next()
        left = minOf(left, rect.left)
        top = minOf(top, rect.top)
        right = maxOf(right, rect.right)
        bottom = maxOf(bottom, rect.bottom)
    }
    return Rect(left, top, right, bottom)
}

/**
 * Bounding box of all resting cards; null whenever the card list below is empty.
 */
internal fun timelineDeckRestingGroupRectInWindow(
    visibleCardCount: Int,
    selectedEventIndex: Int,
    deckBounds: Rect,
    density: Density,
): Rect? = unionOrNull(
    timelineDeckRestingCardRectsInWindow(
        visibleCardCount = visibleCardCount,
        selectedEventIndex = selectedEventIndex,
        deckBounds = deckBounds,
        density = density,
    ),
)

/**
 * Count is clamped to 0..3 and the center to the last visible card, not to the event list. The
 * deck width is converted from px to dp to size the base card, then every dimension is converted
 * back to px for the slot math.
 */
internal fun timelineDeckRestingCardRectsInWindow(
    visibleCardCount: Int,
    selectedEventIndex: Int,
    deckBounds: Rect,
    density: Density,
): List<Rect> {
    val count = visibleCardCount.coerceIn(0, 3)
    if (count == 0) return emptyList()
    // A deck with zero size, for example one not yet laid out, produces no rects.
    if (deckBounds.width <= 0f || deckBounds.height <= 0f) return emptyList()
    val maxCenter = count - 1
    val center = selectedEventIndex.coerceIn(0, maxCenter)
    val anchor = TimelineDeckLayout.anchorFor(center, maxCenter)
    val singleCard = count == 1
    val baseWidth = timelineDeckBaseWidth(
        containerWidth = with(density) { deckBounds.width.toDp() },
        singleCard = singleCard,
    )
    val baseWidthPx = with(density) { baseWidth.toPx() }
    val baseHeightPx = with(density) {
        (if (singleCard) TIMELINE_DECK_FULL_HEIGHT else TIMELINE_DECK_LARGE_HEIGHT).toPx()
    }
    val visualHeightPx = with(density) { TIMELINE_DECK_FULL_HEIGHT.toPx() }
    val centerStepPx = with(density) { timelineDeckCenterStepFor(count, baseWidth).toPx() }
    val topStepPx = with(density) { TIMELINE_DECK_TOP_STEP.toPx() }
    // The list is in event order, and each slot gets the card's offset from the center; e.g. with
    // three cards and center 1, the offsets are -1, 0 and 1.
    return List(count) { eventIndex ->
        deckSlotRectInWindow(
            slot = TimelineDeckLayout.slotFor(eventIndex - center, anchor),
            deckBounds = deckBounds,
            baseWidthPx = baseWidthPx,
            baseHeightPx = baseHeightPx,
            visualHeightPx = visualHeightPx,
            centerStepPx = centerStepPx,
            topStepPx = topStepPx,
        )
    }
}

/**
 * Short label for the leading or trailing more-dates slot.
 */
internal fun timelineAxisMoreSlotLabel(leading: Boolean): String = if (leading) "更早" else "更多"

/**
 * Two-line variant of the same slot text.
 */
internal fun timelineAxisMoreSlotText(leading: Boolean): String =
    if (leading) "更早\n日期" else "更多\n日期"

/**
 * An event is reported only for a committed swipe that changes the date; an index out of range
 * yields null.
 */
internal fun <T> timelineBoundarySwipeAnalyticsSource(
    shouldCommit: Boolean,
    switchesDate: Boolean,
    sourceEvents: List<T>,
    sourceEventIndex: Int,
): T? {
    if (!shouldCommit || !switchesDate) return null
    return sourceEvents.getOrNull(sourceEventIndex)
}

/**
 * Any positive deck progress overrides the static edge policy; zero or negative progress keeps it.
 */
internal fun timelineInteractiveMoreEndpointSettlePolicy(
    progressDeck: Float,
    staticEdgePolicy: PostSettlePolicy,
): PostSettlePolicy =
    if (progressDeck > 0f) PostSettlePolicy.ScrollToNaturalListPosition else staticEdgePolicy

/**
 * As an expression, the when must cover every subtype, so a new card variant needs its own branch
 * here.
 */
private fun TimelineNarrativeCardUiModel.timelineIdentityTitle() =
    when (this) {
        is TimelineNarrativeCardUiModel.Activity -> title
        is TimelineNarrativeCardUiModel.HeadlineNews -> title
        is TimelineNarrativeCardUiModel.HistoryToday -> title
        is TimelineNarrativeCardUiModel.Release -> title
        is TimelineNarrativeCardUiModel.NoTopic -> copy
    }

/**
 * Sees downs even when a child has already consumed them. It adds up the first pointer's movement
 * and consumes one change once the horizontal distance passes touch slop and is at least five
 * times the vertical. For example, x 30 with y 5 is claimed, but y 7 is not. After claiming, it
 * stops watching that gesture.
 */
@Composable
internal fun Modifier.timelineHorizontalIntentConsumeGuard(): Modifier {
    val viewConfiguration = LocalViewConfiguration.current
    val decisionHandler = remember(viewConfiguration) {
        PointerInputEventHandler {
            awaitEachGesture {
                val down = awaitFirstDown(requireUnconsumed = false)
                var totalX = 0f
                var totalY = 0f
                do {
                    val event = awaitPointerEvent()
                    // A second pressed, unconsumed pointer ends the tracking for this gesture.
                    if (event.changes.count { !it.isConsumed && it.pressed } > 1) {
                        break
                    }
                    // Stops when the first pointer is gone from the event.
                    val change = event.changes.firstOrNull { it.id == down.id } ?: break
                    val delta = change.positionChange()
                    totalX += delta.x
                    totalY += delta.y
                    val slop = viewConfiguration.touchSlop
                    // Claim clearly horizontal drags so ancestors do not react to them.
                    if (abs(totalX) > slop &&
                        abs(totalX) * 0.2f >= abs(totalY)
                    ) {
                        change.consume()
                        break
                    }
                } while (event.changes.any { it.id == down.id && it.pressed })
            }
        }
    }
    return pointerInput(viewConfiguration, decisionHandler)
}

/**
 * Every new down blocks the parent from intercepting. Only a leftward drag beyond the hold slop
 * (touch slop, but at least 7px) that is at least five times wider than it is tall lets the parent
 * take over. For example, x -10 with y 1 releases it. Rightward or vertical drags keep the block
 * for the rest of the gesture.
 */
@Composable
internal fun Modifier.timelineParentPagerGestureGuard(): Modifier {
    val currentView = LocalView.current
    val gestureHandler = remember(currentView) {
        PointerInputEventHandler {
            awaitEachGesture {
                val down = awaitFirstDown(requireUnconsumed = false)
                // Keep the parent pager from intercepting until a left swipe hands the gesture back.
                currentView.parent?.requestDisallowInterceptTouchEvent(true)
                var totalX = 0f
                var totalY = 0f
                val touchSlop = viewConfiguration.touchSlop
                // The floor keeps small touch slops from releasing the parent on tiny jitters.
                val holdSlop = touchSlop.coerceAtLeast(7f)
                do {
                    val event = awaitPointerEvent()
                    if (event.changes.count { !it.isConsumed && it.pressed } > 1) {
                        break
                    }

                    val change = event.changes.firstOrNull { it.id == down.id } ?: break
                    val delta = change.positionChange()
                    totalX += delta.x
                    totalY += delta.y
                    if (totalX < -holdSlop &&
                        abs(totalX) * 0.2f >= abs(totalY)
                    ) {
                        currentView.parent?.requestDisallowInterceptTouchEvent(false)
                        break
                    }
                } while (event.changes.any { it.id == down.id && it.pressed })
            }
        }
    }
    return pointerInput(currentView, gestureHandler)
}

/**
 * Roles come from the rounded magnitude of the depth; e.g. a depth of -1.2 maps to Secondary. The
 * shadow alpha is always zero.
 */
private fun CardSlot.toStackDepthSnapshot(): StackDepthSnapshot {
    val role = when {
        abs(depth) < 0.5f -> StackRole.Main
        abs(depth) < 1.5f -> StackRole.Secondary
        else -> StackRole.Tertiary
    }
    return StackDepthSnapshot(
        role = role,
        zIndex = z,
        scale = scale,
        scrimAlpha = scrimAlpha,
        shadowAlpha = 0f,
    )
}

/**
 * Linear interpolation without clamping: 10f.lerp(20f, 0.25f) gives 12.5, and fractions outside
 * 0..1 extrapolate.
 */
internal fun Float.lerp(target: Float, fraction: Float): Float =
    this + (target - this) * fraction
