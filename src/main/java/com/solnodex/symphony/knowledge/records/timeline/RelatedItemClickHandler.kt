/*
 * Adapts the two-argument related-item callback to a one-argument handler by fixing the owning
 * event, so each click passes that event along with the clicked item.
 */
package com.solnodex.symphony.knowledge.records.timeline

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeEventUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeRelatedItemUiModel

internal class RelatedItemClickHandler(
    private val onRelatedItemClick: (TimelineNarrativeEventUiModel, TimelineNarrativeRelatedItemUiModel) -> Unit,
    private val event: TimelineNarrativeEventUiModel
): (TimelineNarrativeRelatedItemUiModel) -> Unit {
    override fun invoke(it: TimelineNarrativeRelatedItemUiModel) {
        onRelatedItemClick(event, it)
    }

}
