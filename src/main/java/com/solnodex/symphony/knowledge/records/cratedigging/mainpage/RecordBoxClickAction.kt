/*
 * Handles a click on the recommended record box by reading the current model and index from
 * Compose state at click time. It navigates to the model's action URI if there is one, then logs
 * the click.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import android.content.Context
import androidx.compose.runtime.State
import com.solnodex.symphony.navigate.NavigateRouterManager

class RecordBoxClickAction(
    private val currentUiModelState: State<RecommendRecordBoxUiModel>,
    private val viewModel: CrateDiggingTabViewModel,
    private val currentIndexState: State<Int>,
    private val context: Context,
) : () -> Unit {

    override fun invoke() {
        // The model is read once here, so navigation and tracking both use the same snapshot.
        val currentUiModel = currentUiModelState.value
        currentUiModel.actionUri?.let { uri ->
            NavigateRouterManager.navigate(context, uri)
        }
        // Tracking runs whether or not a URI existed, and always after any navigation.
        viewModel.trackVinylFeedItemClick(
            entityId = currentUiModel.entityId,
            title = currentUiModel.title,
            contentType = currentUiModel.contentType,
            index = currentIndexState.value,
        )
    }
}
