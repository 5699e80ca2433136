/*
 * Turns the view model's moveImage into a three-argument function, so a caller holding only a
 * function type can reorder an image within a target's list.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerImageTarget
import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerBasicViewModel

private class MoveImageRef(
    private val viewModel: RecordStoreOwnerBasicViewModel,
) : Function3<RecordStoreOwnerImageTarget, Int, Int, Unit> {
    /**
     * No range check happens here; both indices reach moveImage exactly as given.
     */
    override fun invoke(target: RecordStoreOwnerImageTarget, fromIndex: Int, toIndex: Int) {
        viewModel.moveImage(target, fromIndex, toIndex)
    }
}
