/*
 * Single-argument callback that passes each name string straight to the basic view model's
 * updateBasicName.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerBasicViewModel

private class UpdateBasicNameRef(
    private val viewModel: RecordStoreOwnerBasicViewModel,
) : Function1<String, Unit> {
    override fun invoke(name: String) {
        viewModel.updateBasicName(name)
    }
}
