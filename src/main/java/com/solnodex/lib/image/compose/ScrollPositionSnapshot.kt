/*
 * Immutable record of list scroll state plus an estimated item pixel size.
 */
package com.solnodex.lib.image.compose

internal data class ScrollPositionSnapshot(
    val isScrolling: Boolean,
    val firstVisibleItemIndex: Int,
    val firstVisibleItemScrollOffset: Int,
    val estimatedItemSizePx: Int,
)
