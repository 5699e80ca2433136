/*
 * Wraps the basic view model's intro update as a (String) -> Unit callback that forwards each
 * intro text unchanged.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerBasicViewModel

internal class BasicIntroUpdater(
    private val viewModel: RecordStoreOwnerBasicViewModel
) : (String) -> Unit {
    override fun invoke(intro: String) {
        viewModel.updateBasicIntro(intro)
    }
}
