/*
 * Supplies CreationExtras for creating a ViewModel, either from an optional caller-given producer
 * or from the owner's defaults.
 */
package com.solnodex.symphony.player.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.Lazy

private class ViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val extrasProducer = extrasProducer
        val producedExtras = extrasProducer?.invoke()
        val defaultExtras: CreationExtras?
        val extras: CreationExtras
        return when {
            // An explicit producer that returns non-null extras wins, and the owner is never
            // resolved in that case.
            producedExtras != null -> producedExtras
            else -> {
                // Reading the lazy owner only here keeps it from being created when explicit
                // extras exist.
                val owner = ownerDelegate.value
                defaultExtras = (owner as? HasDefaultViewModelProviderFactory)
                    ?.defaultViewModelCreationExtras
                // An owner without default factory support, or with null default extras, falls
                // back to CreationExtras.Empty.
                extras = defaultExtras ?: CreationExtras.Empty
                extras
            }
        }
    }
}
