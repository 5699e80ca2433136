/*
 * Reports a click on a day of the timeline axis. It combines the module's template and card id
 * with the offset and the clicked day's raw date.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

internal class TimelineAxisClick(
    private val viewModel: CrateDiggingTabViewModel,
    private val uiModel: TimelineNarrativeModuleUiModel,
    private val cardOffset: Int,
) : (TimelineNarrativeDayUiModel) -> Unit {
    override fun invoke(model: TimelineNarrativeDayUiModel) {
        viewModel.trackTimelineAxisClick(
            layoutTpl = uiModel.layoutTpl,
            cardId = uiModel.cardId,
            cardOffset = cardOffset,
            eventDateRaw = model.displayDateRaw,
        )
    }
}
