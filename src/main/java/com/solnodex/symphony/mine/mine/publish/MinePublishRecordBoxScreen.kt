/*
 * Shows a user's published record boxes, switching between a loading view, an error view with
 * retry, an empty view and a paged grid according to the view model's state flows. Every state
 * builds its own lazy list or grid and chains a custom pre-scroll connection ahead of a view
 * interop connection, so that a downward drag at the top of the content tells the ancestor Android
 * views they may intercept touches again. The grid asks the model for further pages as items
 * compose, reports item exposures and clicks, and scrolls back to the first item whenever the
 * model emits on scrollToTop. Owners also get a publish entry in the empty state and a full-width
 * publish bar above the grid.
 */
package com.solnodex.symphony.mine.mine.publish

import android.content.Context
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.solnodex.common.base.compose.ExposureOnceBox
import com.solnodex.common.base.isWideWindow
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.common.ui.widget.PlaceholderIcon
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.pressEffectItem
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.compose.utils.extensions.figmaShadow
import com.solnodex.symphony.knowledge.records.cratedigging.details.MySubTabType
import com.solnodex.symphony.knowledge.records.cratedigging.details.RecordBoxItem
import com.solnodex.symphony.knowledge.records.cratedigging.publish.RecordBoxPublishActivity
import com.solnodex.symphony.mine.mine.publish.viewmodel.MinePublishRecordBoxViewModel
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.widget.LazyVerticalGridWithLoadMore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Collects three flows separately: uiState picks the branch, while the card list and next-page
 * flag are only read in the Success branch. The coroutine scope is created here and handed down,
 * so a retry started from the error view is tied to this screen's composition.
 */
@Composable
fun MinePublishRecordBoxScreen(model: MinePublishRecordBoxViewModel) {
    val uiState by model.uiState.collectAsState()
    val recordBoxCards by model.recordBoxCards.collectAsState()
    val hasNextCardPage by model.hasNextCardPage.collectAsState()
    val scope = rememberCoroutineScope()

    // The 78dp bottom padding applies only when the model reports isMineTab; otherwise the column
    // fills the whole height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = if (model.isMineTab) 78.dp else 0.dp)
            .background(DynaColors.surfaceBg1)
    ) {
        // Binding the delegated value to a local gives every branch the same snapshot of the state
        // for this composition.
        when (val state = uiState) {
            is MinePublishRecordBoxViewModel.UiState.Loading -> {
                PageLoading()
            }

            is MinePublishRecordBoxViewModel.UiState.Error -> {
                PageError(state = state, scope = scope, model = model)
            }

            is MinePublishRecordBoxViewModel.UiState.Success -> {
                // Success alone does not mean there is content: an empty card list still shows the
                // empty page instead of the grid.
                if (recordBoxCards.isEmpty()) {
                    PageEmpty(model = model)
                } else {
                    RecordBoxPage(list = recordBoxCards, hasNextPage = hasNextCardPage, model = model)
                }
            }
        }
    }
}

/**
 * Wraps the empty state in a one-item LazyColumn so it takes part in nested scrolling in the same
 * way as the grid. The message depends on isOwner, and only owners get a publish action; other
 * viewers get a null action.
 */
@Composable
fun PageEmpty(
    modifier: Modifier = Modifier,
    model: MinePublishRecordBoxViewModel
) {
    val context = LocalContext.current
    val listState = rememberLazyListState()
    val view = LocalView.current
    val nestedScrollInteropConnection = rememberNestedScrollInteropConnection(view)
    // The lambda reports whether the list is scrolled away from its very top, either by item index
    // or by pixel offset within the first item. With a single item this usually stays false, so a
    // downward drag normally releases the ancestors.
    val parentRefreshNestedScrollConnection =
        rememberParentRefreshNestedScrollConnection(view) {
            listState.firstVisibleItemIndex > 0 || listState.firstVisibleItemScrollOffset > 0
        }

    // The parent-refresh connection is listed before the interop connection, so it sits outside it
    // in the nested scroll chain. Because it consumes nothing, the interop connection still
    // receives the full scroll delta.
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .nestedScroll(parentRefreshNestedScrollConnection)
            .nestedScroll(nestedScrollInteropConnection),
        state = listState,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item {
            PageStateContent(
                PageState.Empty(
                    stringResource(
                        id = if (model.isOwner) R.string.publish_record_box_empty else R.string.publish_record_box_empty_other
                    ),
                    if (model.isOwner) {
                        // Starts the publish screen first and then records the tap, the same pair
                        // of calls the owner's top bar makes.
                        PageAction(stringResource(R.string.go_publish)) {
                            RecordBoxPublishActivity.start(context)
                            model.trackRecordBoxPublishBtnClick()
                        }
                    } else null,
                    PageStateStyle(
                        icon = PlaceholderIcon.BOX,
                        fullScreen = false,
                        centerInScreen = false,
                        bottomOffsetDp = 80
                    )
                ),
                modifier
                    .fillMaxWidth()
                    .padding(top = 28.dp)
            )
        }
    }
}

