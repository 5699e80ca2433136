/*
 * Turns the basic view model's submit into a no-argument callback, so a submit control can start
 * it without holding the view model.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerBasicViewModel

internal class BasicSubmitAction(
    private val viewModel: RecordStoreOwnerBasicViewModel
) : (() -> Unit) {
    override fun invoke() {
        viewModel.submitBasic()
    }
}
