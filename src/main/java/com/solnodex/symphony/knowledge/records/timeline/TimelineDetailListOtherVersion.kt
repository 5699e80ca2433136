/*
 * Helpers for a day-grouped timeline detail list that share one LazyListState. A suspend routine
 * moves an entrance animation offset into real list scroll and keeps only the part the list could
 * not absorb. A check reports when the today group is no longer among the laid-out items. A
 * composable builds the LazyColumn: an optional top state, then a sticky header, event rows and a
 * spacer for each day, then an optional bottom state. Callbacks and MutableState holders pass
 * unchanged to every event row.
 */
package com.solnodex.symphony.knowledge.records.timeline

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.zIndex
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.log.LogLevel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelinePublishImageCaptureRequest
import kotlin.math.abs
import kotlin.math.roundToInt

// Moves the entrance offset into list scroll; whatever the list could not consume stays as the offset.
private suspend fun convertEntranceOffsetToScroll(
    entranceOffset: Animatable<Float, AnimationVector1D>,
    listState: LazyListState,
    sessionId: Long?,
    reason: String = "unspecified",
) {
    // The offset is read once up front, so the snap below works from the value before scrolling
    // rather than whatever the animation holds afterward.
    val inputDelta = entranceOffset.value
    // Offsets of one pixel or less are left alone, which avoids a scroll-and-snap for sub-pixel
    // residue.
    if (abs(inputDelta) <= 1f) return
    
    // scrollBy reports consumption in the same sign as its argument. Example: with offset 120, the
    // list scrolls by -120; if it can move only 80 before hitting an edge, consumed is -80, the
    // snap gives 120 + (-80) = 40, and 40 stays as visual offset. Fully consumed gives a residual
    // of 0.
    val consumed = listState.scrollBy(-inputDelta)
    
    // 让入场动画直接接过“真实被消费掉的量”。
    entranceOffset.snapTo(inputDelta + consumed)
    
    // Logging happens only when a session id was supplied, and the message is built only after the
    // DEBUG level check passes.
    sessionId?.let { sid ->
        if (DynaLog.shouldLog(LogLevel.DEBUG)) {
            val msg = "reason=$reason inputD=${inputDelta.roundToInt()} consumed=${consumed.roundToInt()} residualD=${entranceOffset.value.roundToInt()}"
            val message = buildString {
                append("uptimeMs=")
                // The timestamp is milliseconds derived from System.nanoTime, so it is monotonic
                // and only meaningful relative to other entries built the same way.
                append(System.nanoTime() / 1_000_000L)
                append(" session=")
                append(sid)
                append(" area=detail action=offset_convert")
                if (msg.isNotBlank()) {
                    append(' ')
                    append(msg)
                }
            }
            DynaLog.log(LogLevel.DEBUG, "Timeline2To3", message)
        }
    }
}

private fun timelineIgnoreRect(rect: Rect) {
}

private fun timelineIgnoreOtherRect(rect: Rect) {
}

private fun timelineNoOp() {
}

private fun timelineNoOpCallback() {
}

private fun timelineNoOpHandler() {
}

// True when there is an index to track and the today group has scrolled out of the visible items.
private fun shouldHideTodayGroup(
    listState: LazyListState,
    index: Int?,
    todayDisplayDateRaw: String,
): Boolean {
    // Reads the layout from the most recent measure pass, so the result lags any scroll that has
    // not been laid out yet.
    val visibleItemsInfo = listState.layoutInfo.visibleItemsInfo
    // With no tracked index, or before anything is laid out, this returns false, so an empty
    // layout never hides the today group.
    return if (index == null || visibleItemsInfo.isEmpty()) {
        false
    } else {
        // Only item keys are compared, so the result depends on the day header keys matching what
        // timelineTodayGroupVisible expects for the raw date.
        val visibleItemKeys = visibleItemsInfo.map { item -> item.key }
        !timelineTodayGroupVisible(
            visibleItemKeys = visibleItemKeys,
            todayDisplayDateRaw = todayDisplayDateRaw,
        )
    }
}

