/*
 * Hosts the ACTIVITY page in CREATE mode by fixing the page and mode overrides that the base class
 * declares. It also exposes a RecordStoreOwnerActivityViewModel through the shared
 * RecordStoreOwnerEditViewModel type.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import androidx.activity.viewModels
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerActivityMode
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerPage
import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerActivityViewModel
import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerEditViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RecordStoreOwnerActivityCreateActivity : Hilt_RecordStoreOwnerActivityCreateActivity() {
    override val page: RecordStoreOwnerPage = RecordStoreOwnerPage.ACTIVITY
    override val activityMode: RecordStoreOwnerActivityMode = RecordStoreOwnerActivityMode.CREATE

    private val viewModelDelegate = viewModels<RecordStoreOwnerActivityViewModel>()
    /**
     * The viewModels delegate is lazy, so the first read creates the view model in this activity's
     * ViewModelStore and later reads return that same instance.
     */
    override val viewModel: RecordStoreOwnerEditViewModel
        get() = viewModelDelegate.value
}
