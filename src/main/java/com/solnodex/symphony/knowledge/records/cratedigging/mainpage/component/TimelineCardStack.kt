/*
 * Renders a horizontally draggable stack of timeline event cards and turns drag gestures into a
 * fractional deck progress value that drives how the cards are laid out. Each drag move updates
 * dragProgress. On release or cancel the code picks a whole-number target and either writes it at
 * once or animates to it in a coroutine, then reports through onDragEnd, onDragCommit and
 * onDragRelease. A sequence counter shared by the settle coroutines and resetDeckDragProgress lets
 * a newer settle or a reset silence an older animation. Callbacks are read through updated-state
 * holders, so the long-running gesture block sees the latest lambdas without restarting.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.unit.dp
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.round
import kotlin.math.roundToInt
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.launch

// Stacked deck of timeline event cards that can be dragged horizontally.
@Composable
internal fun TimelineCardStack(
    events: ImmutableList<TimelineNarrativeEventUiModel>,
    focusIndex: Int,
    modifier: Modifier = Modifier,
    widthPx: Int = 0,
    animateLayout: Boolean = false,
    isEnabled: Boolean = true,
    onDragRelease: () -> Unit,
    onDragProgress: (Float) -> Boolean = { false },
    dragReleaseTick: Int = 0,
    isDragDriven: Boolean = false,
    onDragEnd: (Int, Float) -> Boolean = { _, _ -> false },
    onDragStart: () -> Unit = {},
    onDragCommit: (Int, Float, Boolean) -> Boolean = { _, _, _ -> false },
    onEventAnchor: (TimelineNarrativeEventUiModel, TimelineCardTransitionAnchor?) -> Unit,
    onEventClick: (TimelineNarrativeEventUiModel) -> Unit,
    onRelatedItemClick: (TimelineNarrativeEventUiModel, TimelineNarrativeRelatedItemUiModel) -> Unit,
    onEventLongPress: (TimelineNarrativeEventUiModel) -> Unit,
    anchorKey: String? = null,
    activeKey: String? = null,
    animationDuration: Int = 300,
    onRelatedAnchor: (String, TimelineCardTransitionAnchor) -> Unit = { _, _ -> },
    onAnchorChange: (TimelineCardTransitionAnchor) -> Unit = {},
    isInteractive: Boolean = true,
    onModelClick: (TimelineNarrativeEventUiModel) -> Unit = {},
) {
    // Fractional deck offset written by drag moves and settle animations; it is reset to 0 by
    // resetDeckDragProgress.
    val dragProgress = remember { mutableFloatStateOf(0f) }
    // Becomes true once a drag move is not handled by onDragProgress (it returns false), and stays
    // true until a reset; it feeds resolveTimelineDeckLayoutFrame.
    val dragDriven = remember { mutableStateOf(false) }
    // Generation counter: each settle captures the next value and writes progress only while the
    // counter still matches, so bumping it cancels that settle's effect.
    val settleSequence = remember { mutableIntStateOf(0) }
    // True while a settle animation runs; it is a pointerInput key and is checked by every gesture
    // callback, so new drags are ignored until it clears.
    val settling = remember { mutableStateOf(false) }
    val settleTarget = remember { mutableIntStateOf(0) }
    // Measured width of the Box, used only when the caller passes a widthPx of 0 or less.
    val widthFromLayout = remember { mutableIntStateOf(0) }
    // Window bounds of the whole Box, handed to every card as its cardRect.
    val fallbackCardRect = remember { mutableStateOf<Rect?>(null) }
    val constrainedWidthPx = widthPx.takeIf { it > 0 } ?: widthFromLayout.intValue
    val constrainedWidth = constrainedWidthPx

    // Invalidates any running settle animation and returns the deck to its rest position.
    fun resetDeckDragProgress() {
        // Bumping the counter makes any in-flight settle coroutine stop writing progress and
        // return before its end callbacks run.
        settleSequence.intValue += 1
        settling.value = false
        dragProgress.floatValue = 0f
        dragDriven.value = false
    }

    val density = LocalDensity.current
    val viewConfiguration = LocalViewConfiguration.current
    val scope = rememberCoroutineScope()
    val velocityTracker = remember { VelocityTracker() }
    // Updated-state holders let the gesture callbacks, captured once per pointerInput start, read
    // current values instead of the ones from that start.
    val isEnabledState = rememberUpdatedState(isEnabled)
    val settlingValue = rememberUpdatedState(settling.value)
    val onDragReleaseState = rememberUpdatedState(onDragRelease)
    val onDragProgressState = rememberUpdatedState(onDragProgress)
    val onDragEndState = rememberUpdatedState(onDragEnd)
    val onDragStartState = rememberUpdatedState(onDragStart)
    val onDragCommitState = rememberUpdatedState(onDragCommit)

    // The frame supplies both the progress used for rendering and the snapToSlot flag passed to
    // every card.
    val deckLayoutFrame = resolveTimelineDeckLayoutFrame(
        dragProgress.floatValue,
        dragDriven.value,
        isDragDriven,
        animateLayout,
    )
    val renderDragProgress = deckLayoutFrame.renderDragProgress
    // Keyed on renderDragProgress, so the entries are rebuilt on every frame where the progress
    // changes during a drag or settle.
    val displayEvents = remember(events, focusIndex, renderDragProgress) {
        buildDeckEntries(
            events,
            focusIndex,
            renderDragProgress,
        )
    }
    // Caps the count used for the center step at 3, matching the cap applied inside the gesture
    // block.
    val count = events.size.coerceAtMost(3)
    val snapToSlot = deckLayoutFrame.snapToSlot
    val isSingleDeck = events.size == 1
    val deckBaseWidthUi = timelineDeckBaseWidth(
        containerWidth = with(density) { constrainedWidth.toDp() },
        singleCard = isSingleDeck,
    )
    val deckCenterStepUi = timelineDeckCenterStepFor(
        count,
        deckBaseWidthUi,
    )
    // TIMELINE_DECK_FULL_HEIGHT is chosen only when there is exactly one event.
    val cardHeight = if (isSingleDeck) TIMELINE_DECK_FULL_HEIGHT else TIMELINE_DECK_LARGE_HEIGHT
    // Runs on every new tick value; the initial 0 is skipped, so only a tick raised by the caller
    // resets the deck.
    LaunchedEffect(dragReleaseTick) {
        if (dragReleaseTick > 0) {
            resetDeckDragProgress()
        }
    }
    // Any change in these keys cancels and restarts the gesture block. Settle coroutines run in
    // the composition scope rather than this one, so restarting on settling does not stop them.
    val gestureModifier = Modifier.pointerInput(events, focusIndex, isEnabled, settling.value, deckBaseWidthUi) {
        // This check runs only when the gesture block starts, on first use and whenever its keys
        // change. The callbacks repeat it because the block keeps running after these
        // states flip.
        if (!isEnabledState.value || settlingValue.value) return@pointerInput
        // Clamped to 1 px so the divisions below cannot divide by zero before the width is known.
        val deckBaseWidthPx = with(density) { deckBaseWidthUi.toPx() }.coerceAtLeast(1f)
        // Release threshold expressed in drag-progress units.
        val universalReleaseThreshold = viewConfiguration.touchSlop / deckBaseWidthPx
        // Fling speed limit in pixels per second; above it, the release direction comes from
        // velocity rather than position.
        val universalFlingVelocityPx = with(density) { 1992.dp.toPx() }.coerceAtLeast(1f)
        val releaseDecayDurationMs = 600
        val deckCount = events.size.coerceAtMost(3)
        detectHorizontalDragGestures(
            onDragStart = {
                if (!isEnabledState.value || settlingValue.value) return@detectHorizontalDragGestures
                velocityTracker.resetTracking()
                onDragStartState.value()
            },
            onDragEnd = {
                if (!isEnabledState.value || settlingValue.value) return@detectHorizontalDragGestures
                val currentProgress = dragProgress.floatValue
                val velocityX = velocityTracker.calculateVelocity().x
                val finalProgress =
                    if (abs(velocityX) > universalFlingVelocityPx) {
                        // A leftward fling goes to the next whole step up: from 0.2, floor gives
                        // 0, plus 1 gives 1. A rightward fling from 0.2 gives ceil 1 minus 1,
                        // which is 0.
                        if (velocityX < 0f) floor(currentProgress) + 1f
                        else ceil(currentProgress) - 1f
                    } else {
                        // Past the threshold, progress moves to the whole number nearer zero: -0.3
                        // gives floor -1 plus 1, which is 0, and 0.3 gives ceil 1 minus 1, which
                        // is 0. Inside the threshold it rounds.
                        when {
                            currentProgress <= -universalReleaseThreshold -> floor(currentProgress) + 1f
                            currentProgress >= universalReleaseThreshold -> ceil(currentProgress) - 1f
                            else -> round(currentProgress)
                        }
                    }
                val target = finalProgress.roundToInt()
                if (finalProgress == currentProgress) {
                    // Already on the target, so the state is written at once with no animation,
                    // and commit is told the move was not animated.
                    settleTarget.intValue = target
                    dragProgress.floatValue = finalProgress
                    settling.value = false
                    onDragEndState.value(target, finalProgress)
                    // onDragRelease runs only when onDragCommit returns false.
                    if (onDragCommitState.value(target, finalProgress, false).not()) {
                        onDragReleaseState.value()
                    }
                } else {
                    settleTarget.intValue = target
                    settling.value = true
                    // Claims a new generation, so an older settle coroutine stops writing
                    // dragProgress.
                    val settleSeq = settleSequence.intValue + 1
                    settleSequence.intValue = settleSeq
                    scope.launch {
                        val settleSequenceProgress = Animatable(currentProgress)
                        // Runs for 600 ms; each frame writes progress only if this settle is still
                        // the current generation.
                        settleSequenceProgress.animateTo(
                            targetValue = finalProgress,
                            animationSpec = tween(
                                durationMillis = releaseDecayDurationMs,
                            ),
                        ) { if (settleSequence.intValue == settleSeq) dragProgress.floatValue = value }
                        // A reset or a newer settle took over, so the end and commit callbacks for
                        // this one are skipped.
                        if (settleSequence.intValue != settleSeq) return@launch
                        settling.value = false
                        settleTarget.intValue = target
                        dragProgress.floatValue = finalProgress
                        onDragEndState.value(target, finalProgress)
                        // Same as the immediate path, but commit is told the move was animated.
                        if (onDragCommitState.value(target, finalProgress, true).not()) {
                            onDragReleaseState.value()
                        }
                    }
                }
            },
            onDragCancel = {
                if (!isEnabledState.value || settlingValue.value) return@detectHorizontalDragGestures
                val currentProgress = dragProgress.floatValue
                val finalProgress =
                    when {
                        // Cancel uses only the position rule, with no velocity, and never calls
                        // onDragCommit; it always ends with onDragRelease.
                        currentProgress <= -universalReleaseThreshold -> floor(currentProgress) + 1f
                        currentProgress >= universalReleaseThreshold -> ceil(currentProgress) - 1f
                        else -> round(currentProgress)
                    }
                val target = finalProgress.roundToInt()
                if (finalProgress == currentProgress) {
                    settleTarget.intValue = target
                    dragProgress.floatValue = finalProgress
                    settling.value = false
                    onDragEndState.value(target, finalProgress)
                    onDragReleaseState.value()
                } else {
                    settleTarget.intValue = target
                    settling.value = true
                    val settleSeq = settleSequence.intValue + 1
                    settleSequence.intValue = settleSeq
                    scope.launch {
                        val settleSequenceProgress = Animatable(currentProgress)
                        settleSequenceProgress.animateTo(
                            targetValue = finalProgress,
                            animationSpec = tween(
                                durationMillis = releaseDecayDurationMs,
                            ),
                        ) { if (settleSequence.intValue == settleSeq) dragProgress.floatValue = value }
                        if (settleSequence.intValue != settleSeq) return@launch
                        settling.value = false
                        settleTarget.intValue = target
                        dragProgress.floatValue = finalProgress
                        onDragEndState.value(target, finalProgress)
                        onDragReleaseState.value()
                    }
                }
            },
        ) { change, dragAmount ->
            if (!isEnabledState.value || settlingValue.value) return@detectHorizontalDragGestures
            // Moves already consumed by a child are skipped, so neither progress nor velocity sees
            // them.
            if (change.isConsumed) return@detectHorizontalDragGestures
            velocityTracker.addPosition(change.uptimeMillis, change.position)
            var nextProgress = dragProgress.floatValue
            // With zero or one card, progress is set from the latest delta alone rather than added
            // to the running value.
            if (deckCount <= 1) {
                nextProgress = -(dragAmount / deckBaseWidthPx)
            } else {
                // With several cards, a drag of 0.74 times the base width moves progress by 1
                // before clamping; a drag to the left (negative amount) raises it.
                nextProgress -= dragAmount / (deckBaseWidthPx * 0.74f)
            }
            // With three cards, the range is -0.68 to 0.34; with one card it is 0 to 0.34.
            nextProgress =
                nextProgress.coerceIn(
                    -((deckCount - 1) * 0.34f),
                    0.34f,
                )
            // Changes under 0.001, for example when the value is held at a clamp bound, are left
            // unconsumed so other handlers still receive them.
            if (abs(nextProgress - dragProgress.floatValue) < 0.001f) return@detectHorizontalDragGestures
            dragProgress.floatValue = nextProgress
            change.consume()
            // If the caller's progress handler returns false, the deck marks itself as drag driven
            // for layout.
            if (onDragProgressState.value(dragProgress.floatValue).not()) {
                dragDriven.value = true
            }
        }
    }

    // The Box always takes the large height, whatever cardHeight each card receives.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(TIMELINE_DECK_LARGE_HEIGHT)
            .onSizeChanged { size ->
                widthFromLayout.intValue = size.width
            }
            .onGloballyPositioned { coordinates ->
                fallbackCardRect.value = coordinates.boundsInWindow()
            }
            .then(gestureModifier),
    ) {
        // Cards are drawn only once a width is known, either passed in or measured.
        if (constrainedWidth > 0) {
            // Sorting by slot z draws lower z first, so higher z cards sit on top.
            displayEvents
                .sortedBy { it.slot.z }
                .forEach { entry ->
                    key(entry.event.uiKey) {
                        val cardRect = fallbackCardRect.value
                        val cardModel = entry.event
                        val isActiveCard = activeKey == cardModel.uiKey
                        TimelineDeckCard(
                            entry,
                            constrainedWidth,
                            deckBaseWidthUi,
                            cardHeight,
                            deckCenterStepUi,
                            cardRect,
                            onEventAnchor,
                            onEventClick,
                            onRelatedItemClick,
                            onEventLongPress,
                            anchorKey,
                            isActiveCard,
                            animationDuration,
                            snapToSlot,
                            onRelatedAnchor,
                            onAnchorChange,
                            isInteractive,
                            onModelClick,
                        )
                    }
                }
        }
    }

}

/**
 * Box height, and the card height whenever there is not exactly one event.
 */
private val TIMELINE_DECK_LARGE_HEIGHT = 236.dp

/**
 * Card height when there is exactly one event; it has the same value as the large height.
 */
private val TIMELINE_DECK_FULL_HEIGHT = 236.dp
