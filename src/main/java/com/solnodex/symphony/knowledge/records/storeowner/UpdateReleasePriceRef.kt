/*
 * Adapts updateReleasePrice into a three-argument function that sets a price string for one
 * release under a target.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerReleaseTarget
import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerRecommendViewModel

private class UpdateReleasePriceRef(
    private val viewModel: RecordStoreOwnerRecommendViewModel,
) : Function3<RecordStoreOwnerReleaseTarget, String?, String, Unit> {
    override fun invoke(
        target: RecordStoreOwnerReleaseTarget,
        releaseId: String?,
        price: String,
    ) {
        // A null releaseId is passed on as null, and the price is forwarded as text, not parsed
        // into a number.
        viewModel.updateReleasePrice(target, releaseId, price)
    }
}
