/*
 * Wraps a caller-given function that yields the ViewModelStoreOwner, invoking it on every call
 * without caching.
 */
package com.solnodex.symphony.player.ui

import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
