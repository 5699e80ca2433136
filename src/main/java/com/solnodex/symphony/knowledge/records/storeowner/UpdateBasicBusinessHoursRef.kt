/*
 * Forwards a business hours string, exactly as received, to the basic view model's
 * updateBasicBusinessHours.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerBasicViewModel

private class UpdateBasicBusinessHoursRef(
    private val viewModel: RecordStoreOwnerBasicViewModel,
) : Function1<String, Unit> {
    override fun invoke(businessHours: String) {
        viewModel.updateBasicBusinessHours(businessHours)
    }
}
