/*
 * Adapts an owner lambda to Function0 and calls it again on every invoke, with no caching.
 */
package com.solnodex.symphony.pagecontainer

import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelOwnerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
