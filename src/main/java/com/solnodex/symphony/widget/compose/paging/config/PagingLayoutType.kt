/*
 * Names the lazy layout a paged config uses. Each variant can carry its own scroll state or null.
 */
package com.solnodex.symphony.widget.compose.paging.config

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState

sealed class PagingLayoutType {
    data class VerticalList(
        val lazyListState: LazyListState? = null
    ) : PagingLayoutType()

    /**
     * Both grid variants default to 2 columns and store the count unchecked.
     */
    data class Grid(
        val lazyGridState: LazyGridState? = null,
        val gridColumns: Int = 2,
    ) : PagingLayoutType()

    data class StaggeredGrid(
        val lazyStaggeredGridState: LazyStaggeredGridState? = null,
        val gridColumns: Int = 2,
    ) : PagingLayoutType()
}
