/*
 * Reports that the timeline narrative module was shown, identified by its template, card id and
 * the offset fixed at construction.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

internal class TimelineModuleExposure(
    private val viewModel: CrateDiggingTabViewModel,
    private val uiModel: TimelineNarrativeModuleUiModel,
    private val cardOffset: Int,
) : () -> Unit {
    override fun invoke() {
        viewModel.trackTimelineModuleExposure(
            layoutTpl = uiModel.layoutTpl,
            cardId = uiModel.cardId,
            cardOffset = cardOffset,
        )
    }
}
