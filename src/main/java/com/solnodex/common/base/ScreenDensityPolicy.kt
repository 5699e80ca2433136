/*
 * Windows at least 402 dp wide at system density keep that density; narrower ones get a density
 * that makes their width exactly 402 dp.
 */
package com.solnodex.common.base

internal object ScreenDensityPolicy {
    const val COMPACT_DESIGN_WIDTH_DP = 402f
    const val SYSTEM_DENSITY_MIN_WIDTH_DP = COMPACT_DESIGN_WIDTH_DP
    const val WIDE_WINDOW_MIN_WIDTH_DP = 600f

    fun resolveSystemDensityDesignWidthDp(
        screenWidthPx: Int,
        systemDensity: Float,
    ): Float = screenWidthPx / systemDensity

    fun shouldUseSystemDensity(
        windowWidthPx: Int,
        systemDensity: Float,
    ): Boolean = resolveSystemDensityDesignWidthDp(windowWidthPx, systemDensity) >= SYSTEM_DENSITY_MIN_WIDTH_DP

    fun resolveDensity(
        windowWidthPx: Int,
        systemDensity: Float,
    ): Float =
        if (shouldUseSystemDensity(windowWidthPx, systemDensity)) {
            systemDensity
        } else {
            // Example: 1080 px at density 3.0 is 360 dp, below 402, so density becomes 1080 / 402
            // ≈ 2.69 and the window measures 402 dp.
            windowWidthPx / COMPACT_DESIGN_WIDTH_DP
        }

    fun isWideWindow(
        windowWidthPx: Int,
        systemDensity: Float,
    ): Boolean = resolveSystemDensityDesignWidthDp(windowWidthPx, systemDensity) >= WIDE_WINDOW_MIN_WIDTH_DP
}
