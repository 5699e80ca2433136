/*
 * Reports a click on a timeline event card, pairing the clicked event model with the enclosing
 * module's template, card id and the card offset given at construction.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

internal class TimelineEventCardClick(
    private val viewModel: CrateDiggingTabViewModel,
    private val uiModel: TimelineNarrativeModuleUiModel,
    private val cardOffset: Int,
) : (TimelineNarrativeEventUiModel) -> Unit {
    override fun invoke(model: TimelineNarrativeEventUiModel) {
        viewModel.trackTimelineEventCardClick(
            layoutTpl = uiModel.layoutTpl,
            cardId = uiModel.cardId,
            cardOffset = cardOffset,
            event = model,
        )
    }
}
