/*
 * Holds the single- or double-column display mode of the record collection list as a StateFlow.
 * The mode is restored from a stored ordinal and written back on each change. On logout it resets
 * to single column and the stored entry is cleared.
 */
package com.solnodex.symphony.knowledge.records.collection.helper

import com.solnodex.symphony.common.manager.UserController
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

object RecordCollectionListShowModeHelper {

    private const val CACHE_KEY = "record_collection_list_show_mode"
    /**
     * A missing value reads as 0, and an out-of-range ordinal, such as 5 with two entries, falls
     * back to the first entry.
     */
    private val _showModeStateFlow = MutableStateFlow(
        ListShowMode.entries.getOrNull(CACHE_KEY.spInt(0) ?: 0) ?: ListShowMode.entries.first()
    )
    val showModeStateFlow: StateFlow<ListShowMode> = _showModeStateFlow.asStateFlow()

    private val scope = CoroutineScope(Dispatchers.Default)

    init {
        // A StateFlow emits its current value to a new collector, so the restored mode is written
        // back once at start.
        showModeStateFlow.onEach { it.ordinal.putToSp(CACHE_KEY) }.launchIn(scope)
        // 退出登录后恢复默认展示模式并清除缓存
        UserController.logoutSharedFlow.onEach {
            _showModeStateFlow.value = ListShowMode.SINGLE_COLUMN
            CACHE_KEY.spClean()
        }.launchIn(scope)
    }

    fun toggleShowMode(){
        // The when is exhaustive over both entries, so adding an entry stops this compiling until
        // the new entry is handled.
        _showModeStateFlow.value = when(_showModeStateFlow.value) {
            ListShowMode.SINGLE_COLUMN -> ListShowMode.DOUBLE_COLUMN
            ListShowMode.DOUBLE_COLUMN -> ListShowMode.SINGLE_COLUMN
        }
    }
}
