/*
 * An immutable record of one composable's recomposition count and timing totals.
 */
package com.solnodex.symphony.utils

data class PerformanceMetrics(
    val name: String,
    val recompositionCount: Int,
    val totalTime: Long,
    val averageTime: Double
)
