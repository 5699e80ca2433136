/*
 * Picks the ViewModel factory: the owner's own default factory when it provides one, otherwise the
 * fragment's default factory.
 */
package com.solnodex.symphony.pagecontainer

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelProviderFactoryProvider(
    private val thisRef: Fragment,
    private val ownerProducer: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // Evaluating the Lazy here resolves the owner on first use. An owner that does not
        // implement HasDefaultViewModelProviderFactory falls back to thisRef's factory.
        val owner = ownerProducer.value
        return if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelProviderFactory
        } else {
            thisRef.defaultViewModelProviderFactory
        }
    }
}
