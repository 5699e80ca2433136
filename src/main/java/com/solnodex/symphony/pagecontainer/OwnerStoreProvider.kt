/*
 * Reads the ViewModelStore of the lazily resolved owner; the Lazy is first evaluated on invoke,
 * not at construction.
 */
package com.solnodex.symphony.pagecontainer

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerStoreProvider(
    private val ownerProducer: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerProducer.value.viewModelStore
}
