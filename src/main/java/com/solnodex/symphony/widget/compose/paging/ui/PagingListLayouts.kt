/*
 * Renders paged data as a fixed-column grid, a staggered grid or a vertical list, each inside a
 * SmartRefreshOverscrollContainer with the platform overscroll effect turned off. Each of the
 * three composables follows the same path: it uses the caller's scroll state or remembers its own,
 * reacts to scroll-to-top requests, tracks what isContentFullScreen reports for that state, and
 * then emits one slot per paged item followed by a footer slot. For every item, an entry in map
 * looked up by the item's hash code replaces the paged item before it reaches content. The footer
 * reads only the append load state and shows its text solely when paging has ended and the flag
 * reports true.
 */
package com.solnodex.symphony.widget.compose.paging.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemKey
import com.solnodex.common.ui.R
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.symphony.widget.isContentFullScreen
import com.solnodex.symphony.widget.SmartRefreshOverscrollContainer
import com.solnodex.symphony.widget.compose.paging.config.ComposePagingConfig
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Lays paged items out in a grid with columns cells per row; the footer spans maxLineSpan, so it
 * fills a whole row whatever the column count. Passing state lets a parent read or drive the
 * scroll position; otherwise a state remembered here is used.
 */
@Composable
fun <T : Any> GridContent(
  items: LazyPagingItems<T>,
  map: Map<Int, T>,
  config: ComposePagingConfig,
  columns: Int,
  content: @Composable (Int, T) -> Unit,
  key: ((T) -> Any)?,
  modifier: Modifier = Modifier,
  state: LazyGridState? = null,
  scrollToTopRequest: Int = 0
) {
  val gridState = state ?: rememberLazyGridState()
  var isContentFullScreen by remember { mutableStateOf(false) }

  // Keyed on the counter, so the effect restarts each time its value changes; a value of 0, the
  // default, does nothing, so callers bump the value, e.g. from 1 to 2, to jump back to item 0
  // again.
  LaunchedEffect(scrollToTopRequest) {
    if (scrollToTopRequest > 0) {
      gridState.scrollToItem(0)
    }
  }

  // Restarting on itemCount relaunches the collector as pages arrive; snapshotFlow re-runs the
  // check whenever snapshot state it reads changes, and distinctUntilChanged lets only flips
  // through to the flag.
  LaunchedEffect(items.itemCount) {
    snapshotFlow { gridState.isContentFullScreen() }
      .distinctUntilChanged()
      .collect {
        isContentFullScreen = it
      }
  }

  SmartRefreshOverscrollContainer(
    modifier = modifier.fillMaxSize()
  ) {
    LazyVerticalGrid(
      columns = GridCells.Fixed(columns),
      modifier = Modifier
        .fillMaxSize()
        .then(it),
      state = gridState,
      contentPadding = config.contentPadding,
      verticalArrangement = Arrangement.spacedBy(config.itemSpacing),
      horizontalArrangement = Arrangement.spacedBy(config.itemSpacing),
      overscrollEffect = null
    ) {
      // Reading items[index] also tells the paging library which position is on screen, which is
      // what drives loading further pages; a null result, a placeholder, renders nothing for that
      // slot.
      items(
        count = items.itemCount,
        key = items.itemKey(key)
      ) { index ->
        items[index]?.let { item ->
          // An updated copy of the item, keyed by the item's hash code, takes precedence
          val contentItem = map[item.hashCode()] ?: item
          // The index passed on is the position in the paged list, not anything derived from map.
          content(index, contentItem)
        }
      }
      // The footer is a fixed-key extra item after the last paged item, so it exists even when
      // there are zero items, though its content may be empty.
      item(
        key = "grid_footer",
        span = { GridItemSpan(maxLineSpan) }
      ) {
        PagingFooter(
          state = items.loadState.append,
          config = config,
          isContentFullScreen = isContentFullScreen,
          onRetry = items::retry
        )
      }
    }
  }
}

/**
 * Same flow as GridContent on a staggered grid; vertical spacing goes in directly as
 * verticalItemSpacing, and the footer spans the full line through StaggeredGridItemSpan.FullLine.
 */
