/*
 * Shows the liked record boxes as loading, error, empty or a paged grid. It collects three state
 * flows from MineLikedRecordBoxViewModel and picks the branch from the UI state and the list.
 * Every branch wraps its scrolling list in the same pair of nested scroll connections. One is the
 * Compose-to-View interop connection. The other, on a downward drag at the list's top, walks up
 * the View tree so ancestors may intercept touches again. The grid page also drives paging,
 * scroll-to-top, exposure tracking and clicks through the model.
 */
package com.solnodex.symphony.mine.mine.liked

import android.view.View
import android.view.ViewParent
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.solnodex.common.base.compose.ExposureOnceBox
import com.solnodex.common.base.isWideWindow
import com.solnodex.common.ui.button.DynaButton
import com.solnodex.common.ui.button.DynaButtonVariant
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.knowledge.records.cratedigging.details.RecordBoxDetailsActivity
import com.solnodex.symphony.knowledge.records.cratedigging.details.RecordBoxItem
import com.solnodex.symphony.mine.mine.liked.viewmodel.MineLikedRecordBoxViewModel
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.widget.LazyVerticalGridWithLoadMore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

@Composable
fun MineLikedRecordBoxScreen(model: MineLikedRecordBoxViewModel) {
    // Each collected value recomposes this screen when its flow emits, so the branch below always
    // follows the latest state.
    val uiStateValue: MineLikedRecordBoxViewModel.UiState by model.uiState.collectAsState()
    val recordBoxCardsValue: List<RecordBoxEntity> by model.recordBoxCards.collectAsState()
    val hasNextCardPageValue: Boolean by model.hasNextCardPage.collectAsState()
    val scope = rememberCoroutineScope()
    // The 78dp bottom padding is applied only when the model reports it is on the mine tab;
    // elsewhere the content reaches the bottom edge.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = if (model.isMineTab) 78.dp else 0.dp)
            .background(DynaColors.surfaceBg1),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A Success state alone does not mean there is content: with an empty list it still falls
        // through to the empty page.
        when (val state = uiStateValue) {
            is MineLikedRecordBoxViewModel.UiState.Loading -> PageLoading()

            is MineLikedRecordBoxViewModel.UiState.Error -> PageError(
                state = state,
                scope = scope,
                model = model
            )

            is MineLikedRecordBoxViewModel.UiState.Success -> {
                if (recordBoxCardsValue.isEmpty()) {
                    PageEmpty(model = model)
                } else {
                    RecordBoxPage(
                        list = recordBoxCardsValue,
                        hasNextPage = hasNextCardPageValue,
                        model = model
                    )
                }
            }
        }
    }
}

@Composable
fun PageEmpty(
    modifier: Modifier = Modifier,
    model: MineLikedRecordBoxViewModel
) {
    val context = LocalContext.current
    val listState = rememberLazyListState()
    val view = LocalView.current
    val interopConnection = rememberNestedScrollInteropConnection(view)
    // The lambda reads the list state when it is called, not when it is created, so it reports the
    // current position. Keying remember on listState keeps the same lambda object across
    // recompositions.
    val canScrollUp = remember(listState) {
        { listState.firstVisibleItemIndex > 0 || listState.firstVisibleItemScrollOffset > 0 }
    }
    val parentRefreshConnection = rememberParentRefreshNestedScrollConnection(view, canScrollUp)
    // Both connections see the list's scroll deltas. The refresh one only triggers a side effect
    // and consumes nothing, so the interop connection still gets the full delta.
    val modifier = modifier
        .fillMaxSize()
        .padding(top = 28.dp)
        .nestedScroll(parentRefreshConnection)
        .nestedScroll(interopConnection)
    // The content sits in a single lazy item so the empty page still scrolls and can pass drags to
    // its parents.
    LazyColumn(
        modifier = modifier,
        state = listState,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        item {
            Image(
                painterResource(R.drawable.ic_dyna_box_gray_empty),
                null,
                Modifier.size(80.dp)
            )
            Text(
                stringResource(R.string.liked_record_box_empty),
                Modifier.padding(top = 4.dp, bottom = 20.dp),
                DynaColors.tertiary,
                style = DynaTextStyles.bodyMedium.composeStyle
            )
            // Only the owner sees the button that leads to record box details; other viewers get
            // the image and text alone.
            if (model.isOwner) {
                DynaButton(
                    stringResource(R.string.go_taodie), {
                        RecordBoxDetailsActivity.start(context, null, "recommend")
                    }, Modifier.width(140.dp),
                    variant = DynaButtonVariant.FilledGray
                )
            }
        }
    }
}

