/*
 * Receives each UI state from the liked-record box view model and re-marks the fragment's current
 * user uid only for Success states. All other states are ignored.
 */
package com.solnodex.symphony.mine.mine.liked

import com.solnodex.symphony.helper.LoginRefreshHelper
import com.solnodex.symphony.mine.mine.liked.viewmodel.MineLikedRecordBoxViewModel
import kotlinx.coroutines.flow.FlowCollector

class UiStateCollector(private val fragment: MineLikedRecordBoxFragment) :
    FlowCollector<MineLikedRecordBoxViewModel.UiState> {

    override suspend fun emit(uiState: MineLikedRecordBoxViewModel.UiState) {
        if (uiState is MineLikedRecordBoxViewModel.UiState.Success) {
            LoginRefreshHelper.markCurrentUserUid(fragment)
        }
    }
}
