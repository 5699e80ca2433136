/*
 * Holds the default fast-scroll threshold, in dp, for scroll-aware image loading.
 */
package com.solnodex.lib.image.scroll

object ScrollAwareImageDefaults {
    const val FAST_SCROLL_THRESHOLD_DP: Int = 80
}
