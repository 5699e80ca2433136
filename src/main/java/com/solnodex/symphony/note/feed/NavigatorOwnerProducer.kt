/*
 * Wraps an owner-producing function as a class-typed lambda and forwards each call to it
 * unchanged.
 */
package com.solnodex.symphony.note.feed

import androidx.lifecycle.ViewModelStoreOwner

class NavigatorOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override operator fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke()
    }
}
