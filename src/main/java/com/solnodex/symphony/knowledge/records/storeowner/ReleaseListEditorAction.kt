/*
 * Hands a release target and its editable items to the edit activity's list editor through a
 * two-argument function value, passing the list unchanged.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.model.EditableReleaseItem
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerReleaseTarget

internal class ReleaseListEditorAction(
    private val activity: BaseRecordStoreOwnerEditActivity
) : ((RecordStoreOwnerReleaseTarget, List<EditableReleaseItem>) -> Unit) {
    override fun invoke(target: RecordStoreOwnerReleaseTarget, items: List<EditableReleaseItem>) {
        activity.openReleaseListEditor(target, items)
    }
}
