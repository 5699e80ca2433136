/*
 * Toggles the want-list mark for an event's release through the view model, passing the release
 * entity id and its current mark status.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

class WantListToggleAction(
    private val viewModel: CrateDiggingTabViewModel
) : (TimelineNarrativeEventUiModel) -> Unit {
    override fun invoke(eventUiModel: TimelineNarrativeEventUiModel) {
        viewModel.toggleWantList(
            entityId = eventUiModel.releaseEntityId,
            recordMarkStatus = eventUiModel.releaseRecordMarkStatus
        )
    }
}
