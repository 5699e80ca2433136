/*
 * Supplies a single store, created lazily as an in-memory implementation on first access.
 */
package com.solnodex.component.mall.checkout

public object MallPendingPaymentStoreProvider {
    public val store: MallPendingPaymentStore by lazy {
        createStore()
    }

    private fun createStore(): MallPendingPaymentStore {
        return InMemoryMallPendingPaymentStore()
    }
}
