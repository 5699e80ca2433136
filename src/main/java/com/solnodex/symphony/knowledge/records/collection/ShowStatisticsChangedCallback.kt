/*
 * Forwards a new show statistics flag to the fragment, in the form of a function taking a Boolean.
 */
package com.solnodex.symphony.knowledge.records.collection

private class ShowStatisticsChangedCallback(
    private val fragment: RecordsCollectionListFragment,
) : (Boolean) -> Unit {
    override fun invoke(showStatistics: Boolean) {
        fragment.onShowStatisticsChanged(showStatistics)
    }
}
