/*
 * Wraps the activity view model's title update as a (String) -> Unit callback that passes each
 * title straight through.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerActivityViewModel

internal class ActivityTitleUpdater(
    private val viewModel: RecordStoreOwnerActivityViewModel
) : (String) -> Unit {
    override fun invoke(title: String) {
        viewModel.updateActivityTitle(title)
    }
}
