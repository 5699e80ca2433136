/*
 * Supplies CreationExtras for a ViewModel lookup, and prefers a producer given by the caller over
 * the owner's defaults.
 */
package com.solnodex.symphony.note.feed

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy
import androidx.lifecycle.ViewModelStoreOwner

class NavigatorExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerLazy: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {

    override operator fun invoke(): CreationExtras {
        val producer = extrasProducer
        // If the producer is null, or it returns null, the code falls through to the owner-based
        // default.
        if (producer != null) {
            val extras = producer.invoke()
            if (extras != null) {
                return extras
            }
        }
        // The lazy owner is resolved only on this fallback path. Owners without default-factory
        // support yield CreationExtras.Empty.
        val owner = ownerLazy.value
        val defaultExtras: CreationExtras = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
        return defaultExtras
    }
}
