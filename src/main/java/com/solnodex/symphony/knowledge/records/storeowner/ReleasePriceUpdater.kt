/*
 * Forwards a release price edit to the activity view model: the target, a nullable price string
 * and a currency string pass through unchanged, so a null price reaches the view model as null.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerReleaseTarget
import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerActivityViewModel

internal class ReleasePriceUpdater(
    private val viewModel: RecordStoreOwnerActivityViewModel
) : ((RecordStoreOwnerReleaseTarget, String?, String) -> Unit) {
    override fun invoke(target: RecordStoreOwnerReleaseTarget, price: String?, currency: String) {
        viewModel.updateReleasePrice(target, price, currency)
    }
}
