/*
 * Gives transition-overlay ViewModels a store separate from the host's, so they can be dropped
 * without touching the host's ViewModels. Factory and creation extras are borrowed from the host
 * when it offers them.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * 转场覆盖层内 ViewModel 的独立 [ViewModelStore]；默认工厂与 [CreationExtras]
 * 在宿主提供时取自宿主，否则使用默认实现。
 */
internal class TransitionOverlayViewModelStoreOwner(
    private val hostOwner: ViewModelStoreOwner,
) : ViewModelStoreOwner, HasDefaultViewModelProviderFactory {
    override val viewModelStore: ViewModelStore = ViewModelStore()

    private val hostHiltOwner
        get() = hostOwner as? HasDefaultViewModelProviderFactory

    fun clear() {
        // Calls onCleared on each ViewModel held in this store and empties it.
        viewModelStore.clear()
    }

    override val defaultViewModelCreationExtras: CreationExtras
        get() = hostHiltOwner?.defaultViewModelCreationExtras ?: CreationExtras.Empty

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = hostHiltOwner?.defaultViewModelProviderFactory
            ?: ViewModelProvider.NewInstanceFactory()
}
