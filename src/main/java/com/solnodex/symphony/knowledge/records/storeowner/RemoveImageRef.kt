/*
 * Function adapter that removes one image, identified by its string id, from the given target
 * through the basic view model's removeImage.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerImageTarget
import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerBasicViewModel

private class RemoveImageRef(
    private val viewModel: RecordStoreOwnerBasicViewModel,
) : Function2<RecordStoreOwnerImageTarget, String, Unit> {
    override fun invoke(target: RecordStoreOwnerImageTarget, id: String) {
        viewModel.removeImage(target, id)
    }
}
