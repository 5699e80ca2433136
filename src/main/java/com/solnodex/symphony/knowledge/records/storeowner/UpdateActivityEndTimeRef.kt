/*
 * Passes each Long end time it receives to updateActivityEndTime on the activity view model,
 * without any conversion.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerActivityViewModel

private class UpdateActivityEndTimeRef(
    private val viewModel: RecordStoreOwnerActivityViewModel,
) : Function1<Long, Unit> {
    override fun invoke(endTime: Long) {
        viewModel.updateActivityEndTime(endTime)
    }
}
