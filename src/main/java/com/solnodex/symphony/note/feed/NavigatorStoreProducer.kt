/*
 * Returns the ViewModelStore of a lazily resolved owner, so the owner is created only when the
 * store is requested.
 */
package com.solnodex.symphony.note.feed

import androidx.lifecycle.ViewModelStore
import kotlin.Lazy
import androidx.lifecycle.ViewModelStoreOwner

class NavigatorStoreProducer(
    private val ownerLazy: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore {
        return ownerLazy.value.viewModelStore
    }
}
