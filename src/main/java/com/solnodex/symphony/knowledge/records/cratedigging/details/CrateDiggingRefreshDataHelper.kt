/*
 * Holds a process-wide StateFlow of RefreshData that the details view model collects. A posted
 * value whose time is newer than its last successful load reloads the Mine tab, and the initial
 * zero-time value is ignored.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object CrateDiggingRefreshDataHelper {
    private val _refreshMineTabStateFlow = MutableStateFlow<RefreshData>(RefreshData(0L, "", false))
    val refreshMineTabStateFlow: StateFlow<RefreshData> = _refreshMineTabStateFlow.asStateFlow()

    fun refreshMineTab(refreshData: RefreshData) {
        _refreshMineTabStateFlow.value = refreshData
    }

    data class RefreshData(val time: Long, val id: String, val isPublish: Boolean)
}
