/*
 * Returns the ViewModelStore of the lazily created owner, which is resolved on the first call.
 */
package com.solnodex.symphony.mine.mine.recordwall

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
