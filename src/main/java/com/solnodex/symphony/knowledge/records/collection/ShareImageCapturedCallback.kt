/*
 * Delivers a captured share image bitmap and its session id to the fragment, packaged as a
 * two-argument function.
 */
package com.solnodex.symphony.knowledge.records.collection

import android.graphics.Bitmap

private class ShareImageCapturedCallback(
    private val fragment: RecordsCollectionListFragment,
) : (Long, Bitmap) -> Unit {
    override fun invoke(sessionId: Long, bitmap: Bitmap) {
        fragment.onShareImageCaptured(sessionId, bitmap)
    }
}
