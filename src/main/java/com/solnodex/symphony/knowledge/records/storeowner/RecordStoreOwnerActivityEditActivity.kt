/*
 * Hosts the ACTIVITY page in EDIT mode and differs from the create screen only in activityMode. It
 * supplies the same RecordStoreOwnerActivityViewModel, exposed as RecordStoreOwnerEditViewModel,
 * to the base class overrides.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import androidx.activity.viewModels
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerActivityMode
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerPage
import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerActivityViewModel
import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerEditViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RecordStoreOwnerActivityEditActivity : Hilt_RecordStoreOwnerActivityEditActivity() {
    override val page: RecordStoreOwnerPage = RecordStoreOwnerPage.ACTIVITY
    override val activityMode: RecordStoreOwnerActivityMode = RecordStoreOwnerActivityMode.EDIT

    private val viewModelDelegate = viewModels<RecordStoreOwnerActivityViewModel>()
    /**
     * Reading viewModel creates the instance on first access, scoped to this activity's
     * ViewModelStore, and reuses it afterwards.
     */
    override val viewModel: RecordStoreOwnerEditViewModel
        get() = viewModelDelegate.value
}
