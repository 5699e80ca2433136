/*
 * Builds a MySubTabViewModel bound to one tab type and paging configuration for a
 * ViewModelProvider.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.solnodex.symphony.knowledge.records.cratedigging.details.viewmodel.MySubTabViewModel
import com.solnodex.symphony.widget.compose.paging.config.ComposePagingConfig

/** “我的”子 Tab ViewModel 工厂 */
class RecordBoxMySubTabViewModelFactory(private val currentTabType: MySubTabType, private val pagingConfig: ComposePagingConfig) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass and always returns a MySubTabViewModel, so it must only be requested for
     * that class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return MySubTabViewModel(currentTabType, pagingConfig) as T
    }
}
