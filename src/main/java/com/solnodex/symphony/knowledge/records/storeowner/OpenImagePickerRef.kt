package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerImageTarget

private class OpenImagePickerRef(
    private val activity: BaseRecordStoreOwnerEditActivity,
) : Function4<RecordStoreOwnerImageTarget, Int, Int, Boolean, Unit> {
    override fun invoke(
        p1: RecordStoreOwnerImageTarget,
        p2: Int,
        p3: Int,
        p4: Boolean,
    ) {
        // The two Ints and the Boolean keep their positions, so swapping them would still compile
        // but misroute.
        activity.openImagePicker(p1, p2, p3, p4)
    }
}
