/*
 * Reports that one timeline event was shown, passing the event together with its module's
 * template, card id and the card offset fixed at construction.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

private class TimelineEventExposure(
    private val viewModel: CrateDiggingTabViewModel,
    private val uiModel: TimelineNarrativeModuleUiModel,
    private val cardOffset: Int,
) : (TimelineNarrativeEventUiModel) -> Unit {
    override fun invoke(model: TimelineNarrativeEventUiModel) {
        viewModel.trackTimelineEventExposure(
            layoutTpl = uiModel.layoutTpl,
            cardId = uiModel.cardId,
            cardOffset = cardOffset,
            event = model,
        )
    }
}
