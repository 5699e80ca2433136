/*
 * Helpers for the timeline detail lazy list: they add sticky day headers and a footer, build event
 * item keys, hold the large-dialog state, run the write-thought flow and pin a card to a screen
 * position. In the write-thought flow, requestWriteThought either calls the callback at once or
 * stores a numbered capture request. publishImageCapturedAction later accepts a capture result
 * only if its sequence still matches that request, then clears the request and calls the callback
 * with the uri. pinCardVisual finds the card's top, scrolls by the gap to the target and snaps a
 * residual-offset animatable to the resolved value.
 */
package com.solnodex.symphony.knowledge.records.timeline

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.log.LogLevel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeDayUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.toTimelineNotePublishEntryParams
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeRelatedItemUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelinePublishImageCaptureRequest
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The header sticks to the top of the list while its day's events scroll under it, pushed down by
 * topInset.
 */
@OptIn(ExperimentalFoundationApi::class)
private fun LazyListScope.timelineDayHeaderItem(
    model: TimelineNarrativeDayUiModel,
    color: Color,
    topInset: Dp,
) {
    stickyHeader {
        TimelineDayHeader(
            model = model,
            modifier = Modifier.padding(top = topInset),
            backgroundColor = color,
        )
    }
}

/**
 * The key combines the day's displayDateRaw, the event's uiKey and its index, so equal uiKeys on
 * different days give different keys.
 */
private fun timelineEventItemKey(
    model: TimelineNarrativeDayUiModel,
    eventIndex: Int,
    event: TimelineNarrativeEventUiModel,
): String {
    return timelineEventItemKey(
        displayDateRaw = model.displayDateRaw,
        eventUiKey = event.uiKey,
        eventIndex = eventIndex,
    )
}

/**
 * While older entries are loading the footer reads as loading, otherwise as end of list; it is
 * hidden during the Skeleton phase.
 */
private fun LazyListScope.timelineTerminalItem(
    state: TimelineDetailUiState,
    phase: TimelineEntryPhase,
) {
    item {
        TimelineTerminalText(
            text = if (state.isLoadingAfter) "加载中..." else "到底啦",
            isVisible = phase != TimelineEntryPhase.Skeleton,
        )
    }
}

// Starts the pin coroutine only the first time it is requested.
private fun launchPinOnce(
    pinLaunched: MutableState<Boolean>,
    scope: CoroutineScope,
    pin: suspend CoroutineScope.() -> Unit,
) {
    // The flag is set before launching, so a second call never starts another pin; nothing here
    // resets it.
    if (!pinLaunched.value) {
        pinLaunched.value = true
        scope.launch {
            pin()
        }
    }
}

private fun clearDialogState(
    state: MutableState<TimelineDetailLargeDialogState?>,
) {
    state.largeDialogState = null
}

/**
 * Acts only if the card is not yet covered and the dialog still shows the same event by uiKey; the
 * copy is made from the passed state, not from the dialog's current value.
 */
internal fun coverDialogIfSameEvent(
    state: TimelineDetailLargeDialogState,
    event: TimelineNarrativeEventUiModel,
    dialogState: MutableState<TimelineDetailLargeDialogState?>,
) {
    if (!state.sourceCardCovered && dialogState.largeDialogState?.event?.uiKey == event.uiKey) {
        dialogState.largeDialogState = state.copy(sourceCardCovered = true)
    }
}

/**
 * Mirror of coverDialogIfSameEvent: it clears sourceCardCovered only when it is set and the dialog
 * still holds the same event.
 */
internal fun uncoverDialogIfSameEvent(
    state: TimelineDetailLargeDialogState,
    event: TimelineNarrativeEventUiModel,
    dialogState: MutableState<TimelineDetailLargeDialogState?>,
) {
    if (state.sourceCardCovered && dialogState.largeDialogState?.event?.uiKey == event.uiKey) {
        dialogState.largeDialogState = state.copy(sourceCardCovered = false)
    }
}

internal fun dismissLargeDialog(
    state: MutableState<TimelineDetailLargeDialogState?>,
) {
    state.largeDialogState = null
}

private fun requestWriteThoughtAction(
    item: TimelineNarrativeEventUiModel,
    onWriteThoughtClick: (TimelineNarrativeEventUiModel?, String?) -> Unit,
    captureRequest: MutableState<TimelinePublishImageCaptureRequest?>,
    captureSequence: MutableIntState,
) {
    requestWriteThought(
        onWriteThoughtClick = onWriteThoughtClick,
        captureRequest = captureRequest,
        captureSequence = captureSequence,
        item = item,
    )
}

private fun relatedItemClickAction(
    onRelatedItemClick: (TimelineNarrativeEventUiModel, TimelineNarrativeRelatedItemUiModel) -> Unit,
    item: TimelineNarrativeEventUiModel,
    relatedItem: TimelineNarrativeRelatedItemUiModel,
) {
    onRelatedItemClick(item, relatedItem)
}

