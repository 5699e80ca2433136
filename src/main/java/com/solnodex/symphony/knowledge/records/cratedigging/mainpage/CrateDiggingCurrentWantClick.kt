/*
 * Handles a want-list button click for the current recommended record by reading the model from
 * Compose State when the click happens. It calls toggleWantList only when isInWantList is true,
 * and it reports the click to analytics in every case.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import androidx.compose.runtime.State

class CrateDiggingCurrentWantClick(
    private val currentUiModelState: State<RecommendRecordUiModel>,
    private val viewModel: CrateDiggingTabViewModel
) : (Boolean) -> Unit {
    override fun invoke(isInWantList: Boolean) {
        val model = currentUiModelState.value
        if (isInWantList) {
            viewModel.toggleWantList(model.entityId, model.recordMarkStatus)
        }
        // The label is chosen from recordMarkStatus in the model captured before toggleWantList
        // runs; status 0 selects the add label and any other value selects the cancel label.
        val buttonText = if (model.recordMarkStatus == 0) "加入心愿单" else "取消添加心愿单"
        viewModel.trackWishClick(model.entityId, model.title, model.contentType, buttonText)
    }

}