/**
 * Shows the error message inside a one-item LazyColumn with the same scroll wiring as the other
 * states. Retry calls model.refresh(true) in a coroutine launched on the scope passed in from
 * MinePublishRecordBoxScreen.
 */
@Composable
fun PageError(
    modifier: Modifier = Modifier,
    state: MinePublishRecordBoxViewModel.UiState,
    scope: CoroutineScope,
    model: MinePublishRecordBoxViewModel
) {
    val listState = rememberLazyListState()
    val view = LocalView.current
    val nestedScrollInteropConnection = rememberNestedScrollInteropConnection(view)
    val parentRefreshNestedScrollConnection =
        rememberParentRefreshNestedScrollConnection(view) {
            listState.firstVisibleItemIndex > 0 || listState.firstVisibleItemScrollOffset > 0
        }
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .nestedScroll(parentRefreshNestedScrollConnection)
            .nestedScroll(nestedScrollInteropConnection),
        state = listState,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item{
            PageErrorWidget(state) {
                // refresh is called from a coroutine, so the retry callback itself returns at
                // once.
                scope.launch {
                    model.refresh(true)
                }
            }
        }
    }
}

/**
 * Loading state in a one-item LazyColumn, with 70dp above and 80dp below the indicator so the
 * scroll wiring still works while content loads.
 */
@Composable
fun PageLoading(
    modifier: Modifier = Modifier,
) {
    val listState = rememberLazyListState()
    val view = LocalView.current
    val nestedScrollInteropConnection = rememberNestedScrollInteropConnection(view)
    val parentRefreshNestedScrollConnection =
        rememberParentRefreshNestedScrollConnection(view) {
            listState.firstVisibleItemIndex > 0 || listState.firstVisibleItemScrollOffset > 0
        }

    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .nestedScroll(parentRefreshNestedScrollConnection)
            .nestedScroll(nestedScrollInteropConnection),
        state = listState,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item {
            Box(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(top = 70.dp, bottom = 80.dp),
                contentAlignment = Alignment.Center
            ) {
                PageStateContent(
                    PageState.Loading(
                        PageStateStyle(
                            fullScreen = false,
                            centerInScreen = false
                        )
                    )
                )
            }
        }
    }
}

/**
 * Paged grid of published record boxes: three columns when isWideWindow() is true, two otherwise.
 * The list and hasNextPage come from the model's flows, and the owner-only header spans a full row
 * above the items.
 */