internal fun publishImageCapturedAction(
    onWriteThoughtClick: (TimelineNarrativeEventUiModel, String?) -> Unit,
    captureRequest: MutableState<TimelinePublishImageCaptureRequest?>,
    request: TimelinePublishImageCaptureRequest,
    uri: String?,
) {
    // Ignore results that belong to an outdated capture request.
    if (captureRequest.value?.sequence != request.sequence) return
    // Clearing before the callback ends the pending state, so requestWriteThought can start a new
    // capture again.
    captureRequest.value = null
    onWriteThoughtClick(request.event, uri)
}

/**
 * Lets dialog helpers read and write the MutableState's value under this name.
 */
private var MutableState<TimelineDetailLargeDialogState?>.largeDialogState: TimelineDetailLargeDialogState?
    get() = value
    set(value) {
        this.value = value
    }

/**
 * Returns null when the card cannot be composed; otherwise it scrolls, logs and returns the
 * resolution built from the card top, the target and the scroll actually consumed.
 */
internal suspend fun pinCardVisual(
    listState: LazyListState,
    listViewportWindowTopPx: Int,
    timelineDebugSessionId: Long?,
    viewportOffsetPx: Float,
    noKickResidualGuard: String?,
    residualOffsetAnimatable: Animatable<Float, AnimationVector1D>,
    key: Any?,
    realIndex: Int,
    targetTopPx: Float,
    reason: String?,
): TimelineCardPinResolution? {
    var cardTop = listState.itemScreenTopByKey(key, listViewportWindowTopPx)

    if (cardTop == null) {
        // The card is not composed yet: bring its index into the list and wait one frame.
        listState.scrollToItem(realIndex.coerceAtLeast(0))
        // Suspending for one frame lets layout run after scrollToItem, so the second lookup sees
        // the new item positions.
        withFrameNanos {}
        cardTop = listState.itemScreenTopByKey(key, listViewportWindowTopPx)
    }

    // Still not composed after the jump: only a pin_skip debug line is logged and nothing is
    // scrolled.
    if (cardTop == null) {
        if (timelineDebugSessionId != null) {
            val level = LogLevel.DEBUG
            if (DynaLog.shouldLog(level)) {
                val detail = "reason=$reason key=$key realIndex=$realIndex notComposed=true"
                val message = StringBuilder("uptimeMs=")
                // nanoTime divided by 1,000,000 gives monotonic milliseconds for the log.
                message.append(System.nanoTime() / 1000000L)
                message.append(" session=")
                message.append(timelineDebugSessionId)
                message.append(" area=detail action=pin_skip")
                if (detail.isNotBlank()) {
                    message.append(' ')
                    message.append(detail)
                }
                DynaLog.log(level, "Timeline2To3", message.toString())
            }
        }
        return null
    }

    val requestedTop = targetTopPx
    // Example: card top 300, viewportOffsetPx 20, target 100 gives delta 220; a positive delta
    // scrolls forward and moves the card up.
    val delta = (cardTop + viewportOffsetPx) - requestedTop
    // Near the list's ends the list can consume less than delta, for example 150 of 220; that
    // amount is passed on to the resolution.
    val consumed = listState.scrollBy(delta)
    val resolution = timelineCardPinResolution(
        cardTop = cardTop + viewportOffsetPx,
        requestedTop = requestedTop,
        consumedScroll = consumed,
        allowResidualOffset = noKickResidualGuard == null,
    )
    if (timelineDebugSessionId != null) {
        val level = LogLevel.DEBUG
        if (DynaLog.shouldLog(level)) {
            val detail = "reason=$reason key=$key realIndex=$realIndex target=${requestedTop.roundToInt()} cardTop=${(cardTop + viewportOffsetPx).roundToInt()} consumed=${consumed.roundToInt()} reachable=${resolution.reachableCardTop.roundToInt()} residualD=${resolution.appliedResidualOffset.roundToInt()}"
            val message = StringBuilder("uptimeMs=")
            message.append(System.nanoTime() / 1000000L)
            message.append(" session=")
            message.append(timelineDebugSessionId)
            message.append(" area=detail action=pin")
            if (detail.isNotBlank()) {
                message.append(' ')
                message.append(detail)
            }
            DynaLog.log(level, "Timeline2To3", message.toString())
        }
    }
    // snapTo sets the offset at once, without animating.
    residualOffsetAnimatable.snapTo(resolution.appliedResidualOffset)
    return resolution
}

internal fun requestWriteThought(
    onWriteThoughtClick: (TimelineNarrativeEventUiModel, String?) -> Unit,
    captureRequest: MutableState<TimelinePublishImageCaptureRequest?>,
    captureSequence: MutableIntState,
    item: TimelineNarrativeEventUiModel,
) {
    // Only one capture can be pending; calls made while a request exists are ignored.
    if (captureRequest.value != null) return
    val publishEntry = item.toTimelineNotePublishEntryParams()
    if (item != null && publishEntry.shouldCaptureLargeCardImage) {
        // Each request gets a fresh sequence number, for example 3 becomes 4, so results from
        // older requests fail the check in publishImageCapturedAction.
        captureSequence.value += 1
        captureRequest.value = TimelinePublishImageCaptureRequest(
            event = item,
            sequence = captureSequence.value,
        )
    } else {
        // No large-card image is needed, so the callback runs at once with a null uri.
        onWriteThoughtClick(item, null)
    }
}
