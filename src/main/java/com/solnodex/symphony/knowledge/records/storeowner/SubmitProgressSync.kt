package com.solnodex.symphony.knowledge.records.storeowner

import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerUiState

/**
 * Works on the state snapshot passed in; a new instance is needed for each state.
 */
internal class SubmitProgressSync(
    private val uiState: RecordStoreOwnerUiState,
    private val activity: BaseRecordStoreOwnerEditActivity
) {
    // Shows or hides the submit dialog to match the state and forwards the upload progress
    fun sync() {
        if (uiState.isSubmitting) {
            activity.showSubmitProgressDialog()
            // A null progress shows as 0; nothing is sent when the activity has no progress
            // callback.
            activity.updateSubmitProgress?.invoke(uiState.uploadProgress ?: 0)
        } else {
            activity.dismissSubmitProgressDialog()
        }
    }
}
