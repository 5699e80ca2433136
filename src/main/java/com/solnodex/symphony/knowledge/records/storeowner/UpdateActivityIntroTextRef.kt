/*
 * Forwards every intro text string it is invoked with to the activity view model's
 * updateActivityIntroText.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerActivityViewModel

private class UpdateActivityIntroTextRef(
    private val viewModel: RecordStoreOwnerActivityViewModel,
) : Function1<String, Unit> {
    override fun invoke(introText: String) {
        viewModel.updateActivityIntroText(introText)
    }
}
