/*
 * Animates a pager to the given page, suspending until the animation finishes.
 */
package com.solnodex.symphony.post.category

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollToPage(pagerState: PagerState, index: Int) {
    pagerState.animateScrollToPage(index)
}
