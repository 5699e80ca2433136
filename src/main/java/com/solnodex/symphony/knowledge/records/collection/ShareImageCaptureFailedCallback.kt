/*
 * Routes a failed share image capture, identified by its session id, to the fragment's handler.
 */
package com.solnodex.symphony.knowledge.records.collection

private class ShareImageCaptureFailedCallback(
    private val fragment: RecordsCollectionListFragment,
) : (Long) -> Unit {
    override fun invoke(sessionId: Long) {
        fragment.onShareImageCaptureFailed(sessionId)
    }
}
