/*
 * Dismiss direction whose sign makes deltas in that direction positive.
 */
package com.solnodex.common.base.gesture

enum class HorizontalSwipeDismissDirection(
    internal val sign: Float,
) {
    RIGHT(1f),
    LEFT(-1f),
}
