/*
 * Wraps the basic view model's detail-address update as a (String) -> Unit callback that forwards
 * each address unchanged.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerBasicViewModel

internal class BasicAddressUpdater(
    private val viewModel: RecordStoreOwnerBasicViewModel
) : (String) -> Unit {
    override fun invoke(address: String) {
        viewModel.updateBasicDetailAddress(address)
    }
}
