/*
 * Wraps the activity view model's image removal as a callback taking the image target and the URL
 * string that names the image to drop; both pass straight through.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerImageTarget
import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerActivityViewModel

internal class ImageRemoveAction(
    private val viewModel: RecordStoreOwnerActivityViewModel
) : ((RecordStoreOwnerImageTarget, String) -> Unit) {
    override fun invoke(target: RecordStoreOwnerImageTarget, url: String) {
        viewModel.removeImage(target, url)
    }
}
