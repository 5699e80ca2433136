/*
 * Forwards an image reorder to the activity view model as a three-argument callback: the image
 * target, the index the image moves from and the index it moves to, all passed on without any
 * bounds check here.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerImageTarget
import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerActivityViewModel

internal class ImageMoveAction(
    private val viewModel: RecordStoreOwnerActivityViewModel
) : ((RecordStoreOwnerImageTarget, Int, Int) -> Unit) {
    override fun invoke(target: RecordStoreOwnerImageTarget, fromIndex: Int, toIndex: Int) {
        viewModel.moveImage(target, fromIndex, toIndex)
    }
}
