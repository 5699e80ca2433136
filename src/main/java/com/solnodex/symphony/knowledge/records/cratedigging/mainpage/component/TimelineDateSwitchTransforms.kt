/*
 * Helpers for a date-switch animation on the timeline deck: they derive the deck's resting group
 * rectangle, record layout measurements, supply no-op callbacks and set graphics-layer translation
 * and alpha for outgoing and incoming content. recordDeckBounds writes deckBoundsState, which
 * timelineDateSwitchGroupBounds reads, so group bounds stay null until the deck has been laid out
 * once. recordMeasuredWidth likewise feeds the width check in reportWhenMeasured. The transform
 * functions turn a direction, a progress and an extent into a horizontal offset through
 * outgoingTranslationX or incomingTranslationX.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeDayUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import com.solnodex.symphony.knowledge.records.timeline.transition.Direction
import com.solnodex.symphony.knowledge.records.timeline.transition.ui.incomingTranslationX
import com.solnodex.symphony.knowledge.records.timeline.transition.ui.outgoingTranslationX

// Resting group bounds of the deck, once the deck itself has been laid out.
private fun timelineDateSwitchGroupBounds(
    deckBoundsState: MutableState<Rect?>,
    density: Density,
    model: TimelineNarrativeDayUiModel,
    selectedEventIndex: Int,
): Rect? {
    // Null until recordDeckBounds has run, which makes the whole result null.
    val deckBounds = deckBoundsState.value
    if (deckBounds != null) {
        // At most three cards count as visible, so five events give 3 and two events give 2.
        return timelineDeckRestingGroupRectInWindow(
            visibleCardCount = model.events.size.coerceAtMost(3),
            selectedEventIndex = selectedEventIndex,
            deckBounds = deckBounds,
            density = density,
        )
    }
    return null
}

// No-op callbacks for content that does not react to card interaction.
private val ignoreRect: (Rect) -> Unit = {}

private val ignoreKeyedAnchor: (String, TimelineCardTransitionAnchor) -> Unit = { _, _ -> }

private val ignoreAnchor: (TimelineCardTransitionAnchor) -> Unit = {}

private val ignoreEvent: (TimelineNarrativeEventUiModel) -> Unit = {}

private val ignoreEventAnchor: (TimelineNarrativeEventUiModel, TimelineCardTransitionAnchor?) -> Unit = { _, _ -> }

private val ignoreRelatedItem: (TimelineNarrativeEventUiModel, TimelineNarrativeRelatedItemUiModel) -> Unit =
    { _, _ -> }

private val ignoreAction: () -> Unit = {}

/**
 * Declines every drag by always returning false.
 */
private val rejectDrag: (Float) -> Boolean = { false }

// Only forwards the value once the container has a measured width.
private fun reportWhenMeasured(
    onChange: (Float) -> Unit,
    value: Float,
    measuredWidthState: MutableIntState,
) {
    // A value that arrives while the width is still 0 is dropped, not held back for later.
    if (measuredWidthState.intValue > 0) {
        onChange(value)
    }
}

private fun recordMeasuredWidth(measuredWidthState: MutableIntState, size: IntSize) {
    // Only the width is kept; the height in the size is discarded.
    measuredWidthState.intValue = size.width
}

private fun recordDeckBounds(
    onDeckBoundsChange: (Rect) -> Unit,
    deckBoundsState: MutableState<Rect?>,
    coordinates: LayoutCoordinates,
) {
    // The rectangle is the window position plus the layout size in pixels, converted to floats.
    val positionInWindow = coordinates.positionInWindow()
    val width = coordinates.size.width.toFloat()
    val height = coordinates.size.height.toFloat()
    val rect = Rect(positionInWindow, Size(width, height))
    // The shared state is written before the listener is told about the new rectangle.
    deckBoundsState.value = rect
    onDeckBoundsChange(rect)
}

private fun GraphicsLayerScope.applyOutgoingDeckTransform(
    slideOut: TimelineMoreDateSlideOut?,
    direction: Direction?,
    boundarySwitch: TimelineInteractiveBoundarySwitch?,
    progress: Float,
    slideOutExtent: Float,
    boundarySwitchExtent: Float,
) {
    // A slide-out takes priority over a boundary switch and uses its own extent; when both are
    // null, translationX and alpha are not assigned here.
    if (slideOut != null) {
        // A null direction gives no offset, and alpha is forced fully opaque.
        translationX = if (direction != null) outgoingTranslationX(direction, progress, slideOutExtent) else 0f
        alpha = 1f
    } else if (boundarySwitch != null) {
        translationX = if (direction != null) outgoingTranslationX(direction, progress, boundarySwitchExtent) else 0f
        alpha = 1f
    }
}

private fun GraphicsLayerScope.applyOutgoingTransform(direction: Direction?, progress: Float, extent: Float) {
    // Uses a single extent for the offset, with no slide-out or boundary-switch choice.
    translationX = if (direction != null) outgoingTranslationX(direction, progress, extent) else 0f
    alpha = 1f
}

private fun GraphicsLayerScope.applyIncomingTransform(direction: Direction?, progress: Float, extent: Float) {
    // Mirrors the outgoing transform but takes its offset from incomingTranslationX.
    translationX = if (direction != null) incomingTranslationX(direction, progress, extent) else 0f
    alpha = 1f
}

// Moves the incoming content from its own origin onto the given bounds, plus the incoming slide.
private fun GraphicsLayerScope.applyIncomingTransformFromBounds(
    bounds: Rect,
    origin: Offset,
    direction: Direction?,
    progress: Float,
    extent: Float,
) {
    // With bounds.left 100 and origin.x 40, the content shifts 60 pixels right before the slide
    // offset is added.
    translationX = bounds.left - origin.x +
        (if (direction != null) incomingTranslationX(direction, progress, extent) else 0f)
    // The vertical shift only aligns the tops; no slide is applied on this axis.
    translationY = bounds.top - origin.y
    alpha = 1f
}
