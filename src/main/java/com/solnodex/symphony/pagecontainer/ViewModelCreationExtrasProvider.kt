/*
 * Chooses CreationExtras for a ViewModel. An explicit producer wins; otherwise it uses the owner's
 * defaults when the owner offers them, else empty extras.
 */
package com.solnodex.symphony.pagecontainer

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerProducer: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // Returning here skips ownerProducer entirely, so the owner Lazy stays unevaluated when
        // explicit extras are given.
        extrasProducer?.let { return it.invoke() }

        val owner = ownerProducer.value
        return if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
