package com.solnodex.symphony.knowledge.records.timeline

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel

/**
 * Holds one day's events plus the shared selection, entry-animation and publish-capture state, so
 * each lazy item can decide how to render itself.
 */
private class TimelineDetailItemContent(
    private val items: List<TimelineNarrativeEventUiModel>,
    private val dayIndex: Int,
    private val selectedDayIndex: Int,
    private val uiState: TimelineDetailUiState,
    private val entryPhase: TimelineEntryPhase,
    private val selectedCardMeasurementState: MutableState<SelectedCardMeasurement?>,
    private val targetGeometryMeasurementGeneration: Int,
    private val placeholderAlpha: Float,
    private val contentRevealValue: Float,
    private val sourceCoveredUiKey: String,
    private val onSelectedCardReadyForHandoff: ((TimelineDetailUiState) -> Unit)?,
    private val inputLocked: Boolean,
    private val onEventCardClickTrack: (TimelineNarrativeEventUiModel) -> Unit,
    private val onWriteThoughtClick: (record: NarrativeCardItemBean, isPublicVisible: Boolean) -> Unit,
    private val onEventClick: (TimelineNarrativeEventUiModel) -> Unit,
    private val onWantClick: (NarrativeWantBean) -> Unit,
    private val onRelatedItemClick: (NarrativeContentBean, Int) -> Unit,
    private val onEventExposure: (TimelineNarrativeEventUiModel) -> Unit,
    private val largeDialogState: MutableState<CardWriteThoughtBigDialog?>,
    private val pendingPublishCapture: MutableState<PendingCardPublishCapture?>,
    private val publishCaptureSequence: MutableIntState,
) {
    // Item content of the day's itemsIndexed block; renders the event at the given index.
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val event = items[index]
        // An event counts as selected only inside the selected day; a matching uiKey in any other
        // day does not select it.
        val isSelectedEvent = dayIndex == selectedDayIndex && event.uiKey == uiState.selectedEventUiKey
        // The entry phase and selection together pick one of three forms: the selected slot, a
        // placeholder row, or the real card.
        when (timelineDetailEventRenderMode(entryPhase = entryPhase, isSelectedEvent = isSelectedEvent)) {
            TimelineDetailEventRenderMode.SelectedSlot -> {
                TimelineSelectedSlot(
                    onGloballyPositioned =
                        remember(
                            selectedCardMeasurementState,
                            targetGeometryMeasurementGeneration,
                        ) {
                            // Keyed on the generation, so a new measurement generation gets a new
                            // callback tagged with that generation.
                            selectedSlotMeasurementCallback(
                                generation = targetGeometryMeasurementGeneration,
                                selectedCardMeasurementState = selectedCardMeasurementState,
                            )
                        },
                )
            }
            TimelineDetailEventRenderMode.Placeholder -> {
                TimelineEventPlaceholderRow(
                    alpha = placeholderAlpha,
                )
            }
            TimelineDetailEventRenderMode.RealCard -> {
                // Only the first row gets top spacing. The rail is not standalone for the event
                // whose key equals sourceCoveredUiKey.
                TimelineDetailEventRow(
                    event = event,
                    topSpacing = if (index == 0) TimelineEventRowTopSpacing else 0.dp,
                    railPhaseOffsetRatio = timelineEventRailPhaseOffset(index),
                    alpha = timelineDetailRealCardAlpha(
                        entryPhase = entryPhase,
                        isSelectedEvent = isSelectedEvent,
                        contentRevealValue = contentRevealValue,
                    ),
                    ownsStandaloneEntryRail = event.uiKey != sourceCoveredUiKey,
                    contentRevealValue = contentRevealValue,
                    onGloballyPositioned =
                        isSelectedEvent.takeIf { it }?.let {
                            // Only the selected card reports its geometry; every other row passes
                            // null and reports nothing.
                            remember(selectedCardMeasurementState, targetGeometryMeasurementGeneration) {
                                selectedCardMeasurementCallback(
                                    generation = targetGeometryMeasurementGeneration,
                                    selectedCardMeasurementState = selectedCardMeasurementState,
                                )
                            }
                        },
                    onSelectedCardReadyForHandoff =
                        onSelectedCardReadyForHandoff
                            ?.takeIf { isSelectedEvent && entryPhase == TimelineEntryPhase.Revealing },
                    onClick =
                        remember(inputLocked, event, onEventCardClickTrack, onWriteThoughtClick, onEventClick) {
                            // Rebuilt when inputLocked or the event changes, so a click always
                            // sees the current lock state.
                            cardClickCallback(inputLocked, event, onEventCardClickTrack, onEventClick, largeDialogState, onWriteThoughtClick, pendingPublishCapture, publishCaptureSequence)
                        },
                    onWantClick =
                        remember(onWantClick, event) {
                            wantClickCallback(onWantClick, event)
                        },
                    onRelatedItemClick =
                        remember(onRelatedItemClick, event) {
                            relatedItemClickCallback(onRelatedItemClick, event)
                        },
                    onWriteThoughtClick =
                        remember(onWriteThoughtClick, event) {
                            writeThoughtCallback(event, onWriteThoughtClick, pendingPublishCapture, publishCaptureSequence)
                        },
                    onEventExposure =
                        remember(onEventExposure, event) {
                            exposureCallback(onEventExposure, event)
                        },
                )
            }
        }
    }
}
