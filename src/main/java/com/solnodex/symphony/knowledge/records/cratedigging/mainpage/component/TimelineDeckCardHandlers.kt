/*
 * Helpers that turn a TimelineDeckEntry and a caller's lambdas into calls, choosing which lambda
 * runs from entry.selected. The three no-op functions have the same parameter shapes as those
 * lambdas and return Unit. The progress and drawing helpers only read a Compose State or draw
 * content conditionally. No helper keeps state of its own.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel

// Small private helpers used by the timeline deck card. They handle empty callbacks, read the
// animated progress, and forward taps and selection state from a deck entry to the caller's handlers.
private fun deckCardEmptyTap(@Suppress("UNUSED_PARAMETER") uiKey: String, @Suppress("UNUSED_PARAMETER") anchor: TimelineCardTransitionAnchor) = Unit

private fun deckCardAnchorIgnored(@Suppress("UNUSED_PARAMETER") anchor: TimelineCardTransitionAnchor) = Unit

private fun deckCardModelIgnored(@Suppress("UNUSED_PARAMETER") event: TimelineNarrativeEventUiModel) = Unit

/**
 * Reading value here records a snapshot read in whichever scope calls this, so that scope is
 * invalidated whenever the progress state changes.
 */
private fun deckCardProgress(progressState: State<Float>): Float = progressState.value

private fun deckCardEntryActions(
    entry: TimelineDeckEntry,
    anchor: TimelineCardTransitionAnchor,
    onEventTap: (String, TimelineCardTransitionAnchor) -> Unit,
    onActiveTap: (TimelineCardTransitionAnchor) -> Unit
) {
    // The event tap runs for every entry first. The active-tap callback follows only for a
    // selected entry, so tapping a selected card gives two calls in that order.
    onEventTap(entry.event.uiKey, anchor)
    if (entry.selected) {
        onActiveTap(anchor)
    }
}

private fun deckCardContent(suppressContent: Boolean, drawScope: ContentDrawScope) {
    // When suppressContent is true the wrapped content is not drawn, though its layout size is
    // unaffected because drawing does not change measurement.
    if (!suppressContent) {
        drawScope.drawContent()
    }
}

private fun deckCardEventTap(
    onEventTap: (TimelineNarrativeEventUiModel) -> Unit,
    entry: TimelineDeckEntry
) {
    onEventTap(entry.event)
}

private fun deckCardSelectedWithAnchor(
    entry: TimelineDeckEntry,
    onSelectedTap: (TimelineNarrativeEventUiModel, TimelineCardTransitionAnchor) -> Unit,
    anchor: TimelineCardTransitionAnchor
) {
    // From here down each helper is a guard: an unselected entry triggers no callback at all, so
    // its tap does nothing.
    if (entry.selected) {
        onSelectedTap(entry.event, anchor)
    }
}

private fun deckCardSelectedEvent(
    entry: TimelineDeckEntry,
    onEventChanged: (TimelineNarrativeEventUiModel) -> Unit
) {
    if (entry.selected) {
        onEventChanged(entry.event)
    }
}

private fun deckCardSelectedEventTap(
    entry: TimelineDeckEntry,
    onSelectedTap: (TimelineNarrativeEventUiModel) -> Unit
) {
    if (entry.selected) {
        onSelectedTap(entry.event)
    }
}

private fun deckCardSelectedRelatedItem(
    entry: TimelineDeckEntry,
    onRelatedItemTap: (TimelineNarrativeEventUiModel, TimelineNarrativeRelatedItemUiModel) -> Unit,
    relatedItem: TimelineNarrativeRelatedItemUiModel
) {
    // The related item is passed on unchanged, paired with the entry's own event.
    if (entry.selected) {
        onRelatedItemTap(entry.event, relatedItem)
    }
}
