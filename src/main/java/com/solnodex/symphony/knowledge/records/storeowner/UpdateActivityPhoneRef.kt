/*
 * Single-argument callback that sends each phone string to updateActivityPhone, with no formatting
 * or check done here.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerActivityViewModel

private class UpdateActivityPhoneRef(
    private val viewModel: RecordStoreOwnerActivityViewModel,
) : Function1<String, Unit> {
    override fun invoke(phone: String) {
        viewModel.updateActivityPhone(phone)
    }
}
