/*
 * The lazy owner is only read when invoke runs, not when the provider is built. An owner that
 * offers no default factory yields the fragment's own one.
 */
package com.solnodex.symphony.mine.mine.recordwall

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Supplies the owner's default ViewModel factory, falling back to the fragment's own default factory.
 */
class RecordWallViewModelFactoryProvider(
    private val thisViewModels: Fragment,
    private val ownerDelegate: kotlin.Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        val owner = ownerDelegate.value
        // A null from either the failed cast or the property falls through to the fragment's
        // factory.
        val fromActivity = (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        return fromActivity ?: thisViewModels.defaultViewModelProviderFactory
    }
}
