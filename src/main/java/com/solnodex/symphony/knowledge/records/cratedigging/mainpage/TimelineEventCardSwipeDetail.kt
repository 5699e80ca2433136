/*
 * Reports a swipe-detail interaction on a timeline event card to its own view model tracker, with
 * the event and the module's template, card id and offset.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

internal class TimelineEventCardSwipeDetail(
    private val viewModel: CrateDiggingTabViewModel,
    private val uiModel: TimelineNarrativeModuleUiModel,
    private val cardOffset: Int,
) : (TimelineNarrativeEventUiModel) -> Unit {
    override fun invoke(model: TimelineNarrativeEventUiModel) {
        viewModel.trackTimelineEventCardSwipeDetail(
            layoutTpl = uiModel.layoutTpl,
            cardId = uiModel.cardId,
            cardOffset = cardOffset,
            event = model,
        )
    }
}
