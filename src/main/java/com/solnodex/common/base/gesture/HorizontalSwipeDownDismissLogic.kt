/*
 * Stateless pixel math that claims or yields a swipe, clamps the drag offset, and decides whether
 * to dismiss.
 */
package com.solnodex.common.base.gesture

internal object HorizontalSwipeDownDismissLogic {
    fun isRightSwipe(
        totalX: Float,
        totalY: Float,
        touchSlop: Float,
    ): Boolean {
        // True only for positive X past slop that is strictly more horizontal than vertical.
        return totalX > touchSlop && kotlin.math.abs(totalX) > kotlin.math.abs(totalY)
    }

    fun hasResolvedToAnotherGesture(
        totalX: Float,
        totalY: Float,
        touchSlop: Float,
    ): Boolean {
        // True for leftward motion past slop, or vertical motion past slop, with ties counted as
        // vertical.
        return totalX < -touchSlop ||
            (kotlin.math.abs(totalY) > touchSlop && kotlin.math.abs(totalY) >= kotlin.math.abs(totalX))
    }

    fun offsetAfterDrag(
        currentOffset: Float,
        horizontalDelta: Float,
    ): Float {
        // Clamps at zero, so offset 10 plus delta -30 gives 0.
        return (currentOffset + horizontalDelta).coerceAtLeast(0f)
    }

    fun shouldDismiss(
        offset: Float,
        velocityPixelsPerSecond: Float,
        distanceThreshold: Float,
        flingVelocityThreshold: Float,
    ): Boolean {
        // Either threshold alone is enough, and both comparisons are inclusive.
        return offset >= distanceThreshold || velocityPixelsPerSecond >= flingVelocityThreshold
    }
}
