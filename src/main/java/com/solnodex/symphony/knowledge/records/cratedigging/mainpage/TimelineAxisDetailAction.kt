/*
 * Tracks a click on a timeline day's axis detail. It combines the module's layout template and
 * card id and the card offset fixed at creation with the tapped day's raw display date.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

class TimelineAxisDetailAction(
    private val viewModel: CrateDiggingTabViewModel,
    private val uiModel: TimelineNarrativeModuleUiModel,
    private val cardOffset: Int
) : (TimelineNarrativeDayUiModel) -> Unit {
    override fun invoke(dayUiModel: TimelineNarrativeDayUiModel) {
        viewModel.trackTimelineAxisDetailClick(
            layoutTpl = uiModel.layoutTpl,
            cardId = uiModel.cardId,
            cardOffset = cardOffset,
            eventDateRaw = dayUiModel.displayDateRaw
        )
    }
}
