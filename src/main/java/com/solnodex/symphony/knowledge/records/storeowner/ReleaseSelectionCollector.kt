/*
 * Collects lists of record entities from a flow and applies each list to the activity's current
 * release edit target.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity

import kotlinx.coroutines.flow.FlowCollector

private class ReleaseSelectionCollector(
    private val activity: BaseRecordStoreOwnerEditActivity,
) : FlowCollector<List<RecordEntity>> {
    override suspend fun emit(value: List<RecordEntity>) {
        // A null releaseEditTarget drops the emitted list, so the target must be set before a
        // selection arrives.
        activity.releaseEditTarget?.let { target ->
            activity.setReleaseSelection(target, value)
        }
    }
}