@Composable
private fun timelineListContent(
    topInset: Dp,
    translationY: Float,
    scrollLocked: Boolean,
    listState: LazyListState,
    showTopState: Boolean,
    uiState: TimelineDetailUiState,
    entryPhase: TimelineEntryPhase,
    sessionId: Long,
    entranceOffset: Float,
    anchorIndex: Int,
    measurementState: MutableState<TimelineSelectedCardMeasurement?>,
    cardIndex: Int,
    contentOffset: Float,
    reason: String,
    onSelect: (groupDate: String) -> Unit,
    onDismiss: (groupDate: String) -> Unit,
    onAction: (action: TimelineDetailInteractionAction.MediaAction, groupDate: String) -> Unit,
    onExpand: (groupDate: String) -> Unit,
    onCollapse: (groupDate: String) -> Unit,
    onLayout: (groupDate: String, bounds: Rect) -> Unit,
    onScrollTo: (groupDate: String) -> Unit,
    showBottomState: Boolean,
    captureState: MutableState<TimelinePublishImageCaptureRequest?>,
    selectedCardState: MutableState<Boolean>,
    stickyIndexState: MutableIntState,
) {
    // Top inset padding comes before the clip, and the translation layer sits inside the clip.
    // Content shifted by translationY is cut off at the list bounds below the inset.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .zIndex(0f)
            .padding(top = topInset)
            .clipToBounds()
            .graphicsLayer {
                this.translationY = translationY
            },
        state = listState,
        userScrollEnabled = !scrollLocked,
    ) {
        if (showTopState) {
            // Fixed keys for the top and bottom items must not collide with day-derived keys,
            // because LazyColumn requires unique keys.
            item(key = "timeline_top_state") {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The terminal text shows the loading message while earlier days load, and the
                    // end-of-list message otherwise. The flag passed with it is false only in the
                    // Skeleton entry phase.
                    Spacer(modifier = Modifier.height(TimelineListTopPadding))
                    TimelineTerminalText(
                        if (uiState.isLoadingBefore) "加载中..." else "到顶啦",
                        entryPhase != TimelineEntryPhase.Skeleton,
                    )
                }
            }
        }

        // Each day emits its sticky header, event rows and spacer in that order, so headers pin
        // above their own events while they scroll.
        uiState.days.forEachIndexed { groupIndex, group ->
            stickyHeader(
                key = timelineDayHeaderItemKey(
                    displayDateRaw = group.displayDateRaw,
                    isToday = group.isToday,
                ),
            ) { headerIndex ->
                dayStickyHeader(
                    model = group,
                    sessionId = sessionId,
                    entranceOffset = entranceOffset,
                    scope = this,
                    index = headerIndex,
                )
            }

            val events = group.events
            items(
                count = events.size,
                key = { index -> dayEventKey(group, index, events[index]) },
            ) { index ->
                dayEvent(
                    events = events,
                    groupIndex = groupIndex,
                    index = index,
                    anchorIndex = anchorIndex,
                    uiState = uiState,
                    entryPhase = entryPhase,
                    measurementState = measurementState,
                    cardIndex = cardIndex,
                    contentOffset = contentOffset,
                    entranceOffset = entranceOffset,
                    reason = reason,
                    onSelect = onSelect,
                    scrollLocked = scrollLocked,
                    onDismiss = onDismiss,
                    onAction = onAction,
                    onExpand = onExpand,
                    onCollapse = onCollapse,
                    onLayout = onLayout,
                    onScrollTo = onScrollTo,
                    captureState = captureState,
                    selectedCardState = selectedCardState,
                    stickyIndexState = stickyIndexState,
                )
            }

            // Including groupIndex keeps spacer keys distinct even if two groups share the same
            // displayDateRaw.
            item(key = "timeline_group_space_${group.displayDateRaw}_${groupIndex}") {
                moduleSpacer()
            }
        }

        // The bottom state and its terminal padding are added together, so hiding the bottom state
        // also removes the padding.
        if (showBottomState) {
            item(key = "timeline_bottom_state") {
                bottomStateItem(
                    uiState = uiState,
                    entryPhase = entryPhase,
                    scope = this,
                )
            }

            item(key = "timeline_bottom_terminal_padding") {
                bottomTerminalPadding()
            }
        }
    }
}
