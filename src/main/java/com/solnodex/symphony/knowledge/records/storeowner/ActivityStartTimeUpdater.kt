/*
 * Wraps the activity view model's start-time update as a (Long) -> Unit callback that passes each
 * time value through unchanged.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerActivityViewModel

internal class ActivityStartTimeUpdater(
    private val viewModel: RecordStoreOwnerActivityViewModel
) : (Long) -> Unit {
    override fun invoke(time: Long) {
        viewModel.updateActivityStartTime(time)
    }
}
