/*
 * Draws one entry of the timeline date axis inside a lazy list. Each index becomes a row holding
 * either a date slot for a real day or a more slot for an endpoint, followed by a connector except
 * after the last entry. The class is built with the item lists, the current selection and the
 * shared drag and scroll state, and the lazy list calls its invoke once per index. Which slot
 * shows as active follows from the selection fields. Clicks go to small click objects that are
 * remembered per item across recomposition.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineAxisItem

import kotlinx.coroutines.CoroutineScope

private class TimelineDateAxisItemContent(
    private val items: List<TimelineAxisItem>,
    private val selectedMoreEndpointLeading: Boolean?,
    private val selectedDayIndex: Int,
    private val enabled: Boolean,
    private val onDateClick: (Int) -> Unit,
    private val moreEntryTargetDayIndex: Int?,
    private val coroutineScope: CoroutineScope,
    private val currentOnMoreEndpointSelected: State<((TimelineAxisItem.MoreEndpoint) -> Unit)>,
    private val listState: LazyListState,
    private val stepPx: Float,
    private val currentOnMoreClick: State<((TimelineAxisItem.MoreEndpoint) -> Unit)>,
    private val axisItems: List<TimelineAxisItem>,
    private val committing: MutableState<Boolean>,
    private val suppressAutoScroll: MutableState<Boolean>,
    private val dragAccum: MutableFloatState,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val item = items[index]
        Row(
            modifier = Modifier.fillMaxHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            when (item) {
                is TimelineAxisItem.RealDay -> {
                    val day = item
                    val date = day.day
                    // A day is active only while no more endpoint is selected. With
                    // selectedMoreEndpointLeading null and selectedDayIndex 3, only the day whose
                    // dayIndex is 3 is active, and once either endpoint is selected no day is.
                    val isSelected =
                        selectedMoreEndpointLeading == null &&
                            day.dayIndex == selectedDayIndex
                    // The date slot shows axisText as its date line and dateText as its weekday
                    // line. Its click object is rebuilt only when onDateClick or the item changes.
                    TimelineAxisDateSlot(
                        date = date.axisText,
                        weekday = date.dateText,
                        isActive = isSelected,
                        modifier =
                            Modifier
                                .width(TIMELINE_AXIS_SLOT_WIDTH)
                                .fillMaxHeight(),
                        isEnabled = enabled,
                        onClick = remember(onDateClick, item) { TimelineDateAxisDayClick(onDateClick, item) },
                    )
                }

                is TimelineAxisItem.MoreEndpoint -> {
                    val leading = item.leading
                    val revealDay = item.revealDay
                    val endpointDayIndex = item.targetDayIndex
                    // An endpoint is selected when its side is the selected more endpoint. Otherwise
                    // one with a null targetDayIndex is never selected, even if
                    // moreEntryTargetDayIndex is also null, and it needs no more-endpoint
                    // selection and a matching target day.
                    val isSelected =
                        selectedMoreEndpointLeading == leading ||
                            (selectedMoreEndpointLeading == null &&
                                endpointDayIndex != null &&
                                endpointDayIndex == moreEntryTargetDayIndex)
                    // revealDate takes the selection result. With no endpoint selected,
                    // targetDayIndex 5 and moreEntryTargetDayIndex 5, the slot reveals its day.
                    // The debounce flag follows enabled.
                    TimelineAxisMoreSlot(
                        leading = leading,
                        model = revealDay,
                        revealDate = isSelected,
                        modifier =
                            Modifier
                                .width(TIMELINE_AXIS_SLOT_WIDTH)
                                .fillMaxHeight(),
                        debounce = enabled,
                        onClick =
                            remember(
                                coroutineScope,
                                currentOnMoreEndpointSelected,
                                listState,
                                stepPx,
                                currentOnMoreClick,
                                item,
                                index,
                            ) {
                                // The remember keys cover the scope, the callbacks, the list
                                // state, the step size, the item and the index. committing,
                                // suppressAutoScroll and dragAccum are not keys, so replacing one
                                // of those holders does not create a new click object.
                                TimelineDateAxisMoreEndpointClick(
                                    scope = coroutineScope,
                                    item = item,
                                    index = index,
                                    listState = listState,
                                    stepPx = stepPx,
                                    committing = committing,
                                    suppressAutoScroll = suppressAutoScroll,
                                    currentOnMoreEndpointSelected = currentOnMoreEndpointSelected,
                                    currentOnMoreClick = currentOnMoreClick,
                                    dragAccum = dragAccum,
                                )
                            },
                    )
                }
            }
            // The connector test uses axisItems.lastIndex, while the entry itself comes from
            // items. No connector follows the entry whose index is the last one in axisItems.
            if (index != axisItems.lastIndex) {
                TimelineAxisConnector()
            }
        }
    }
}
