/*
 * Wraps the activity's openReleaseListEditor as a two-argument function, so a caller can open the
 * editor for one release target together with its current editable release items.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.model.EditableReleaseItem
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerReleaseTarget

private class OpenReleaseListEditorRef(
    private val activity: BaseRecordStoreOwnerEditActivity,
) : Function2<RecordStoreOwnerReleaseTarget, List<EditableReleaseItem>, Unit> {
    override fun invoke(target: RecordStoreOwnerReleaseTarget, releases: List<EditableReleaseItem>) {
        activity.openReleaseListEditor(target, releases)
    }
}
