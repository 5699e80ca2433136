/*
 * No-argument callback that reports a timeline title click with the module's layout template, card
 * id and the stored card offset.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

class TimelineTitleClickAction(
    private val viewModel: CrateDiggingTabViewModel,
    private val uiModel: TimelineNarrativeModuleUiModel,
    private val cardOffset: Int
) : () -> Unit {
    override fun invoke() {
        viewModel.trackTimelineTitleClick(uiModel.layoutTpl, uiModel.cardId, cardOffset)
    }
}
