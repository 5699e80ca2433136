/*
 * Single-argument callback that forwards each new detail address string to the activity view
 * model's updateActivityDetailAddress.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerActivityViewModel

private class UpdateActivityDetailAddressRef(
    private val viewModel: RecordStoreOwnerActivityViewModel,
) : Function1<String, Unit> {
    override fun invoke(detailAddress: String) {
        viewModel.updateActivityDetailAddress(detailAddress)
    }
}
