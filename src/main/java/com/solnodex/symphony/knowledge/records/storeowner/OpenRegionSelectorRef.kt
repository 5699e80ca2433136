/*
 * Zero-argument callback that asks the held activity to open its region selector.
 */
package com.solnodex.symphony.knowledge.records.storeowner

private class OpenRegionSelectorRef(
    private val activity: BaseRecordStoreOwnerEditActivity,
) : Function0<Unit> {
    override fun invoke() {
        activity.openRegionSelector()
    }
}
