/*
 * Exposes the edit activity's back handling as a no-argument callback.
 */
package com.solnodex.symphony.knowledge.records.storeowner

internal class BackClickAction(
    private val activity: BaseRecordStoreOwnerEditActivity
) : (() -> Unit) {
    override fun invoke() {
        activity.handleBackClick()
    }
}
