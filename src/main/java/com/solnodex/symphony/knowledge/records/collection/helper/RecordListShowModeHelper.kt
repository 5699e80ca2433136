/*
 * Holds the record-list layout mode as a process-wide StateFlow. On first access it restores the
 * mode from a stored ordinal. A collector on a Default-dispatcher scope writes each new value back
 * to storage, and a second collector on the logout flow resets the mode to single column.
 */
package com.solnodex.symphony.knowledge.records.collection.helper

import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.utils.putToSp
import com.solnodex.symphony.common.utils.spClean
import com.solnodex.symphony.common.utils.spInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

object RecordListShowModeHelper {

    private const val CACHE_KEY = "record_collection_list_show_mode"

    /**
     * A stored ordinal with no matching entry (for example 5) falls back to the first entry, and a
     * null read is treated as 0.
     */
    private val _showModeStateFlow =
        MutableStateFlow(ListShowMode.entries.run { getOrNull(CACHE_KEY.spInt(0) ?: 0) ?: first() })

    val showModeStateFlow: StateFlow<ListShowMode> = _showModeStateFlow.asStateFlow()

    /**
     * Nothing in the shown code cancels this scope, so both collectors run for as long as the
     * object exists.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    init {
        // Persist every mode change
        showModeStateFlow.onEach {
            it.ordinal.putToSp(CACHE_KEY)
        }.launchIn(scope)

        // Reset to the default mode on logout
        AccountSessionProvider.logoutSharedFlow.onEach {
            // Setting a new value here also wakes the persist collector above.
            _showModeStateFlow.value = ListShowMode.SINGLE_COLUMN
            CACHE_KEY.spClean()
        }.launchIn(scope)
    }

    fun toggleShowMode() {
        // There are only two modes, so each call switches to the other one and always emits a new
        // value.
        _showModeStateFlow.value = when (_showModeStateFlow.value) {
            ListShowMode.SINGLE_COLUMN -> ListShowMode.DOUBLE_COLUMN
            ListShowMode.DOUBLE_COLUMN -> ListShowMode.SINGLE_COLUMN
        }
    }
}
