/*
 * Renders the goods list for one record: a Scaffold with a gray backdrop, a title bar, and a body
 * chosen by the view model's GoodsListUIState. On Success, a pull-to-refresh LazyColumn shows a
 * RecordsInfoCard header for the release, then one GoodsInfoCard per item, then an end-of-list row
 * once hasMore is false. A snapshotFlow over the shared LazyListState drives paging through
 * shouldLoadMore, and the same state decides the title bar color. Refresh, load-more, retry and
 * exposure tracking are all handed to RecordsGoodsListViewModel, and taps go to the caller's
 * function with the tapped GoodsInfo.
 */
package com.solnodex.symphony.knowledge.records.goods

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solnodex.common.base.compose.ExposureOnceBox
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.titlebar.DynaTitleBar
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.pressEffectItem
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.goods.GoodsInfo
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.compose.utils.DynaAsyncImage
import com.solnodex.symphony.compose.utils.DynaAsyncImageHolderType
import com.solnodex.symphony.record.noMoreDataItem
import com.solnodex.symphony.widget.SmartRefreshOverscrollContainer
import com.solnodex.symphony.widget.compose.ComposeCDRefreshHeader
import com.solnodex.symphony.widget.refresh.SwipeRefreshLayout
import com.solnodex.symphony.widget.refresh.SwipeRefreshState
import com.solnodex.symphony.widget.refresh.SwipeRefreshStyle
import java.util.Locale
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Pull-to-refresh header drawn on the same EBEBEB gray as the page backdrop and RecordsInfoCard.
 */
@Composable
private fun refreshHeader(state: SwipeRefreshState) {
    ComposeCDRefreshHeader(state, modifier = Modifier.background(DynaColor.colorEBEBEB))
}

/**
 * Footer row 46dp tall whose bottom 12dp is padding, so the no_more_data text is centered in the
 * remaining 34dp.
 */
@Composable
private fun LazyItemScope.noMoreDataFooter() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .padding(bottom = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.string.no_more_data),
            fontSize = 12.sp,
            color = DynaColor.designColorA9,
            lineHeight = 18.sp,
        )
    }
}

/**
 * Fixed 112dp row for one product: cover with decor, a text column that takes the leftover width,
 * and a trailing arrow. Info may be null, and then every text falls back to an empty string or
 * 0.00.
 */
