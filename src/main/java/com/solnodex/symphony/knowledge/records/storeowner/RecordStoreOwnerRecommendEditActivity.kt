/*
 * Hosts the RECOMMEND page, exposing a RecordStoreOwnerRecommendViewModel as the shared
 * RecordStoreOwnerEditViewModel, with no activityMode override.
 */
package com.solnodex.symphony.knowledge.records.storeowner

import androidx.activity.viewModels
import com.solnodex.symphony.knowledge.records.storeowner.model.RecordStoreOwnerPage
import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerEditViewModel
import com.solnodex.symphony.knowledge.records.storeowner.viewmodel.RecordStoreOwnerRecommendViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RecordStoreOwnerRecommendEditActivity : Hilt_RecordStoreOwnerRecommendEditActivity() {
    override val page: RecordStoreOwnerPage = RecordStoreOwnerPage.RECOMMEND
    private val viewModelDelegate = viewModels<RecordStoreOwnerRecommendViewModel>()
    /**
     * Every read goes through the lazy delegate, so after the first creation the same instance is
     * returned.
     */
    override val viewModel: RecordStoreOwnerEditViewModel
        get() = viewModelDelegate.value
}
