/*
 * Hands out leases numbered by a rising generation, and only the newest lease, on its first
 * release, runs its onReleaseLatest; acquiring again turns older leases into no-ops.
 */
package com.solnodex.component.mall.payment

class LatestAlipayH5FallbackLeaseOwner {

    private val lock = Any()
    private var generation = 0L
    private var activeGeneration: Long? = null

    fun acquire(onReleaseLatest: () -> Unit): AlipayH5FallbackLease {
        val leaseGeneration: Long
        synchronized(lock) {
            leaseGeneration = generation + 1
            generation = leaseGeneration
            activeGeneration = leaseGeneration
        }
        return AlipayH5FallbackLease {
            releaseIfCurrent(leaseGeneration, onReleaseLatest)
        }
    }

    private fun releaseIfCurrent(releaseGeneration: Long, onReleaseLatest: () -> Unit) {
        val shouldRelease = synchronized(lock) {
            // For example, acquire A (generation 1), then B (2): releasing A returns here,
            // releasing B clears the slot and runs its callback, and releasing B again does
            // nothing.
            val currentGeneration = activeGeneration ?: return
            if (currentGeneration != releaseGeneration) {
                return
            }
            activeGeneration = null
            true
        }
        if (shouldRelease) {
            onReleaseLatest()
        }
    }
}
