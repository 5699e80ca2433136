/*
 * Bundles whether a drag locked, whether it released, and its horizontal velocity.
 */
package com.solnodex.common.base.gesture

internal data class ComposeSwipeResult(
    val dragLocked: Boolean,
    val released: Boolean,
    val velocityX: Float,
)
