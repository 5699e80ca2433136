/*
 * Default animation durations in milliseconds, plus distance and fling-velocity thresholds in dp.
 */
package com.solnodex.common.base.gesture

import androidx.compose.ui.unit.dp

internal object HorizontalSwipeDownDismissDefaults {
    const val DISMISS_DURATION_MILLIS = 180
    const val REBOUND_DURATION_MILLIS = 200
    val DistanceThreshold = 84.dp
    val FlingVelocityThreshold = 1000.dp
}
