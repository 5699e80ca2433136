/*
 * Bundles every setting for a paged Compose list or grid into one immutable data class whose
 * defaults let callers override only the fields they need. Its copy() yields variants.
 */
package com.solnodex.symphony.widget.compose.paging.config

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.solnodex.symphony.widget.refresh.SwipeRefreshState

private const val DEFAULT_PAGE_SIZE = 20

private const val DEFAULT_PREFETCH_DISTANCE = 5

/**
 * Kotlin evaluates defaults in order, so initialLoadSize follows whatever pageSize was passed:
 * ComposePagingConfig(pageSize = 30) gives initialLoadSize 30, while omitting both gives 20.
 */
data class ComposePagingConfig(
    val layoutType: PagingLayoutType = PagingLayoutType.VerticalList(),
    val pageSize: Int = DEFAULT_PAGE_SIZE,
    val initialLoadSize: Int = pageSize,
    val prefetchDistance: Int = DEFAULT_PREFETCH_DISTANCE,
    val enableRefresh: Boolean = true,
    val refreshUseRandomAnimation: Boolean = true,
    val refreshHeaderStyle: ComposeRefreshHeaderStyle = ComposeRefreshHeaderStyle.Classic,
    val refreshHeader: (@Composable ((SwipeRefreshState) -> Unit))? = null,
    val scrollToTopOnRefresh: Boolean = false,
    val itemSpacing: Dp = 0.dp,
    val smallMargin: Boolean = false,
    val enableTopOverscroll: Boolean = false,
    val hasBar: Boolean = false,
    val contentPadding: PaddingValues = PaddingValues(0.dp),
)
