/*
 * Turns the fragment's dismissShareSession call into a no-argument function that can be passed
 * around.
 */
package com.solnodex.symphony.knowledge.records.collection

private class DismissShareSessionCallback(
    private val fragment: RecordsCollectionListFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.dismissShareSession()
    }
}
