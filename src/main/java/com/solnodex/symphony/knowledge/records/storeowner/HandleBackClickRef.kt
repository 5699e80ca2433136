/*
 * Holds one activity and runs its handleBackClick whenever this zero-argument function is invoked.
 */
package com.solnodex.symphony.knowledge.records.storeowner

private class HandleBackClickRef(
    private val activity: BaseRecordStoreOwnerEditActivity,
) : Function0<Unit> {
    override fun invoke() {
        activity.handleBackClick()
    }
}
