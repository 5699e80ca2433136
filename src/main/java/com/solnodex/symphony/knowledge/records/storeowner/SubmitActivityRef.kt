/*
 * Zero-argument callback that triggers submitActivity on the held activity view model each time it
 * is invoked.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerActivityViewModel

private class SubmitActivityRef(
    private val viewModel: RecordStoreOwnerActivityViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.submitActivity()
    }
}
