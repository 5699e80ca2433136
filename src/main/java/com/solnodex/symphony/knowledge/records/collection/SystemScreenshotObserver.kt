/*
 * Relays a system screenshot notification to the fragment through a no-argument function.
 */
package com.solnodex.symphony.knowledge.records.collection

private class SystemScreenshotObserver(
    private val fragment: RecordsCollectionListFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.onSystemScreenshot()
    }
}
