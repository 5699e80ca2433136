/*
 * Reports that the share motion for a session id has completed, as a function call into the
 * fragment.
 */
package com.solnodex.symphony.knowledge.records.collection

private class ShareMotionCompletedCallback(
    private val fragment: RecordsCollectionListFragment,
) : (Long) -> Unit {
    override fun invoke(sessionId: Long) {
        fragment.onShareMotionCompleted(sessionId)
    }
}
