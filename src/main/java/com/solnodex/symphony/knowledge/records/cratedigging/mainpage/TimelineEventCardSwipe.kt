/*
 * Reports a swipe on a timeline event card, pairing the swiped event with the module's template,
 * card id and the card offset captured when this callback was built.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

internal class TimelineEventCardSwipe(
    private val viewModel: CrateDiggingTabViewModel,
    private val uiModel: TimelineNarrativeModuleUiModel,
    private val cardOffset: Int,
) : (TimelineNarrativeEventUiModel) -> Unit {
    override fun invoke(model: TimelineNarrativeEventUiModel) {
        viewModel.trackTimelineEventCardSwipe(
            layoutTpl = uiModel.layoutTpl,
            cardId = uiModel.cardId,
            cardOffset = cardOffset,
            event = model,
        )
    }
}
