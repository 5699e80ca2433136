/*
 * Lets a two-argument callback open the activity's record picker for a release target, handing
 * along the record ids that are already selected.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerReleaseTarget

private class OpenRecordPickerRef(
    private val activity: BaseRecordStoreOwnerEditActivity,
) : Function2<RecordStoreOwnerReleaseTarget, List<String>, Unit> {
    override fun invoke(target: RecordStoreOwnerReleaseTarget, selectedRecordIds: List<String>) {
        activity.openRecordPicker(target, selectedRecordIds)
    }
}
