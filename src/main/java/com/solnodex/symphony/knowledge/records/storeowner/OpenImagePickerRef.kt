/*
 * Forwards four picker arguments to the activity's openImagePicker, so code that knows only a
 * Function4 can start image selection for a target.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerImageTarget

private class OpenImagePickerRef(
    private val activity: BaseRecordStoreOwnerEditActivity,
) : Function4<RecordStoreOwnerImageTarget, Int, Int, Boolean, Unit> {
    override fun invoke(
        target: RecordStoreOwnerImageTarget,
        currentCount: Int,
        maxCount: Int,
        isSingle: Boolean,
    ) {
        // currentCount and maxCount keep their order here, and swapping these two Int arguments
        // would still compile but pass the wrong values.
        activity.openImagePicker(target, currentCount, maxCount, isSingle)
    }
}