@Composable
fun <T : Any> StaggeredGridContent(
  items: LazyPagingItems<T>,
  map: Map<Int, T>,
  config: ComposePagingConfig,
  columns: Int,
  content: @Composable (Int, T) -> Unit,
  key: ((T) -> Any)?,
  modifier: Modifier = Modifier,
  state: LazyStaggeredGridState? = null,
  scrollToTopRequest: Int = 0
) {
  val gridState = state ?: rememberLazyStaggeredGridState()
  var isContentFullScreen by remember { mutableStateOf(false) }

  LaunchedEffect(scrollToTopRequest) {
    if (scrollToTopRequest > 0) {
      gridState.scrollToItem(0)
    }
  }

  LaunchedEffect(items.itemCount) {
    snapshotFlow { gridState.isContentFullScreen() }
      .distinctUntilChanged()
      .collect {
        isContentFullScreen = it
      }
  }

  SmartRefreshOverscrollContainer(
    modifier = modifier.fillMaxSize()
  ) {
    LazyVerticalStaggeredGrid(
      columns = StaggeredGridCells.Fixed(columns),
      modifier = Modifier
        .fillMaxSize()
        .then(it),
      state = gridState,
      contentPadding = config.contentPadding,
      verticalItemSpacing = config.itemSpacing,
      horizontalArrangement = Arrangement.spacedBy(config.itemSpacing),
      overscrollEffect = null
    ) {
      items(
        count = items.itemCount,
        key = items.itemKey(key)
      ) { index ->
        items[index]?.let { item ->
          // An updated copy of the item, keyed by the item's hash code, takes precedence
          val contentItem = map[item.hashCode()] ?: item
          content(index, contentItem)
        }
      }
      item(
        key = "staggered_grid_footer",
        span = StaggeredGridItemSpan.FullLine
      ) {
        PagingFooter(
          state = items.loadState.append,
          config = config,
          isContentFullScreen = isContentFullScreen,
          onRetry = items::retry
        )
      }
    }
  }
}

/**
 * Same flow as the grid layouts on a single LazyColumn, where the footer needs no span because
 * every item already takes the full width.
 */
@Composable
fun <T : Any> VerticalListContent(
  items: LazyPagingItems<T>,
  map: Map<Int, T>,
  config: ComposePagingConfig,
  content: @Composable (Int, T) -> Unit,
  key: ((T) -> Any)?,
  modifier: Modifier = Modifier,
  state: LazyListState? = null,
  scrollToTopRequest: Int = 0
) {
  val listState = state ?: rememberLazyListState()
  var isContentFullScreen by remember { mutableStateOf(false) }

  LaunchedEffect(scrollToTopRequest) {
    if (scrollToTopRequest > 0) {
      listState.scrollToItem(0)
    }
  }

  LaunchedEffect(items.itemCount) {
    snapshotFlow { listState.isContentFullScreen() }
      .distinctUntilChanged()
      .collect {
        isContentFullScreen = it
      }
  }

  // Of the three layouts, only this one forwards enableTopOverscroll from the config; the grids
  // use the container's default.
  SmartRefreshOverscrollContainer(
    modifier = modifier.fillMaxSize(),
    enableTopOverscroll = config.enableTopOverscroll
  ) {
    LazyColumn(
      modifier = Modifier
        .fillMaxSize()
        .then(it),
      state = listState,
      contentPadding = config.contentPadding,
      verticalArrangement = Arrangement.spacedBy(config.itemSpacing),
      overscrollEffect = null
    ) {
      items(
        count = items.itemCount,
        key = items.itemKey(key)
      ) { index ->
        items[index]?.let { item ->
          // An updated copy of the item, keyed by the item's hash code, takes precedence
          val contentItem = map[item.hashCode()] ?: item
          content(index, contentItem)
        }
      }
      item(key = "list_footer") {
        PagingFooter(
          state = items.loadState.append,
          config = config,
          isContentFullScreen = isContentFullScreen,
          onRetry = items::retry
        )
      }
    }
  }
}

/**
 * Shows a centred end-of-data line under the list; all other load states leave the footer slot
 * empty.
 */
@Composable
private fun PagingFooter(
  state: LoadState,
  config: ComposePagingConfig,
  isContentFullScreen: Boolean,
  onRetry: () -> Unit
) {
  when (state) {
    // Nothing is shown while loading or after an error
    is LoadState.Loading -> {}
    is LoadState.Error -> {}
    is LoadState.NotLoading -> {
      // Both conditions must hold: for example, three items that end pagination but do not fill
      // the screen show no notice, so short lists get no trailing text.
      if (state.endOfPaginationReached && isContentFullScreen) {
        Box(
          modifier = Modifier
            .fillMaxWidth()
            .padding(
              top = if (config.smallMargin) 20.dp else 28.dp,
              bottom = if (config.hasBar) 20.dp else 40.dp
            )
            .height(40.dp),
          contentAlignment = Alignment.Center
        ) {
          Text(
            text = stringResource(R.string.common_ui_no_more_data),
            color = DynaColors.quaternary,
            style = DynaTextStyles.bodySmall.composeStyle
          )
        }
      }
    }
  }
}
