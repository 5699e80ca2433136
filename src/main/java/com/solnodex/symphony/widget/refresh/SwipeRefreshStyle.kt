/*
 * Declares four public style constants for a swipe-refresh layout.
 */
package com.solnodex.symphony.widget.refresh

enum class SwipeRefreshStyle {
    Translate,
    FixedBehind,
    FixedFront,
    FixedContent,
}
