/*
 * Renders one row of a timeline day list as one of three things: a measured slot for the selected
 * event, a placeholder row drawn at placeholderAlpha, or the full event card. Each instance is
 * bound to one day's items and its dayIndex, and is invoked with a LazyItemScope and an index for
 * each row. An event counts as selected only when both the day and the event key match, and the
 * entry phase together with that flag picks the rendering. For the real card, the callbacks are
 * wrapped in small remembered handler objects keyed on the event and the callbacks. These handlers
 * are rebuilt only when those keys change.
 */
package com.solnodex.symphony.knowledge.records.timeline

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.dp

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeRelatedItemUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelinePublishImageCaptureRequest

/**
 * The three mutable holders (largeDialogState, pendingPublishCapture, publishCaptureSequence) are
 * not read here. They are only passed through to the handlers built for the real card.
 */
internal class TimelineDetailItemContent(
    private val items: List<TimelineNarrativeEventUiModel>,
    private val dayIndex: Int,
    private val selectedDayIndex: Int,
    private val uiState: TimelineDetailUiState,
    private val entryPhase: TimelineEntryPhase,
    private val selectedCardMeasurementState: MutableState<TimelineSelectedCardMeasurement?>,
    private val targetGeometryMeasurementGeneration: Int,
    private val placeholderAlpha: Float,
    private val contentRevealValue: Float,
    private val sourceCoveredUiKey: String?,
    private val onSelectedCardReadyForHandoff: ((Rect) -> Unit)?,
    private val inputLocked: Boolean,
    private val onEventCardClickTrack: (TimelineNarrativeEventUiModel) -> Unit,
    private val onWriteThoughtClick: (TimelineNarrativeEventUiModel, String?) -> Unit,
    private val onEventClick: (TimelineNarrativeEventUiModel) -> Unit,
    private val onWantClick: (TimelineNarrativeEventUiModel) -> Unit,
    private val onRelatedItemClick: (TimelineNarrativeEventUiModel, TimelineNarrativeRelatedItemUiModel) -> Unit,
    private val onEventExposure: (TimelineNarrativeEventUiModel) -> Unit,
    private val largeDialogState: MutableState<TimelineDetailLargeDialogState?>,
    private val pendingPublishCapture: MutableState<TimelinePublishImageCaptureRequest?>,
    private val publishCaptureSequence: MutableIntState,
) {
    // Item content of the day's itemsIndexed block; renders the event at the given index.
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val event = items[index]
        // An event with the selected key in a different day is not selected, because dayIndex must
        // also equal selectedDayIndex.
        val isSelectedEvent = dayIndex == selectedDayIndex && event.uiKey == uiState.selectedEventUiKey
        when (timelineDetailEventRenderMode(entryPhase = entryPhase, isSelected = isSelectedEvent)) {
            TimelineDetailEventRenderMode.SelectedSlot -> {
                // The recorder is rebuilt only when the measurement holder or
                // targetGeometryMeasurementGeneration changes. Bumping the generation, for example
                // from 3 to 4, gives the slot a new recorder carrying the new value.
                TimelineSelectedSlot(
                    onPlaceholderPositioned =
                        remember(
                            selectedCardMeasurementState,
                            targetGeometryMeasurementGeneration,
                        ) {
                            CardMeasurementRecorder(
                                targetGeometryMeasurementGeneration,
                                selectedCardMeasurementState,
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
                // Only the row at index 0 starts its rail at TimelineEventRowTopSpacing, and every
                // later row starts at 0.dp. During Revealing, railAlpha follows the reveal value
                // clamped to 0..1, so 1.2 becomes 1 and -0.1 becomes 0; in every other phase it
                // stays 1. The handoff callback reaches only the selected row while Revealing and
                // is null otherwise. The row whose key equals sourceCoveredUiKey is drawn without
                // content.
                TimelineDetailEventRow(
                    model = event,
                    railStartY = if (index == 0) TimelineEventRowTopSpacing else 0.dp,
                    railEndY = timelineEventRailPhaseOffset(index),
                    contentAlpha = timelineDetailRealCardAlpha(
                        entryPhase = entryPhase,
                        isSelected = isSelectedEvent,
                        contentReveal = contentRevealValue,
                    ),
                    showContent = event.uiKey != sourceCoveredUiKey,
                    railAlpha = if (entryPhase == TimelineEntryPhase.Revealing) contentRevealValue.coerceIn(0f, 1f) else 1f,
                    onCardPositioned =
                        isSelectedEvent.takeIf { it }?.let {
                            // Only the selected row gets a recorder, because takeIf yields null
                            // for the other rows and leaves onCardPositioned null. The keys match
                            // those of the slot recorder, so a new generation replaces this
                            // recorder too.
                            remember(selectedCardMeasurementState, targetGeometryMeasurementGeneration) {
                                CardMeasurementRecorderAlt(
                                    targetGeometryMeasurementGeneration,
                                    selectedCardMeasurementState,
                                )
                            }
                        },
                    onCardReadyForHandoff =
                        onSelectedCardReadyForHandoff
                            ?.takeIf { isSelectedEvent && entryPhase == TimelineEntryPhase.Revealing },
                    onCardRectChanged =
                        remember(inputLocked, event, onEventCardClickTrack, onWriteThoughtClick, onEventClick) {
                            // The holders are not remember keys. A handler therefore keeps the
                            // holders it was built with until inputLocked, the event,
                            // onEventCardClickTrack, onWriteThoughtClick or onEventClick changes.
                            CardClickHandler(inputLocked, event, onEventCardClickTrack, onEventClick, largeDialogState, onWriteThoughtClick, pendingPublishCapture, publishCaptureSequence)
                        },
                    onCardClick =
                        remember(onWantClick, event) {
                            // The card-click slot is wired to WantClickAction. This handler and
                            // the two below it are keyed only on their own callback and the event,
                            // so a new event instance for the row recreates them.
                            WantClickAction(onWantClick, event)
                        },
                    onRelatedItemClick =
                        remember(onRelatedItemClick, event) {
                            RelatedItemClickHandler(onRelatedItemClick, event)
                        },
                    onSecondaryClick =
                        remember(onWriteThoughtClick, event) {
                            // Receives the same pendingPublishCapture and publishCaptureSequence
                            // holders as the CardClickHandler, so both handlers refer to the
                            // holders passed into this class.
                            WriteThoughtAction(event, onWriteThoughtClick, pendingPublishCapture, publishCaptureSequence)
                        },
                    onExposed =
                        remember(onEventExposure, event) {
                            EventExposureAction(onEventExposure, event)
                        },
                )
            }
        }
    }
}
