/*
 * Broadcasts tab and page refresh requests as integer ids through two shared flows that collectors
 * observe.
 */
package com.solnodex.symphony

import com.solnodex.symphony.common.data.solnodex.bean.items.card.Page
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

object MainTabRefreshHelper {

    const val PAGE_MINE = -999

    /**
     * Without replay, an id emitted while nothing collects is lost, and emit waits for current
     * collectors.
     */
    private val _refreshTabShareFlow = MutableSharedFlow<Int>()
    val refreshTabShareFlow: SharedFlow<Int> = _refreshTabShareFlow.asSharedFlow()

    private val _refreshPageShareFlow = MutableSharedFlow<Int>()
    val refreshPageShareFlow: SharedFlow<Int> = _refreshPageShareFlow.asSharedFlow()

    fun refreshTargetPage(page: Page) {
        // A page with a null id emits nothing.
        page.pageId?.let { id ->
            MainScope().launch {
                _refreshPageShareFlow.emit(id)
            }
        }
    }

    fun refreshTargetTab(tabId: Int) {
        // emit suspends, so it runs in a main-dispatcher coroutine.
        MainScope().launch {
            _refreshTabShareFlow.emit(tabId)
        }
    }

}
