/*
 * Scrolls the top pager, with animation, to the page whose index equals the given tab type's
 * ordinal.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.foundation.pager.PagerState

private suspend fun animateToTopPage(
    topPagerState: PagerState,
    type: TopTabType
) {
    topPagerState.animateScrollToPage(type.ordinal)
}
