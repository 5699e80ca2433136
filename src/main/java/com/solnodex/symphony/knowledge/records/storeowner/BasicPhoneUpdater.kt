/*
 * Wraps the basic view model's phone update as a (String) -> Unit callback that forwards each
 * phone string unchanged.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerBasicViewModel

internal class BasicPhoneUpdater(
    private val viewModel: RecordStoreOwnerBasicViewModel
) : (String) -> Unit {
    override fun invoke(phone: String) {
        viewModel.updateBasicPhone(phone)
    }
}
