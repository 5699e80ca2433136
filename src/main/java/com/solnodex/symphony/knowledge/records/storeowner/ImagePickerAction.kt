/*
 * Opens the edit activity's image picker through a function value taking the image target, a
 * position, a count and a multiple-selection flag, all handed over unchanged.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerImageTarget

internal class ImagePickerAction(
    private val activity: BaseRecordStoreOwnerEditActivity
) : ((RecordStoreOwnerImageTarget, Int, Int, Boolean) -> Unit) {
    override fun invoke(target: RecordStoreOwnerImageTarget, position: Int, count: Int, multiple: Boolean) {
        activity.openImagePicker(target, position, count, multiple)
    }
}
