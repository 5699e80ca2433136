/*
 * Handles a click on a vinyl feed item by tracking the click first. Offline items then show a
 * toast and stop, while other items navigate to their action URI when one is present.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import android.content.Context
import androidx.compose.runtime.State
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.navigate.NavigateRouterManager

class VinylFeedItemClickAction(
    private val currentUiModelState: State<RecommendRecordUiModel>,
    private val currentIndexState: State<Int>,
    private val viewModel: CrateDiggingTabViewModel,
    private val context: Context,
) : () -> Unit {

    override fun invoke() {
        // State values are read at click time, so the action reflects the item shown now rather
        // than the one present at construction.
        val currentUiModel = currentUiModelState.value
        val currentIndex = currentIndexState.value
        viewModel.trackVinylFeedItemClick(
            entityId = currentUiModel.entityId,
            title = currentUiModel.title,
            contentType = currentUiModel.contentType,
            index = currentIndex,
        )
        // The offline check comes after tracking, so clicks on offline items are still counted.
        if (currentUiModel.isOffline) {
            DynaToast.show("该内容已失效，暂时无法查看")
            return
        }
        // A null actionUri means nothing further happens after tracking.
        currentUiModel.actionUri?.let { uri ->
            NavigateRouterManager.navigate(context, uri)
        }
    }
}
