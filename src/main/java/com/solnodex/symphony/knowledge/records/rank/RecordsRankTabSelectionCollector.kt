/*
 * Flow collector that forwards emitted tab indices, skipping the one already selected.
 */
package com.solnodex.symphony.knowledge.records.rank

import kotlinx.coroutines.flow.FlowCollector

internal class RecordsRankTabSelectionCollector(
    private val currentTabIndex: Int,
    private val onTabSelected: (tabIndex: Int) -> Unit,
): FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // currentTabIndex is fixed at construction.
        if (value != currentTabIndex) {
            onTabSelected(value)
        }
    }
}
