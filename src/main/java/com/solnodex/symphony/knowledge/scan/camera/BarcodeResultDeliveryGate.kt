/*
 * Lets at most one barcode result through per activation: activate starts a new generation at
 * READY, claim moves READY to CLAIMED, consume moves CLAIMED to DELIVERED, and invalidate starts a
 * new generation at INACTIVE. Every method is synchronized on the instance, so these checks and
 * changes do not interleave across threads.
 */
package com.solnodex.symphony.knowledge.scan.camera

class BarcodeResultDeliveryGate {
    enum class DeliveryState {
        INACTIVE,
        READY,
        CLAIMED,
        DELIVERED
    }

    private var generation = 0L
    private var state = DeliveryState.INACTIVE

    @Synchronized
    fun activate(): Long {
        generation += 1L
        state = DeliveryState.READY
        return generation
    }

    @Synchronized
    fun canAnalyze(activationGeneration: Long): Boolean {
        return generation == activationGeneration && state == DeliveryState.READY
    }

    @Synchronized
    fun claim(activationGeneration: Long): Boolean {
        if (generation != activationGeneration || state != DeliveryState.READY) return false
        state = DeliveryState.CLAIMED
        return true
    }

    @Synchronized
    fun consume(activationGeneration: Long): Boolean {
        if (generation != activationGeneration || state != DeliveryState.CLAIMED) return false
        state = DeliveryState.DELIVERED
        return true
    }

    @Synchronized
    fun invalidate() {
        // Bumping the generation makes any claim or consume still holding the old number return
        // false.
        generation += 1L
        state = DeliveryState.INACTIVE
    }
}
