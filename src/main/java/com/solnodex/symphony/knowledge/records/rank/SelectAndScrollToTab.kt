package com.solnodex.symphony.knowledge.records.rank

import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

internal suspend inline fun CoroutineScope.selectAndScrollToTab(
    onTabSelected: (index: Int) -> Unit,
    index: Int,
    pagerState: PagerState,
) {
    // The selection is reported before slowScrollToPage is called, so listeners get the new index
    // first.
    onTabSelected(index)
    pagerState.slowScrollToPage(index)
}

/**
 * Scrolls the pager to [page] with a slower animation than the default, so a tab tap reads as a
 * glide across the pages in between.
 */
internal suspend fun PagerState.slowScrollToPage(page: Int) {
    animateScrollToPage(page, animationSpec = tween(durationMillis = 500))
}
