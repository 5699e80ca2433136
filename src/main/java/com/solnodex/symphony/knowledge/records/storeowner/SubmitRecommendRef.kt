/*
 * Zero-argument callback that calls submitRecommend on the held recommend view model each time it
 * runs.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerRecommendViewModel

private class SubmitRecommendRef(
    private val viewModel: RecordStoreOwnerRecommendViewModel,
) : Function0<Unit> {
    override fun invoke() {
        viewModel.submitRecommend()
    }
}
