/*
 * Exposes the activity's handleBackClick as a no-argument callback, calling it on every invoke.
 */
package com.solnodex.symphony.knowledge.records.storeowner

private class ConfirmExitBackClickRef(
    private val activity: BaseRecordStoreOwnerEditActivity,
) : Function0<Unit> {
    override fun invoke() {
        activity.handleBackClick()
    }
}
