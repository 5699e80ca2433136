/*
 * Accepts a measurement only if it has the requested generation and a finite rect with positive
 * width and height, and, when reachableTop is given, a top within 1 of it.
 */
package com.solnodex.symphony.knowledge.records.timeline

import kotlin.math.abs

internal fun TimelineSelectedCardMeasurement?.isTargetRectReachable(
    requestedMeasurementGeneration: Int,
    reachableTop: Float?,
): Boolean {
    val measurement = this ?: return false
    val rect = measurement.rect
    // For example, with reachableTop 100, a top of 100.5 passes and a top of 101.5 fails.
    return measurement.generation == requestedMeasurementGeneration &&
        rect != null &&
        rect.left.isFinite() &&
        rect.top.isFinite() &&
        rect.right.isFinite() &&
        rect.bottom.isFinite() &&
        rect.width > 0f &&
        rect.height > 0f &&
        (reachableTop == null || abs(rect.top - reachableTop) <= 1f)
}
