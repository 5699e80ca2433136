package com.solnodex.symphony.utils

import com.solnodex.infra.log.DynaLog

/**
 * Monitor for tracking performance metrics of Composable functions.
 * Records recomposition counts, total time, and average time per recomposition.
 */
object PerformanceMonitor {
    /**
     * Keyed by name; each record for a name replaces the previous entry.
     */
    private val mutableMetrics = mutableMapOf<String, PerformanceMetrics>()

    /**
     * Records performance metrics for a Composable function.
     *
     * @param name The identifier for the composable function
     * @param recompositionCount The number of times the function has recomposed
     * @param totalTime The total time spent in all recompositions
     */
    fun recordMetrics(name: String, recompositionCount: Int, totalTime: Long) {
        // Guard keeps the average at 0.0 instead of NaN when nothing recomposed; totalTime 90 over
        // 3 recompositions gives 30.0.
        val averageTime = if (recompositionCount > 0)
            totalTime.toDouble() / recompositionCount.toDouble()
        else
            0.0

        // Values are stored as given, not accumulated, so callers pass running totals.
        mutableMetrics[name] = PerformanceMetrics(
            name = name,
            recompositionCount = recompositionCount,
            totalTime = totalTime,
            averageTime = averageTime
        )
    }

    /**
     * Gets all recorded performance metrics.
     *
     * @return Map of function names to their performance metrics
     */
    val metrics: Map<String, PerformanceMetrics>
        get() = mutableMetrics.toMap()

    /**
     * Clears all recorded performance metrics.
     */
    fun clearMetrics() {
        mutableMetrics.clear()
    }

    /**
     * Logs all recorded performance metrics.
     */
    fun printMetrics() {
        DynaLog.d("PerformanceMonitor", "=== Performance Metrics ===")
        // Entries are logged in first-recorded order; String.format uses the default locale, so
        // the decimal separator may vary.
        mutableMetrics.values.forEach { metrics ->
            DynaLog.d("PerformanceMonitor",
                "${metrics.name}: ${metrics.recompositionCount} recompositions, " +
                "total: ${metrics.totalTime}ms, " +
                "avg: ${String.format("%.2f", metrics.averageTime)}ms"
            )
        }
    }
}
