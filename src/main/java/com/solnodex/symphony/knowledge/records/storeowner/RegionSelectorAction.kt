/*
 * Exposes the edit activity's region selector as a no-argument callback.
 */
package com.solnodex.symphony.knowledge.records.storeowner

internal class RegionSelectorAction(
    private val activity: BaseRecordStoreOwnerEditActivity
) : (() -> Unit) {
    override fun invoke() {
        activity.openRegionSelector()
    }
}
