/*
 * Holds one timeline event's display data, card models, actions and release mark status, and works
 * out which URI tapping the event should open.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeCardUiModel
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component.TimelineNarrativeLargeCardUiModel

data class TimelineNarrativeEventUiModel(
    val analyticsEventId: String?,
    val uiKey: String,
    val displayDateRaw: String,
    val timelineType: Int?,
    val cardUiModel: TimelineNarrativeCardUiModel,
    val largeCardUiModel: TimelineNarrativeLargeCardUiModel?,
    val action: Action?,
    val landingUrl: String?,
    val releaseEntityId: String?,
    val releaseRecordMarkStatus: Int?,
    val releaseTitle: String,
    val relatedActions: Map<String, Action?>
) {
    /**
     * Uses the action's uri if it is non-blank, then a non-blank landingUrl, else null; for
     * example, an action uri of "" with landingUrl "x" gives "x".
     */
    val navigableUri: String?
        get() = action?.uri?.takeIf { it.isNotBlank() } ?: landingUrl?.takeIf { it.isNotBlank() }
}
