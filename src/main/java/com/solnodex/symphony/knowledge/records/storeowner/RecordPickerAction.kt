/*
 * Opens the edit activity's record picker for a release target, passing the given list of ids
 * along as it is.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerReleaseTarget

internal class RecordPickerAction(
    private val activity: BaseRecordStoreOwnerEditActivity
) : ((RecordStoreOwnerReleaseTarget, List<String>) -> Unit) {
    override fun invoke(target: RecordStoreOwnerReleaseTarget, ids: List<String>) {
        activity.openRecordPicker(target, ids)
    }
}
