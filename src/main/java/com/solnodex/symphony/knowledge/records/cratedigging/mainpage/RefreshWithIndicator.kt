/*
 * Pull-to-refresh body: raises the flag, awaits a refresh that is not initial, then clears the
 * flag.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** 刷新 ViewModel 数据，并在刷新期间置位刷新状态。 */
class RefreshWithIndicator(
    private val viewModel: CrateDiggingTabViewModel,
    private val isRefreshing: MutableState<Boolean>
) {

    suspend fun run() {
        isRefreshing.value = true
        viewModel.refresh(isInitial = false)
        // Keeps the indicator on for a further 500 ms after refresh returns.
        delay(500)
        isRefreshing.value = false
    }
}