@Composable
fun PageError(
    modifier: Modifier = Modifier,
    state: MineLikedRecordBoxViewModel.UiState,
    scope: CoroutineScope,
    model: MineLikedRecordBoxViewModel
) {
    val listState = rememberLazyListState()
    val view = LocalView.current
    val interopConnection = rememberNestedScrollInteropConnection(view)
    val canScrollUp = remember(listState) {
        { listState.firstVisibleItemIndex > 0 || listState.firstVisibleItemScrollOffset > 0 }
    }
    val parentRefreshConnection = rememberParentRefreshNestedScrollConnection(view, canScrollUp)
    val modifier = modifier
        .fillMaxSize()
        .padding(top = 28.dp)
        .nestedScroll(parentRefreshConnection)
        .nestedScroll(interopConnection)
    LazyColumn(
        modifier = modifier,
        state = listState,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        item {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Image(
                    painterResource(com.solnodex.symphony.common.R.drawable.ic_image_earphones_error),
                    "",
                    Modifier.size(80.dp)
                )
                // The safe cast yields an empty string when the state is not Error or its message
                // is null, so the Text never gets null.
                Text(
                    (state as? MineLikedRecordBoxViewModel.UiState.Error)?.message.orEmpty(),
                    Modifier.padding(top = 4.dp, bottom = 20.dp),
                    DynaColors.tertiary,
                    style = DynaTextStyles.bodyMedium.composeStyle
                )
                DynaButton(
                    stringResource(R.string.error_retry), {
                        // The refresh runs in the screen's coroutine scope, so it is cancelled if
                        // the screen leaves composition before it finishes.
                        scope.launch { model.refresh(true) }
                    }, Modifier.width(140.dp),
                    variant = DynaButtonVariant.FilledGray
                )
            }
        }
    }
}

@Composable
fun PageLoading(modifier: Modifier = Modifier) {
    val listState = rememberLazyListState()
    val view = LocalView.current
    val interopConnection = rememberNestedScrollInteropConnection(view)
    val canScrollUp = remember(listState) {
        { listState.firstVisibleItemIndex > 0 || listState.firstVisibleItemScrollOffset > 0 }
    }
    val parentRefreshConnection = rememberParentRefreshNestedScrollConnection(view, canScrollUp)
    val listModifier = modifier
        .fillMaxSize()
        .nestedScroll(parentRefreshConnection)
        .nestedScroll(interopConnection)
    LazyColumn(
        modifier = listModifier,
        state = listState,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        item {
            // The 70dp top and 80dp bottom padding place the non-fullscreen loading indicator
            // inside the scrollable item rather than centred on the whole screen.
            Box(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(top = 70.dp, bottom = 80.dp),
                contentAlignment = Alignment.Center
            ) {
                PageStateContent(
                    PageState.Loading(
                        PageStateStyle(fullScreen = false)
                    )
                )
            }
        }
    }
}


