/*
 * Calls the owner producer again on each invoke, without caching its result.
 */
package com.solnodex.symphony.mine.mine.recordwall

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