@Composable
fun GoodsInfoCard(
    info: GoodsInfo?,
    function: ((GoodsInfo?) -> Unit),
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .height(112.dp)
            .background(DynaColor.colorF7F7F7)
            .onClickWithDebounce {
                // The whole row is the click target, and the caller gets the same possibly-null
                // info that was rendered.
                function.invoke(info)
            }
            .pressEffectItem(true)
            .padding(
                start = 20.dp,
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // 74dp box holding two 60dp squares: the cover sits at the start and the decor at the end,
        // so the decor shows as a 14dp strip to the right of the cover (74 − 60 = 14).
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(74.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Image(
                painter = painterResource(R.drawable.ic_note_details_record_decor),
                contentDescription = null,
                modifier = Modifier
                    .size(60.dp)
                    .align(Alignment.CenterEnd)
            )
            // Drawn after the decor image, so it paints on top of it; cropped to fill the 60dp
            // square with 2dp rounded corners.
            DynaAsyncImage(
                data = info?.coverUrl,
                holderType = DynaAsyncImageHolderType.Small,
                modifier = Modifier
                    .size(60.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .align(Alignment.CenterStart),
                contentScale = ContentScale.Crop,
            )
        }
        // weight(1F) gives the text column whatever width is left after the 20dp row padding, the
        // 74dp cover box and the 22dp arrow with its 10dp + 20dp padding.
        Column(
            modifier = modifier
                .weight(1F)
                .padding(start = 10.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // The title may wrap to two lines before ellipsizing, while the shop line and price
            // line are capped at one.
            Text(
                text = info?.title ?: "",
                color = DynaColor.designColorA1,
                fontSize = 16.sp,
                fontWeight = FontWeight.W500,
                lineHeight = 22.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            Text(
                text = buildString {
                    append(info?.shopTitle ?: "")
                    append("  ")
                    append(info?.cpsPlatform ?: "")
                },
                color = DynaColor.designColorA8,
                fontSize = 12.sp,
                fontWeight = FontWeight.W400,
                lineHeight = 18.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // The price always shows two decimals with a dot separator because of Locale.US, e.g.
            // a finalPrice of 12.5 renders as ¥12.50; a null price renders as ¥0.00.
            Text(
                text = "¥" + (info?.finalPrice?.let { String.format(Locale.US, "%.2f", it.toDouble()) } ?: "0.00"),
                color = DynaColor.designColorRed,
                fontSize = 16.sp,
                fontWeight = FontWeight.W500,
                lineHeight = 22.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
        // Decorative arrow with no content description, so accessibility services skip it.
        Icon(
            painter = painterResource(R.drawable.ic_arrow_right_center),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 10.dp, end = 20.dp)
                .size(22.dp),
            tint = DynaColor.designColorA8,
        )
    }
}

/**
 * Screen entry point; modifier is passed on to the title bar, the header card and every goods
 * card, while the root Box uses a fresh Modifier.
 */
@Composable
fun RecordsGoodsListScreen(
    model: RecordsGoodsListViewModel,
    function: (GoodsInfo?) -> Unit,
    modifier: Modifier
) {
    // Both flows are collected as Compose state, so each emission recomposes the screen;
    // releaseDetail feeds only the header card.
    val uiState = model.uiState.collectAsState()
    val releaseDetail = model.releaseDetail.collectAsState()
    val isLoadingMore = if (uiState.value is GoodsListUIState.Success) {
        val state = uiState.value as GoodsListUIState.Success
        state.isLoadingMore
    } else false

    // The refresh spinner and the end-of-list flag are read only from Success; every other state
    // yields false for both.
    val refreshing = (uiState.value as? GoodsListUIState.Success)?.isRefreshing ?: false
    val hasMore = (uiState.value as? GoodsListUIState.Success)?.hasMore ?: false

    // One remembered list state is shared by the paging effect, the title bar color and the
    // LazyColumn, and it survives recomposition.
    val listState = rememberLazyListState()

    // Keyed on listState, so the collector is started once and keeps running as long as the same
    // listState is in place.
    LaunchedEffect(listState) {
        // snapshotFlow re-reads layoutInfo whenever scrolling or the item count changes it, and
        // distinctUntilChanged passes only changes in the result, so a load is considered when the
        // result turns true, not on every frame it stays true.
        snapshotFlow {
            shouldLoadMore(listState)
        }.distinctUntilChanged().collect { shouldLoad ->
            if (shouldLoad && model.canLoadMore()) {
                // canLoadMore in the view model is the final gate. If the appended page still
                // leaves the condition true, nothing new is emitted until the result drops to
                // false and rises again.
                model.loadMore()
            }
        }
    }

    Scaffold(
        containerColor = Color.Transparent
    ) { values ->
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // 240dp gray band behind the title bar and header card, drawn first so the Column
            // paints over it.
            Box(
                modifier = Modifier
                    .height(240.dp)
                    .fillMaxWidth()
                    .background(DynaColor.colorEBEBEB)
            )
            // Only the bottom inset from the Scaffold is applied as padding.
            Column(
                modifier = Modifier.padding(bottom = values.calculateBottomPadding()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                DynaTitleBar(
                        modifier = modifier
                            .background(
                        if (uiState.value is GoodsListUIState.Success) {
                            // Item 0 is RecordsInfoCard, so the bar keeps the header gray while it
                            // is first visible and switches to F7F7F7 once it scrolls off, e.g.
                            // first visible index 1 means the header is gone. Non-Success states
                            // always use F7F7F7.
                            val index =
                                (listState.layoutInfo.visibleItemsInfo.firstOrNull()?.index ?: 0)
                            if (index >= 1) DynaColor.colorF7F7F7 else DynaColor.colorEBEBEB
                        } else DynaColor.colorF7F7F7
                    )
                )

                // Exactly one body per state; the when covers all four subclasses of the sealed
                // GoodsListUIState.
                when (val state = uiState.value) {
                    is GoodsListUIState.Loading -> {
                        PageStateContent(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(DynaColor.colorF7F7F7),
                            state = PageState.Loading(PageStateStyle(centerInScreen = true))
                        )
                    }

                    is GoodsListUIState.Success -> {
                        // The pull gesture calls model.refresh, and the spinner follows
                        // isRefreshing from the Success state instead of local state, so it stops
                        // only when the view model emits a Success with isRefreshing false.
                        SwipeRefreshLayout(
                            style = SwipeRefreshStyle.Translate,
                            onRefresh = {
                                model.refresh()
                            },
                            isRefreshing = refreshing,
                            modifier = Modifier.fillMaxSize(),
                            refreshTriggerFactor = 1.0F,
                            maxOffsetFactor = 2.0F,
                        ) {
                            // The container hands an overscroll modifier to the LazyColumn, which
                            // chains it on and turns its own overscrollEffect off.
                            SmartRefreshOverscrollContainer(modifier = Modifier.fillMaxSize()) { overscrollModifier ->
                                LazyColumn(
                                    state = listState,
                                    modifier = Modifier.fillMaxSize().then(overscrollModifier),
                                    overscrollEffect = null
                                ) {
                                    // The release header always occupies index 0, which is why the
                                    // title bar checks index >= 1.
                                    item {
                                        RecordsInfoCard(releaseDetail.value, modifier)
                                    }
                                    // Null data yields zero goods rows. Keys come from productId
                                    // so rows keep their identity across refresh and paging;
                                    // LazyColumn requires keys to be unique, and a missing
                                    // productId maps to an empty-string key.
                                    items(state.data?.size ?: 0, key = { state.data?.get(it)?.productId ?: "" }) {
                                        // Exposure is reported with a 1-based position within the
                                        // goods rows, e.g. the first goods row (index 0) is
                                        // tracked as position 1.
                                        ExposureOnceBox(
                                            exposureKey = "card.cardId",
                                            onExposed = { model.trackContentExposure(state.data?.get(it), it + 1) }
                                        ) {
                                            GoodsInfoCard(
                                                info = state.data?.get(it),
                                                function = function,
                                                modifier = modifier
                                            )
                                        }

                                        // 添加分割线（除了最后一项）
                                        if (it < (state.data?.size ?: 0) - 1) {
                                            // A divider follows every row except the last, e.g.
                                            // with 3 goods, indices 0 and 1 get one and index 2
                                            // does not.
                                            HorizontalDivider(
                                                modifier = Modifier.width(20.dp),
                                                thickness = 1.dp,
                                                color = DynaColor.colorF7F7F7
                                            )
                                        }
                                    }
                                    // 没有更多数据时显示底部提示
                                    if (!hasMore) {
                                        // The end-of-list row is appended only when the Success
                                        // state has hasMore false.
                                        item {
                                            noMoreDataItem()
                                        }
                                    }
                                }
                            }
                        }
                    }

                    is GoodsListUIState.Empty -> {
                        // Empty state shows the no_sale_data message centered on the light gray
                        // background.
                        PageStateContent(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(DynaColor.colorF7F7F7),
                            state = PageState.Empty(
                                message = stringResource(R.string.no_sale_data),
                                style = PageStateStyle(centerInScreen = true),
                            )
                        )
                    }

                    is GoodsListUIState.Error -> {
                        // Prefers the message carried by Error and falls back to data_error; the
                        // retry action calls initializeData with the model's entryId.
                        PageStateContent(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(DynaColor.colorF7F7F7),
                            state = PageState.Error(
                                message = (uiState.value as? GoodsListUIState.Error)?.message
                                    ?: stringResource(R.string.data_error),
                                action = PageAction.retry {
                                    model.initializeData(model.entryId)
                                },
                                style = PageStateStyle(centerInScreen = true)
                            )
                        )
                    }
                }
            }
        }
    }
}

/**
 * Header for the release itself: a large cover with decor, and beside it the title, the artists
 * and the seller count, all on the same EBEBEB gray as the backdrop.
 */
@Composable
fun RecordsInfoCard(
    releaseDetail: RecordEntity?,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .wrapContentHeight()
            .background(DynaColor.colorEBEBEB)
            .padding(
                start = 20.dp,
                top = 10.dp,
                end = 20.dp,
                bottom = 20.dp,
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // 136dp box with two 110dp squares, so the decor shows as a 26dp strip to the right of the
        // cover (136 − 110 = 26).
        Box(
            modifier = Modifier
                .wrapContentHeight()
                .width(136.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Image(
                painter = painterResource(R.drawable.ic_note_details_record_decor),
                contentDescription = null,
                modifier = Modifier
                    .size(110.dp)
                    .align(Alignment.CenterEnd)
            )
            DynaAsyncImage(
                data = if (releaseDetail?.isOffline == true) {
                    R.drawable.ic_image_record_cover_placeholder_logo_medium
                } else {
                    releaseDetail?.cover
                },
                holderType = DynaAsyncImageHolderType.Small,
                modifier = Modifier
                    .size(110.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .align(Alignment.CenterStart),
            )
        }
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(start = 10.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = releaseDetail?.title ?: "",
                color = DynaColor.designColorA1,
                fontSize = 16.sp,
                fontWeight = FontWeight.W500,
                lineHeight = 22.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // Artist names are joined with the enumeration comma 、, e.g. [A, B] becomes A、B; a
            // null list gives an empty line.
            Text(
                text = releaseDetail?.artistNames?.joinToString("、") ?: "",
                color = DynaColor.designColorA8,
                fontSize = 12.sp,
                fontWeight = FontWeight.W400,
                lineHeight = 18.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // sale_count is formatted with the seller count, or 0 when releaseDetail or its
            // saleInfo is missing.
            Text(
                text = stringResource(R.string.sale_count, releaseDetail?.saleInfo?.sellerCount ?: 0),
                color = DynaColor.designColorA1,
                fontSize = 12.sp,
                fontWeight = FontWeight.W500,
                lineHeight = 18.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                modifier = Modifier.padding(top = 10.dp)
            )
        }
    }
}

/**
 * 判断是否需要加载更多
 */
private fun shouldLoadMore(listState: LazyListState): Boolean {
    // totalItemsCount includes the header and end-of-list rows as well as goods rows.
    val layoutInfo = listState.layoutInfo
    val totalItemsNumber = layoutInfo.totalItemsCount
    // Converted to a 1-based position, e.g. with 40 items, last visible index 24 gives 25 > 24,
    // which triggers a load, while index 23 gives 24 and does not; lists of 16 items or fewer meet
    // the threshold as soon as anything is laid out.
    val lastVisibleItemIndex =
        (listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) + 1
    val initialIndex = layoutInfo.visibleItemsInfo.firstOrNull()?.index ?: 0

    // totalItemsNumber > 0 stops an empty layout, where both indices fall back to 0, from asking
    // for more.
    return lastVisibleItemIndex > totalItemsNumber - 16 && lastVisibleItemIndex >= 0 && totalItemsNumber > 0 && lastVisibleItemIndex > initialIndex
}