@Composable
fun RecordBoxPage(
    modifier: Modifier = Modifier,
    list: List<RecordBoxEntity>,
    hasNextPage: Boolean,
    model: MineLikedRecordBoxViewModel,
) {
    val listState = rememberLazyGridState()
    val isWideWindow = isWideWindow()
    // Wide windows get three grid columns and others two, so the same list reflows when the window
    // class changes.
    val column = if (isWideWindow) 3 else 2

    val view = LocalView.current
    val interopConnection = rememberNestedScrollInteropConnection(view)
    val canScrollUp = remember(listState) {
        { listState.firstVisibleItemIndex > 0 || listState.firstVisibleItemScrollOffset > 0 }
    }
    val parentRefreshConnection = rememberParentRefreshNestedScrollConnection(view, canScrollUp)
    // Keyed on Unit, the collector starts once per entry into composition. collectLatest cancels
    // an unfinished scroll animation when a new scroll-to-top signal arrives.
    LaunchedEffect(Unit) {
        model.scrollToTop.collectLatest {
            listState.animateScrollToItem(0)
        }
    }
    val modifier = modifier
        .fillMaxSize()
        .nestedScroll(parentRefreshConnection)
        .nestedScroll(interopConnection)
    // With hasMore = hasNextPage || !isMineTab, on the mine tab with no next page the value is
    // false. Off the mine tab it is always true, whatever the page flag. The list size is passed
    // as the widget's key, so a change in item count changes that key.
    LazyVerticalGridWithLoadMore(
        columns = GridCells.Fixed(column),
        modifier = modifier,
        state = listState,
        contentPadding = PaddingValues(horizontal = 20.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        // The "no more" footer belongs to the mine tab only.
        hasMore = hasNextPage || !model.isMineTab,
        key = list.size,
        content = {
            items(
                count = list.size,
                key = {
                    "__entityId_${list.getOrNull(it)?.entityId}"
                }
            ) { index ->
                val item = list[index]
                // The model decides from the index whether this item is near enough to the end to
                // page. The check runs while the item composes, so it can repeat for the same
                // index on recomposition.
                if (model.shouldLoadMore(index)) {
                    model.loadMore()
                }
                // The exposure callback sends both the entity and its grid index to the model's
                // tracking.
                ExposureOnceBox(
                    onExposed = {
                        model.trackRecordBoxItemContentExposure(item, index)
                    }
                ) {
                    // A click routes with the item's action first and then records the click
                    // through the model.
                    RecordBoxItem(
                        entity = item,
                        itemClick = {
                            handleRouter(item.action)
                            model.trackRecordBoxItemClick(item)
                        }
                    )
                }
            }
        }
    )
}

// When the user drags down while the list is already at its top, let the
// ancestor views (e.g. a pull-to-refresh container) intercept the touch again.
@Composable
private fun rememberParentRefreshNestedScrollConnection(
    view: View,
    canScrollUp: () -> Boolean
): NestedScrollConnection {
    // rememberUpdatedState lets the connection, which is remembered only per view, always call the
    // newest canScrollUp lambda instead of the one captured first.
    val currentCanScrollUp = rememberUpdatedState(canScrollUp)
    // A new connection object is built only when the host view changes, so nested scroll does not
    // get a fresh connection on every recomposition.
    return remember(view) {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // All three must hold: a user drag, not a fling; a positive y, meaning the finger
                // moves down; and a list already at its top. For example, a 12px downward drag
                // with first index 0 and offset 0 releases the ancestors, but the same drag at
                // index 3 does nothing.
                if (source == NestedScrollSource.UserInput &&
                    available.y > 0f &&
                    !currentCanScrollUp.value()
                ) {
                    view.allowAncestorsToInterceptTouch()
                }
                // Returning zero leaves the whole delta for the list and the other connections;
                // this connection only has a side effect.
                return Offset.Zero
            }
        }
    }
}

/**
 * Undoes any earlier requestDisallowInterceptTouchEvent(true) along the whole ancestor chain, so
 * any ancestor may take the current gesture again.
 */
private fun View.allowAncestorsToInterceptTouch() {
    var parent: ViewParent? = this.parent
    while (parent != null) {
        parent.requestDisallowInterceptTouchEvent(false)
        // The walk goes up through View parents and stops at the first parent that is not a View,
        // or at null; that last parent has already been told to allow interception.
        parent = (parent as? View)?.parent
    }
}
