/*
 * Holds the drag and gesture state for a timeline card stack: drag updates set a progress value
 * directly, and a settle step animates that value back to zero over 300 ms. A separate lock blocks
 * gesture commits for 300 ms. Each coroutine captures a sequence number and writes state only
 * while that number is still current, so a newer drag, reset or lock overrides the older jobs. The
 * root box records its own width and window bounds.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeModuleUiModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * This is the same curve as Compose's LinearOutSlowInEasing: it starts at full speed and slows
 * into the target.
 */
private val TIMELINE_DECK_EASING = CubicBezierEasing(0f, 0f, 0.2f, 1f)

@Composable
private fun TimelineCardStack(
    timeline: TimelineNarrativeModuleUiModel?,
    isLoading: Boolean,
    isLoadingMoreNarrativeEvents: Boolean,
    shouldLoadMoreNarrativeEvents: Boolean,
    onLoadMoreIntentConsumed: () -> Unit,
    onMeasuredHeaderHeightChange: (Int) -> Unit,
    modifier: Modifier = Modifier,
    onUpwardOverscrollPastLast: (Float) -> Boolean = { false },
    onDetailPreviewDragStarted: (Int, Float) -> Boolean = { _, _ -> false },
    onDetailOverscrollReset: () -> Unit = {},
    onDetailPreviewDragEnded: (Int, Float, Boolean) -> Boolean = { _, _, _ -> false },
    onCardSelected: (String, TimelineCardTransitionAnchor) -> Unit = { _, _ -> },
    onCardTransitionAnchorChanged: (TimelineCardTransitionAnchor) -> Unit = {},
    onFrontEventChanged: (TimelineNarrativeEventUiModel) -> Unit = {},
) {
    // This value is written directly by drag updates and frame by frame by the settle animation.
    // Its range is not clamped here.
    var dragProgress by remember { mutableFloatStateOf(0f) }
    // This flag stays true while a drag or a settle owns the progress. A reset clears it, and so
    // does a settle that finishes without being overridden.
    var dragDrivenLayout by remember { mutableStateOf(false) }
    // Every update, reset and settle increments this counter. For example, if a settle starts as
    // number 4 and a drag then bumps the counter to 5, the old animation keeps running but stops
    // writing.
    var dragSettleSequence by remember { mutableIntStateOf(0) }
    var gestureCommitLocked by remember { mutableStateOf(false) }
    // This counter does the same job for the commit lock as the settle counter does for the drag
    // progress.
    var gestureLockSequence by remember { mutableIntStateOf(0) }
    // Both values hold zero or Rect.Zero until the first layout pass.
    var deckRootWidth by remember { mutableIntStateOf(0) }
    var deckRootPositionInWindow by remember { mutableStateOf(Rect.Zero) }

    // These holders let a coroutine that outlives a recomposition read the newest flags and
    // callbacks.
    val latestIsLoadingMoreNarrativeEvents by rememberUpdatedState(isLoadingMoreNarrativeEvents)
    val latestShouldLoadMoreNarrativeEvents by rememberUpdatedState(shouldLoadMoreNarrativeEvents)
    val latestOnLoadMoreIntentConsumed by rememberUpdatedState(onLoadMoreIntentConsumed)
    val latestOnUpwardOverscrollPastLast by rememberUpdatedState(onUpwardOverscrollPastLast)
    val latestOnDetailPreviewDragStarted by rememberUpdatedState(onDetailPreviewDragStarted)
    val latestOnDetailOverscrollReset by rememberUpdatedState(onDetailOverscrollReset)
    val latestOnDetailPreviewDragEnded by rememberUpdatedState(onDetailPreviewDragEnded)

    val coroutineScope = rememberCoroutineScope()

    // Blocks card gesture commits for a short while; only the latest lock may release it.
    fun lockCardGestureCommit() {
        // Suppose locks are taken at 0 ms and 200 ms. At 300 ms the first job sees sequence 2 and
        // leaves the lock set, and the second job releases it at 500 ms.
        val sequence = gestureLockSequence + 1
        gestureLockSequence = sequence
        gestureCommitLocked = true
        coroutineScope.launch {
            delay(300L)
            if (gestureLockSequence == sequence) {
                gestureCommitLocked = false
            }
        }
    }

    // Bumping the sequence cancels any running settle animation's effect.
    fun resetDeckDragProgress() {
        dragSettleSequence += 1
        dragProgress = 0f
        dragDrivenLayout = false
    }

    // Animates the drag progress back to zero unless a newer drag update takes over.
    fun settleDeckDragProgress() {
        val sequence = dragSettleSequence + 1
        dragSettleSequence = sequence
        // The current value is captured before launching, so the animation starts exactly where
        // the drag left off.
        val startProgress = dragProgress
        dragDrivenLayout = true
        coroutineScope.launch {
            // Each settle creates its own Animatable. A superseded animation still runs to the
            // end, but it writes nothing.
            val animatable = Animatable(startProgress)
            animatable.animateTo(
                targetValue = 0f,
                animationSpec = tween(durationMillis = 300, easing = TIMELINE_DECK_EASING),
            ) {
                if (dragSettleSequence == sequence) {
                    dragProgress = value
                }
            }
            // Progress snaps to exactly zero and the layout flag is cleared only if no newer
            // update, reset or settle has happened.
            if (dragSettleSequence == sequence) {
                dragProgress = 0f
                dragDrivenLayout = false
            }
        }
    }

    fun updateDeckDragProgress(progress: Float) {
        // Bumping the sequence first stops any running settle from overwriting the value that the
        // finger sets.
        dragSettleSequence += 1
        dragDrivenLayout = true
        dragProgress = progress
    }

    // The size and placement callbacks refresh the stored width and window bounds on every layout
    // change.
    BoxWithConstraints(
        modifier = modifier
            .onSizeChanged { size ->
                deckRootWidth = size.width
            }
            .onGloballyPositioned { coordinates ->
                deckRootPositionInWindow = coordinates.boundsInWindow()
            },
        contentAlignment = Alignment.TopCenter,
    ) {
    }
}
