/*
 * Forwards a chosen share action to the fragment's onShareAction, giving that handler the shape of
 * a function taking one RecordCollectionShareAction.
 */
package com.solnodex.symphony.knowledge.records.collection

import com.solnodex.symphony.knowledge.records.collection.share.RecordCollectionShareAction

private class ShareActionCallback(
    private val fragment: RecordsCollectionListFragment,
) : (RecordCollectionShareAction) -> Unit {
    override fun invoke(selectedAction: RecordCollectionShareAction) {
        fragment.onShareAction(selectedAction)
    }
}
