/*
 * Stateless handler that sends a tapped related item to handleRouter, using the action the event's
 * relatedActions holds under that item's id.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeRelatedItemUiModel
import com.solnodex.symphony.navigate.handleRouter

object RelatedItemRouteAction : (TimelineNarrativeEventUiModel, TimelineNarrativeRelatedItemUiModel) -> Unit {
    override fun invoke(
        eventUiModel: TimelineNarrativeEventUiModel,
        item: TimelineNarrativeRelatedItemUiModel
    ) {
        handleRouter(action = eventUiModel.relatedActions[item.id])
    }
}
