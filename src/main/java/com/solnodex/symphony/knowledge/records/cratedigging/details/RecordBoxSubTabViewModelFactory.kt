/*
 * Supplies a ViewModelProvider with a TaoDieRoomSubTabViewModel built from one sub-tab's key and a
 * paging configuration.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxTab
import com.solnodex.symphony.knowledge.records.cratedigging.details.viewmodel.TaoDieRoomSubTabViewModel
import com.solnodex.symphony.widget.compose.paging.config.ComposePagingConfig

/** 子 Tab ViewModel 工厂 */
class RecordBoxSubTabViewModelFactory(
    private val currentSubTab: RecordBoxTab,
    private val pagingConfig: ComposePagingConfig
) : ViewModelProvider.Factory {
    /**
     * The requested modelClass is never checked, so callers must ask for
     * TaoDieRoomSubTabViewModel.
     */
    override fun <T  : ViewModel> create(modelClass: Class<T >):  T {
        // A null tab key is replaced by an empty string.
        @Suppress("UNCHECKED_CAST")
        return TaoDieRoomSubTabViewModel(currentSubTab.key ?: "", pagingConfig) as T
    }
}
