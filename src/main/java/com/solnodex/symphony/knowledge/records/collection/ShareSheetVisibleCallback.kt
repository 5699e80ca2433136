/*
 * Tells the fragment which share session's sheet became visible, as a function of the session id.
 */
package com.solnodex.symphony.knowledge.records.collection

private class ShareSheetVisibleCallback(
    private val fragment: RecordsCollectionListFragment,
) : (Long) -> Unit {
    override fun invoke(sessionId: Long) {
        fragment.onShareSheetVisible(sessionId)
    }
}
