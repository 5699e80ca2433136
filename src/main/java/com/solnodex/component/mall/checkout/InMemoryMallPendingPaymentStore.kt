/*
 * Keeps at most one pending payment record in memory, guarded by an owner lease that pairs the
 * record's attemptId with a caller id. claim and writeOwned grant or check the lease, release
 * drops it, and the clear methods remove record and lease together; every access is serialized on
 * one lock.
 */
package com.solnodex.component.mall.checkout

internal class InMemoryMallPendingPaymentStore : MallPendingPaymentStore {
    private var owner: Pair<String, String>? = null
    private var record: MallPendingPaymentRecord? = null
    private val lock = Any()

    override fun claim(
        accountScope: String,
        ownerId: String,
    ): MallPendingPaymentRecord? = synchronized(lock) {
        val current = record ?: return@synchronized null
        // A record from another account scope is discarded, not just hidden, so later claims find
        // no record.
        if (current.accountScope != accountScope) {
            clearLocked()
            return@synchronized null
        }

        val currentOwner = owner
        // A lease held by another ownerId, or left over from a different attemptId, blocks the
        // claim; the same owner may claim again.
        if (currentOwner != null && currentOwner != current.attemptId to ownerId) {
            return@synchronized null
        }
        owner = current.attemptId to ownerId
        current
    }

    override fun writeOwned(
        record: MallPendingPaymentRecord,
        ownerId: String,
    ): Boolean = synchronized(lock) {
        val incomingOwner = record.attemptId to ownerId
        if (owner != null && owner != incomingOwner) return@synchronized false
        this@InMemoryMallPendingPaymentStore.record = record
        owner = incomingOwner
        true
    }

    override fun release(ownerId: String) = synchronized(lock) {
        if (owner?.second == ownerId) {
            owner = null
        }
    }

    override fun clear(attemptId: String) = synchronized(lock) {
        if (record?.attemptId == attemptId) clearLocked()
    }

    override fun clearPayment(orderNo: String, paymentNo: String, productId: String) = synchronized(lock) {
        val current = record ?: return@synchronized
        if (current.orderNo == orderNo && current.paymentNo == paymentNo && current.productId == productId) {
            clearLocked()
        }
    }

    override fun clearAll() = synchronized(lock) {
        clearLocked()
    }

    private fun clearLocked() {
        record = null
        owner = null
    }
}
