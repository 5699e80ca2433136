/*
 * Hosts the BASIC page. Unlike the ACTIVITY screens, it overrides no activityMode, and it exposes
 * RecordStoreOwnerBasicViewModel through the shared RecordStoreOwnerEditViewModel type.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import androidx.activity.viewModels
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerPage
import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerBasicViewModel
import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerEditViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RecordStoreOwnerBasicEditActivity : Hilt_RecordStoreOwnerBasicEditActivity() {
    override val page: RecordStoreOwnerPage = RecordStoreOwnerPage.BASIC

    private val viewModelDelegate = viewModels<RecordStoreOwnerBasicViewModel>()
    /**
     * The view model is created lazily on first access and then reused from this activity's
     * ViewModelStore.
     */
    override val viewModel: RecordStoreOwnerEditViewModel
        get() = viewModelDelegate.value
}
