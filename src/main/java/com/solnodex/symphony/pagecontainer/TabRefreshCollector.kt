/*
 * Collects tab ids from a Flow and refreshes the fragment's current page only when an id equals
 * its tab's navId; other ids are ignored.
 */
package com.solnodex.symphony.pagecontainer

import com.solnodex.infra.log.DynaLog
import kotlinx.coroutines.flow.FlowCollector

/**
 * Tab 刷新事件收集逻辑。
 */
internal class TabRefreshCollector(
    private val fragment: MainPageContainerFragment
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // 仅当事件对应当前 Tab 时刷新。
        if (fragment.tabInfo.navId == value) {
            // Each matching emission refreshes again, including repeats of the same id.
            DynaLog.d("tab 刷新，tabId = $value")
            fragment.refreshCurrentPage()
        }
    }
}