@Composable
fun RecordBoxPage(
    modifier: Modifier = Modifier,
    list: List<RecordBoxEntity>,
    hasNextPage: Boolean,
    model: MinePublishRecordBoxViewModel
) {
    val isWideWindow = isWideWindow()
    val gridState = rememberLazyGridState()
    val view = LocalView.current
    val nestedScrollInteropConnection = rememberNestedScrollInteropConnection(view)
    val parentRefreshNestedScrollConnection =
        rememberParentRefreshNestedScrollConnection(view) {
            gridState.firstVisibleItemIndex > 0 || gridState.firstVisibleItemScrollOffset > 0
        }
    // Keyed on Unit, this starts collecting once when the grid enters composition. collectLatest
    // cancels an unfinished scroll animation if another emission arrives, so only the newest
    // request runs to the end.
    LaunchedEffect(Unit) {
        model.scrollToTop.collectLatest {
            gridState.animateScrollToItem(0)
        }
    }

    // This shadow modifier is built but not applied to any layout.
    modifier
        .padding(bottom = 10.dp)
        .figmaShadow(
            color = DynaColor.black.copy(alpha = 0.05f),
            offsetY = 2.dp,
            blurRadius = 6.dp
        )

    // list.size is passed as the key, so its value changes every time a page is appended to the
    // list.
    LazyVerticalGridWithLoadMore(
        columns = GridCells.Fixed(if (isWideWindow) 3 else 2),
        modifier = modifier
            .fillMaxSize()
            .nestedScroll(parentRefreshNestedScrollConnection)
            .nestedScroll(nestedScrollInteropConnection),
        state = gridState,
        contentPadding = PaddingValues(
            start = 20.dp,
            top = 14.dp,
            end = 20.dp,
        ),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        // The "no more" footer belongs to the mine tab only.
        hasMore = hasNextPage || !model.isMineTab,
        key = list.size,
        content = {
            if (model.isOwner) {
                // maxLineSpan makes the header take every cell of its row, two or three depending
                // on the column count. The item indices below still count from 0 over the list,
                // because they come from items(count) and not from grid positions.
                item(
                    span = {
                        GridItemSpan(maxLineSpan)
                    }
                ) {
                    TopEditBar(model = model)
                }
            }
            items(
                count = list.size,
                key = { index ->
                    "__entityId_" + (list.getOrNull(index)?.entityId)
                }
            ) { index ->
                val item = list[index]
                // This runs while the item is being composed, so it can run again whenever that
                // item recomposes. Whether a request actually starts is left to shouldLoadMore and
                // loadMore in the model. Item keys are built from entityId, and lazy grids need
                // those keys to be unique.
                if (model.shouldLoadMore(index)) {
                    model.loadMore()
                }
                // The index passed to tracking is the position in the list, which does not count
                // the owner's header.
                ExposureOnceBox(
                    onExposed = {
                        model.trackRecordBoxItemContentExposure(item, index)
                    }
                ) {
                    // A tap routes through the entity's own action via handleRouter, then records
                    // the click with the same entity.
                    RecordBoxItem(
                        entity = item,
                        type = MySubTabType.PUBLISHED,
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

/**
 * A 66dp tall bar with an image, two single-line texts and a publish label. The debounced click
 * sits on the whole Box, so tapping anywhere in the bar, the label included, starts the publish
 * screen and records the tap. The label has no click handler of its own.
 */
@Composable
fun TopEditBar(
    modifier: Modifier = Modifier,
    model: MinePublishRecordBoxViewModel
) {
    val context = LocalContext.current
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = DynaColors.containerDim,
                shape = RoundedCornerShape(8.dp)
            )
            .onClickWithDebounce {
                RecordBoxPublishActivity.start(context)
                model.trackRecordBoxPublishBtnClick()
            }
            .pressEffectItem()
        ,
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .height(66.dp)
                .padding(start = 12.dp, end = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.drawable.mine_publish_record_top_edit),
                contentDescription = null,
                modifier = Modifier
                    .width(54.dp)
                    .height(42.dp)
            )
            Column(
                modifier = Modifier.padding(start = 12.dp)
            ) {
                Text(
                    text = stringResource(R.string.publish_record_top_edit1),
                    color = DynaColors.primary,
                    style = DynaTextStyles.titleSmall.composeStyle,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Text(
                    text = stringResource(R.string.publish_record_top_edit2),
                    modifier = Modifier.padding(top = 2.dp),
                    color = DynaColors.tertiary,
                    style = DynaTextStyles.bodySmall.composeStyle,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // The weighted spacer takes up the free width and pushes the publish label to the end
            // of the row, while the texts on the left shrink with ellipsis when space runs out.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = stringResource(R.string.go_publish),
                modifier = Modifier
                    .padding(start = 12.dp)
                    .background(
                        color = DynaColor.transparent,
                        shape = RoundedCornerShape(2.dp)
                    )
                    .border(
                        width = 1.dp,
                        color = DynaColors.brand1,
                        shape = RoundedCornerShape(2.dp)
                    )
                    .padding(horizontal = 12.dp, vertical = 4.dp),
                color = DynaColors.brand1,
                style = DynaTextStyles.buttonSmall.composeStyle
            )
        }
    }
}

/**
 * Safe-casts the state, so any state other than Error, or an Error with a null message, falls back
 * to the data_error string.
 */
@Composable
private fun PageErrorWidget(
    state: MinePublishRecordBoxViewModel.UiState,
    onRetry: () -> Unit
) {
    val error = (state as? MinePublishRecordBoxViewModel.UiState.Error)
    val message = error?.message ?: stringResource(R.string.data_error)
    PageStateContent(
        PageState.Error(
            message,
            PageAction.retry(onRetry),
            PageStateStyle(
                fullScreen = false,
                centerInScreen = false,
                bottomOffsetDp = 80
            )
        ),
        Modifier
            .fillMaxWidth()
            .padding(top = 28.dp)
    )
}

/**
 * Walks up the parent chain, calling requestDisallowInterceptTouchEvent(false) on each ViewParent
 * so that an earlier disallow request is cancelled at every level. The walk ends at the first
 * parent that is not a View, because the safe cast then yields null.
 */
private fun allowAncestorsToInterceptTouch(view: View) {
    var parent = view.parent
    while (parent != null) {
        parent.requestDisallowInterceptTouchEvent(false)
        parent = (parent as? View)?.parent
    }
}

/**
 * Builds a connection that only watches pre-scroll and never consumes anything.
 * rememberUpdatedState lets the object, which is remembered only per view, always call the latest
 * canScrollUp lambda instead of the one from the first composition.
 */
@Composable
private fun rememberParentRefreshNestedScrollConnection(
    view: View,
    currentCanScrollUp: () -> Boolean
): NestedScrollConnection {
    val currentCanScrollUpState = rememberUpdatedState(currentCanScrollUp)
    return remember(view) {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // All three conditions must hold: the delta comes from a drag rather than a fling,
                // y is positive (the finger moves down toward the top of the content), and the
                // content cannot scroll further up. Example: at item 0 with offset 0, a 12px
                // downward drag gives available.y = 12, so the ancestors are released; at offset
                // 30 the lambda returns true and nothing happens.
                if (
                    source == NestedScrollSource.UserInput &&
                    available.y > 0f &&
                    !currentCanScrollUpState.value.invoke()
                ) {
                    allowAncestorsToInterceptTouch(view)
                }
                // Returning zero leaves the whole delta to the inner connections and to the list
                // itself.
                return Offset.Zero
            }
        }
    }
}
