/*
 * Supplies creation extras from the producer when it yields non-null; otherwise they come from the
 * lazily resolved owner.
 */
package com.solnodex.symphony.mine.mine.recordwall

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class OwnerExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val extras = extrasProducer?.invoke()
        if (extras != null) {
            return extras
        }
        // Reading value forces the lazy owner; an owner without a default factory gets
        // CreationExtras.Empty.
        val codeInfo = ownerDelegate.value

        return (codeInfo as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
