/*
 * Shows a modal bottom sheet for browsing record boxes. It has a top pager of tabs, and under each
 * top tab a second pager of sub tabs whose pages are paged grids of box cards.
 * RecordBoxDetailsViewModel is the shared state: snapshot flows on each pager's page write the
 * chosen top tab, My sub tab and room sub tab key into it, and genLocation reads them back to
 * label analytics events. Each sub page gets its own keyed paging view model, which is registered
 * with the shared view model so it can be released or reset when tabs change or the sheet closes.
 * RecordBoxItem, RecordBoxCoversComponent and BoxCovers build each card's stacked cover art, and
 * PageEmpty fills pages that are empty or logged out.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.PrimaryScrollableTabRow
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.common.base.isWideWindow
import com.solnodex.common.base.gesture.horizontalSwipeDownDismissInput
import com.solnodex.common.base.gesture.horizontalSwipeDownDismissVisual
import com.solnodex.common.base.gesture.rememberHorizontalSwipeDownDismissState
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.tool.extensions.ScrollDirection
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.onClickWithDebounceGesture
import com.solnodex.infra.tool.extensions.pressEffect
import com.solnodex.infra.tool.extensions.toFormattedNumberString
import com.solnodex.lib.image.compose.DynaImageSubcomposeContent
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.compose.utils.DynaAsyncImage
import com.solnodex.symphony.compose.utils.DynaAsyncImageHolderType
import com.solnodex.symphony.compose.utils.extensions.figmaShadow
import com.solnodex.symphony.knowledge.records.cratedigging.details.viewmodel.MySubTabViewModel
import com.solnodex.symphony.knowledge.records.cratedigging.details.viewmodel.TaoDieRoomSubTabViewModel
import com.solnodex.symphony.ui_components.typography.AppTextStyles
import com.solnodex.symphony.ui_components.typography.extensions.toComposeTextStyle
import com.solnodex.symphony.widget.compose.paging.config.ComposePagingConfig
import com.solnodex.symphony.widget.compose.paging.config.PagingLayoutType
import com.solnodex.symphony.widget.compose.paging.ui.PagingScreen
import splitties.init.appCtx
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Renders the sheet only while show is true. dismiss is reached from the scrim, the top tap strip,
 * a horizontal swipe and item clicks. itemClick receives the tapped box before the sheet starts
 * hiding.
 */
@SuppressLint("SuspiciousIndentation")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RecordBoxDetailsRoomBottomDialog(
    show: Boolean,
    dismiss: () -> Unit,
    itemClick: (RecordBoxEntity) -> Unit
) {
    // Returning before any remember call means every pager, sheet and flag state below is dropped
    // while the sheet is hidden. The view model is held by the surrounding ViewModelStoreOwner, so
    // only it keeps the last tab selection across openings.
    if (!show)
        return
    // There is one top page per TopTabType entry, in declaration order, so a page index maps to
    // TopTabType.entries[index], and type.ordinal is the page to scroll to.
    val pagerState = rememberPagerState(pageCount = { TopTabType.entries.size })
    // Obtained from the current LocalViewModelStoreOwner, so it outlives this composition. It is
    // shared by all three pagers' flows, genLocation and the click handlers.
    val viewModel: RecordBoxDetailsViewModel = viewModel()
    // Each entry is a pair of (MySubTabType, title). Page i of mySubPagerState shows myTabs[i],
    // and entries are matched by .first throughout.
    val myTabs = viewModel.mySubTabs
    // 第二层的pager
    val mySubPagerState =
        rememberPagerState(pageCount = {
            myTabs.size
        })
    // Wrapped in derivedStateOf so readers of topPagerCurrentPage.value are invalidated only when
    // the page index changes, not on every scroll offset.
    val topPagerCurrentPage = remember {
        derivedStateOf { pagerState.currentPage }
    }
    // Top tab titles are resolved from the application context. genLocation, the analytics branch
    // and the tab row all look titles up here, and a type with no entry falls back to an empty
    // string.
    val topTabs = mapOf(
        TopTabType.TAO_DIE_ROOM to appCtx.getString(R.string.record_box_room),
        TopTabType.MY to appCtx.getString(R.string.my)
    )
    // Where the user is in the sheet, "top tab&sub tab", as the float page's click events name it.
    fun genLocation(): String {
        // A null currentTopTab is treated as TAO_DIE_ROOM for the first part. For example, on the
        // room tab with stored sub tab key k, the result is the room title, then "&", then the
        // value of the recommended entry whose key is k.
        val topName = topTabs[viewModel.currentTopTab ?: TopTabType.TAO_DIE_ROOM].orEmpty()
        // This branch uses currentTopTab without the default. MY looks up the title of the stored
        // My sub tab, and every other value, null included, looks up the room sub tab. No match
        // gives an empty second part, so the string ends with "&".
        val subName = when (viewModel.currentTopTab) {
            TopTabType.MY -> myTabs.firstOrNull { it.first == viewModel.currentMySubTab }?.second
            else -> viewModel.recommendedSubTabs.value.firstOrNull { it.key == viewModel.currentTaoDieRoomSubTabKey }?.value
        }.orEmpty()
        return "$topName&$subName"
    }
    // Used for tab clicks and for hiding the sheet. Its jobs are cancelled when this composition
    // leaves, for example when show turns false.
    val coroutineScope = rememberCoroutineScope()
    // skipPartiallyExpanded sends the sheet straight to full height, and confirmValueChange
    // accepts every state change, including a drag down to hidden.
    val sheetState =
        rememberModalBottomSheetState(skipPartiallyExpanded = true, confirmValueChange = { true })
    // The first emission reports the pager's starting page. It still updates the view model, but
    // it sends no tracking event.
    var mySubPagerStateFirst = true
    // Keyed on the pager state, so one collector runs for each time the sheet is composed.
    LaunchedEffect(mySubPagerState) {
        // 监听页面滑动
        snapshotFlow { mySubPagerState.settledPage }
            .distinctUntilChanged()
            .collectLatest {
                val settledPageIndex = it
                // settledPage changes only after a swipe or scroll animation ends, so pages passed
                // during a fling are never recorded. The range check skips indices with no tab,
                // for example when myTabs is empty.
                if (settledPageIndex in 0 until myTabs.size) {
                    if (viewModel.currentMySubTab != myTabs[settledPageIndex].first) {
                        // Called with the new index only when the settled tab differs from the one
                        // stored, and before the stored tab is replaced.
                        viewModel.releaseMyTabViewModelByIndex(settledPageIndex)
                    }
                    viewModel.currentMySubTab = myTabs[settledPageIndex].first
                    if (mySubPagerStateFirst) {
                        mySubPagerStateFirst = false
                        return@collectLatest
                    }
                    // The location string is built after currentMySubTab is updated, so it names
                    // the newly settled sub tab.
                    viewModel.trackUserBehavior(genLocation())
                }
            }
    }
    // This is the same first-emission flag, used here for the top pager.
    var topPagerStateFirst = true
    LaunchedEffect(pagerState) {
        // 监听页面滑动
        snapshotFlow { pagerState.settledPage }
            .distinctUntilChanged()
            .collectLatest { pageIndex ->
                if (pageIndex in TopTabType.entries.indices) {
                    // The page index is mapped back to TopTabType by declaration order.
                    // currentTopTab is written before the first-run check, so genLocation and the
                    // restore effect see the real top tab even on the first emission.
                    val currentTopTab = TopTabType.entries[pageIndex]
                    viewModel.currentTopTab = currentTopTab
                    if (topPagerStateFirst) {
                        topPagerStateFirst = false
                        return@collectLatest
                    }
                    val tabName = topTabs[currentTopTab] ?: ""
                    // Branches on the resolved title string rather than the enum. Both known
                    // titles send the same event, with the title as tabName. Any other title sends
                    // nothing.
                    when (topTabs[currentTopTab]) {
                        appCtx.getString(R.string.record_box_room) -> {
                            viewModel.trackUserBehavior(genLocation(), tabName = tabName)
                        }

                        appCtx.getString(R.string.my) -> {
                            viewModel.trackUserBehavior(genLocation(), tabName = tabName)
                        }

                        else -> {
                        }
                    }
                }
            }
    }
    // 初始加载调用
    LaunchedEffect(show) {
        // expand() suspends until the animation finishes. Because of the early return above, this
        // effect starts once for each time the sheet appears.
        if (show) {
            sheetState.expand()
        }
    }
    // 打开时回到上次所在的「我的」子页
    LaunchedEffect(show) {
        // Pagers move only when the view model remembers a My sub tab. The top pager goes to the
        // stored top tab, or to MY if none is stored, and the My pager goes to the stored sub
        // tab's ordinal. requestScrollToPage jumps without animation on the next layout, so the
        // sheet opens already on those pages.
        if (show) {
            val currentTab = viewModel.currentMySubTab
            if (currentTab != null) {
                pagerState.requestScrollToPage((viewModel.currentTopTab ?: TopTabType.MY).ordinal)
                mySubPagerState.requestScrollToPage(currentTab.ordinal)
            }
        }
    }
    // Shared by onDismissRequest, the horizontal swipe state and clickDismiss. It notifies the
    // caller first, then resets the tags of both groups of registered sub-tab view models.
    val doDismiss = {
        dismiss.invoke()
        viewModel.resetMyTabViewModelTags()
        viewModel.resetAllTabViewModelTags()
    }
    // Starts the hide animation in the coroutine scope and calls doDismiss straight away, without
    // waiting for hide() to finish.
    val clickDismiss = {
        coroutineScope.launch {
            sheetState.hide()
        }
        doDismiss()
    }
    val currentWideWindow = isWideWindow()
    // Rebuilt only when the window width class flips: 3 grid columns on a wide window and 2
    // otherwise, with 30 items per page and 20dp side padding. The same instance goes to every
    // sub-tab view model factory and every PagingScreen.
    val config = remember(currentWideWindow) {
        ComposePagingConfig(
            layoutType = PagingLayoutType.Grid(gridColumns = if (currentWideWindow) 3 else 2),
            pageSize = 30,
            contentPadding = PaddingValues(horizontal = 20.dp),
        )
    }
    // 拦截向上的剩余滚动和惯性
    val scrollBehavior = remember {
        // Attached to the content column, so it runs after the inner lists have scrolled. Upward
        // leftover scroll (negative y) is consumed in full and never reaches the bottom sheet,
        // while downward leftover is returned as zero consumed and stays available to the sheet.
        // For example, a list at its end with 30px of upward scroll left gets available.y = -30,
        // so Offset(0, -30) is returned.
        object : NestedScrollConnection {
            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                if (available.y < 0) {
                    return Offset(0f, available.y)
                }
                return Offset.Zero
            }

            override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
                // Fling velocity follows the same rule: leftover upward velocity is consumed
                // whole, and leftover downward velocity is passed on to the sheet.
                if (available.y < 0) {
                    return Velocity(0f, available.y)
                }
                return Velocity.Zero
            }
        }
    }
    // The horizontal swipe-down path calls doDismiss directly, not clickDismiss, so it does not
    // run sheetState.hide().
    val horizontalSwipeState = rememberHorizontalSwipeDownDismissState(onDismiss = doDismiss)
    // Has no drag handle and a transparent container. The visible white card is the inner Box, and
    // the area above it is the tap strip, so the sheet's own background never shows.
    ModalBottomSheet(
        onDismissRequest = doDismiss,
        dragHandle = null,
        sheetState = sheetState,
        containerColor = DynaColor.transparent,
        scrimColor = DynaColor.blackAlpha50,
        modifier = Modifier
            .fillMaxWidth()
            .horizontalSwipeDownDismissVisual(horizontalSwipeState)
    ) {
        // The swipe input modifier sits on this column while the visual modifier sits on the
        // sheet, so gestures are read inside the content but the whole sheet moves. nestedScroll
        // here wraps every pager and list below.
        Column(
            modifier = Modifier
                .horizontalSwipeDownDismissInput(horizontalSwipeState)
                .nestedScroll(scrollBehavior),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A tap on this 106dp strip takes the same path as a card click: hide the sheet and
            // dismiss.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(106.dp)
                    .onClickWithDebounce { clickDismiss.invoke() }
            )  //modal 留出一块点击区域
            // A white card with 8dp rounded top corners that holds the grab bar, the top tab row
            // and the top pager.
            Box(
                modifier = Modifier
                    .background(
                        DynaColor.white,
                        shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)
                    )
                    .fillMaxWidth()
            ) {
                Column(modifier = Modifier.fillMaxSize()) {
                    Spacer(modifier = Modifier.height(14.dp))
                    // A decorative 36x4dp grab bar at 10% black. With dragHandle set to null, this
                    // bar only draws.
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .width(36.dp)
                            .height(4.dp)
                            .clip(RoundedCornerShape(2.dp))
                            .background(DynaColor.black.copy(alpha = 0.1f))
                    )
                    Spacer(modifier = Modifier.height(30.dp))
                    // Selection follows currentPage, which switches once a swipe passes halfway,
                    // while the view model follows settledPage. The custom indicator is a 2dp
                    // brand line spanning the tab minus 10dp on each side.
                    PrimaryScrollableTabRow(
                        selectedTabIndex = topPagerCurrentPage.value,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 10.dp),
                        containerColor = Color.White,
                        contentColor = Color.White,
                        edgePadding = 0.dp,
                        indicator = {
                            Box(
                                Modifier
                                    .fillMaxWidth()
                                    .tabIndicatorOffset(topPagerCurrentPage.value, matchContentSize = false)
                                    .padding(horizontal = 10.dp)
                                    .height(2.dp)
                                    .background(DynaColors.brand1)
                            )
                        },
                        divider = {},
                        minTabWidth = 10.dp,
                    ) {
                        // Tab order equals TopTabType.entries, which is also the page order, so
                        // type.ordinal is the page that a tap animates to.
                        TopTabType.entries.forEachIndexed { index, type ->
                            val selected = topPagerCurrentPage.value == index
                            Text(
                                text = topTabs[type] ?: "",
                                modifier = Modifier
                                    .padding(horizontal = 10.dp, vertical = 4.dp)
                                    .onClickWithDebounce {
                                        // An animated scroll. The settledPage flow records the new
                                        // top tab once the animation finishes.
                                        coroutineScope.launch {
                                            pagerState.animateScrollToPage(type.ordinal)
                                        }
                                    }
                                    .pressEffect(),
                                fontSize = 16.sp,
                                color = if (selected) DynaColor.designColorA1 else DynaColor.designColorA8,
                                fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal,
                                lineHeight = 22.sp,
                            )
                        }
                    }
                    // Pages are composed lazily, and each page picks its content from
                    // TopTabType.entries[page].
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxSize()
                    ) { page ->
                        val topTabType = TopTabType.entries[page]
                        when (topTabType) {
                            TopTabType.TAO_DIE_ROOM -> {
                                // Collected inside the room page, so the list is only observed
                                // while that page is composed.
                                val recommendedTabs by viewModel.recommendedSubTabs.collectAsStateWithLifecycle()
                                Column(
                                    modifier = Modifier.fillMaxSize(),
                                    verticalArrangement = Arrangement.Top,
                                ) {
                                    // With no recommended tabs, the page shows a single data-error
                                    // line instead of a sub tab row and pager.
                                    if (recommendedTabs.isNotEmpty()) {
                                        // The starting page is the index of the stored room sub
                                        // tab key. For example, keys [a, b, c] with stored key c
                                        // give 2. A missing or null key gives -1, which is clamped
                                        // to 0.
                                        val recommendedIndex =
                                            recommendedTabs.indexOfFirst { it.key == viewModel.currentTaoDieRoomSubTabKey }
                                                .let { if (it < 0) 0 else it }
                                        // initialPage is used only when this state is first
                                        // remembered. pageCount is a lambda, so the page count
                                        // follows the tab list.
                                        val recommendedSubPagerState =
                                            rememberPagerState(initialPage = recommendedIndex, pageCount = {
                                                recommendedTabs.size
                                            })
                                        val recommendedSubPagerCurrentPage = remember {
                                            derivedStateOf { recommendedSubPagerState.currentPage }
                                        }
                                        // First-emission flag for this sub pager. It is local to
                                        // the page's composition, so it starts again each time the
                                        // room page is composed.
                                        var taoDieRoomSubPagerStateFirst = true
                                        // Unlike the other two flows, this one watches
                                        // currentPage. It therefore reacts mid-swipe, once the
                                        // page passes halfway, rather than when the page settles.
                                        LaunchedEffect(recommendedSubPagerState) {
                                            // 监听页面滑动
                                            launch {
                                                snapshotFlow { recommendedSubPagerState.currentPage }
                                                    .distinctUntilChanged()
                                                    .collectLatest { recommendedSubPageIndex ->
                                                        if (recommendedSubPageIndex >= 0) {
                                                            // The list is read when the page changes, and the
                                                            // index is checked against its size before use.
                                                            val tabList = recommendedTabs
                                                            if (recommendedSubPageIndex < tabList.size) {
                                                                // A release happens only if a key was already stored
                                                                // and differs from the new page's key. On a first
                                                                // visit with no stored key, nothing is released.
                                                                viewModel.currentTaoDieRoomSubTabKey?.let { preKey ->
                                                                    if (preKey != tabList[recommendedSubPageIndex].key) {
                                                                        viewModel.releaseAllTabViewModelByIndex(recommendedSubPageIndex)
                                                                    }
                                                                }
                                                                // The key is stored before the first-run check, so
                                                                // genLocation and the next opening of the sheet see
                                                                // the current sub tab.
                                                                viewModel.currentTaoDieRoomSubTabKey =
                                                                    tabList[recommendedSubPageIndex].key
                                                                // 第一次执行这里，不需要执行trackUserBehavior
                                                                if (taoDieRoomSubPagerStateFirst) {
                                                                    taoDieRoomSubPagerStateFirst = false
                                                                    return@collectLatest
                                                                }
                                                                viewModel.trackUserBehavior(genLocation())
                                                            }
                                                        }
                                                    }
                                            }
                                        }
                                        // The sub tab row has no indicator and no divider.
                                        // Selection is shown only by text colour and weight.
                                        PrimaryScrollableTabRow(
                                            selectedTabIndex = recommendedSubPagerCurrentPage.value,
                                            divider = {},
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .padding(horizontal = 10.dp),
                                            containerColor = Color.White,
                                            contentColor = Color.White,
                                            edgePadding = 0.dp,
                                            indicator = {},
                                            minTabWidth = 10.dp,
                                        ) {
                                            recommendedTabs.forEachIndexed { index, tab ->
                                                val tabText = tab.value.orEmpty()
                                                Text(
                                                    text = tabText,
                                                    modifier = Modifier
                                                        .padding(horizontal = 10.dp, vertical = 10.dp)
                                                        .onClickWithDebounce {
                                                            // Tapping a sub tab jumps straight to its page
                                                            // without animation, whereas top tabs animate.
                                                            coroutineScope.launch {
                                                                recommendedSubPagerState.scrollToPage(recommendedTabs.indexOf(tab))
                                                            }
                                                        }
                                                        .pressEffect(),
                                                    fontSize = 14.sp,
                                                    color = if (recommendedSubPagerCurrentPage.value == index) DynaColor.designColorA1 else DynaColor.designColorA8,
                                                    fontWeight = if (recommendedSubPagerCurrentPage.value == index) FontWeight.Medium else FontWeight.Normal,
                                                    lineHeight = 22.sp,
                                                )
                                            }
                                        }
                                        HorizontalPager(
                                            state = recommendedSubPagerState,
                                            modifier = Modifier.fillMaxSize(),
                                        ) { subPageIndex ->
                                            val subTab = recommendedTabs[subPageIndex]
                                            // The key comes from the sub tab key, so each room sub
                                            // tab gets its own view model in the shared owner,
                                            // reused when the page is composed again. For example,
                                            // key x gives "tao_die_room_x", and a null key becomes
                                            // "tao_die_room_null" by string templating.
                                            val viewModelKey = "tao_die_room_${subTab.key}"
                                            // The factory runs only when no view model exists yet
                                            // under viewModelKey. It builds one from the sub tab
                                            // key (empty when null) and the current paging config.
                                            val recommendedSubTabViewModel: TaoDieRoomSubTabViewModel = viewModel(
                                                key = viewModelKey,
                                                factory = object : ViewModelProvider.Factory {
                                                    @Suppress("UNCHECKED_CAST")
                                                    override fun <T : ViewModel> create(modelClass: Class<T>): T =
                                                        TaoDieRoomSubTabViewModel(subTab.key.orEmpty(), config) as T
                                                }
                                            )
                                            // Runs on every composition of this page, so the
                                            // shared view model holds this sub tab's paging view
                                            // model under the sub tab key.
                                            viewModel.setAllTabViewModel(
                                                subTab.key.orEmpty(),
                                                recommendedSubTabViewModel
                                            )
                                            // A card click passes the box to itemClick, hides and
                                            // dismisses the sheet, then sends a content-click
                                            // event. The event carries the box's content type,
                                            // title and id, plus the sub tab title; null fields
                                            // become empty strings.
                                            PagingScreen(
                                                viewModel = recommendedSubTabViewModel,
                                                config = config,
                                                modifier = Modifier
                                                    .fillMaxSize(),
                                                itemContent = { _, recordBoxEntity ->
                                                    RecordBoxItem(
                                                        entity = recordBoxEntity,
                                                        itemClick = { boxEntity ->
                                                            itemClick.invoke(boxEntity)
                                                            clickDismiss.invoke()
                                                            viewModel.trackFloatClickAction(
                                                                "",
                                                                boxEntity.contentType?.toString() ?: "",
                                                                boxEntity.properTitle.orEmpty(),
                                                                boxEntity.entityId.orEmpty(),
                                                                subTab.value.orEmpty(),
                                                                AnalyticsClickType.ContentClick
                                                            )
                                                        }
                                                    )
                                                },
                                                emptyContent = {
                                                    PageEmpty()
                                                }
                                            )
                                        }
                                    } else {
                                        // A fixed 40dp row showing the data-error text, centred.
                                        Box(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .height(40.dp), contentAlignment = Alignment.Center
                                        ) {
                                            Text(text = appCtx.getString(R.string.data_error))
                                        }
                                    }
                                }
                            }

                            TopTabType.MY -> {
                                // Remembered inside the MY page, so it is recreated whenever this
                                // page leaves and re-enters the pager's composed pages.
                                val mySubPagerCurrentPage = remember { derivedStateOf { mySubPagerState.currentPage } }
                                Column(
                                    modifier = Modifier.fillMaxSize(),
                                    verticalArrangement = Arrangement.Top
                                ) {
                                    PrimaryScrollableTabRow(
                                        selectedTabIndex = mySubPagerCurrentPage.value,
                                        divider = {},
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(horizontal = 10.dp),
                                        containerColor = Color.White,
                                        contentColor = Color.White,
                                        edgePadding = 0.dp,
                                        indicator = {},
                                        minTabWidth = 10.dp,
                                    ) {
                                        // Tabs are destructured into type and title. The type
                                        // drives page lookup and the empty-state text.
                                        myTabs.forEachIndexed { index, (tabType, tabText) ->
                                            val selected = mySubPagerCurrentPage.value == index
                                            Text(
                                                text = tabText,
                                                modifier = Modifier
                                                    .padding(horizontal = 10.dp, vertical = 10.dp)
                                                    .onClickWithDebounce {
                                                        // Jumps without animation to the page whose pair
                                                        // holds this tab type.
                                                        coroutineScope.launch {
                                                            mySubPagerState.scrollToPage(myTabs.indexOfFirst { it.first == tabType })
                                                        }
                                                    }
                                                    .pressEffect(),
                                                fontSize = 14.sp,
                                                color = if (selected) DynaColor.designColorA1 else DynaColor.designColorA8,
                                                fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal,
                                                lineHeight = 22.sp,
                                            )
                                        }
                                    }
                                    // mySubPagerState is created at the top of the function, so
                                    // its position is kept while the user is on another top tab
                                    // and the MY page is disposed.
                                    HorizontalPager(
                                        state = mySubPagerState,
                                        modifier = Modifier.fillMaxSize(),
                                    ) { subPageIndex ->
                                        val (tabType, tabTitle) = myTabs[subPageIndex]
                                        // Login is checked each time a sub page is composed. A
                                        // logged-out user gets the empty state for that tab type,
                                        // and no sub-tab view model is created.
                                        val isLogin = AccountLoginGate.isLogin(LocalContext.current)
                                        if (!isLogin) {
                                            PageEmpty(type = tabType)
                                        } else {
                                            // One view model per MySubTabType, keyed by enum name,
                                            // for example "my_tab_LIKED". The factory runs only
                                            // the first time for that key.
                                            val viewModelKey = "my_tab_${tabType.name}"
                                            val mySubTabViewModel: MySubTabViewModel = viewModel(
                                                key = viewModelKey,
                                                factory = object : ViewModelProvider.Factory {
                                                    @Suppress("UNCHECKED_CAST")
                                                    override fun <T : ViewModel> create(modelClass: Class<T>): T =
                                                        MySubTabViewModel(tabType, config) as T
                                                }
                                            )
                                            // Registered under the tab type on every composition,
                                            // alongside the room tab view models registered by sub
                                            // tab key.
                                            viewModel.setMyTabViewModel(tabType, mySubTabViewModel)
                                            // The click flow matches the room pages, with the My
                                            // tab title in the event. The type is also passed to
                                            // RecordBoxItem so that published boxes show a view
                                            // count.
                                            PagingScreen(
                                                viewModel = mySubTabViewModel,
                                                modifier = Modifier
                                                    .fillMaxSize(),
                                                config = config,
                                                itemContent = { _, recordBoxEntity ->
                                                    RecordBoxItem(
                                                        entity = recordBoxEntity,
                                                        itemClick = { boxEntity ->
                                                            itemClick.invoke(boxEntity)
                                                            clickDismiss.invoke()
                                                            viewModel.trackFloatClickAction(
                                                                "",
                                                                boxEntity.contentType?.toString() ?: "",
                                                                boxEntity.properTitle.orEmpty(),
                                                                boxEntity.entityId.orEmpty(),
                                                                tabTitle,
                                                                AnalyticsClickType.ContentClick
                                                            )
                                                        },
                                                        type = tabType
                                                    )
                                                },
                                                emptyContent = {
                                                    PageEmpty(type = tabType)
                                                }
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

// 获取盒子封面列表
@Composable
private fun BoxCovers(
    cover: String?,
    modifier: Modifier = Modifier,
    recordBoxInfo: RecordBoxEntity?, // 卡带简介
    recordInfo: RecordEntity?, // 唱片信息
) {
    // Both flags come from the box, and a null box counts as neither.
    val reviewFailed = recordBoxInfo?.reviewFailed() == true
    val reviewOffline = recordBoxInfo?.reviewOffline() == true
    // The cover is replaced by an empty string when the box failed review or is offline, or when
    // default() of the first record's isOffline is true. Otherwise the given cover is used. The
    // same value feeds all four layers below.
    var coverTmp: String? =
        when {
            // 卡带审核
            reviewFailed || reviewOffline -> {
                ""
            }
            // 唱片信息
            recordInfo?.isOffline.default() -> {
                ""
            }

            else -> {
                cover
            }
        }
    // Four layers are stacked top-centred, each one lower and larger than the last: 94, 106, 120
    // and 132dp at top offsets 0, 4, 9 and 15dp. The first three are blurred copies under black
    // overlays of 80%, 40% and 20%, and the fourth is the sharp cover drawn last.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopCenter
    ) {
        // 第 1 层
        Box(
            modifier = Modifier
                .size(94.dp)
                .figmaShadow(
                    color = DynaColor.black.copy(alpha = 0.3f),
                    offsetY = 2.dp,
                    blurRadius = 7.dp,
                )
                .clip(RoundedCornerShape(2.dp))
        ) {
            // This back layer has the strongest blur (54dp), and the Box after it lays 80% black
            // over it. Its image is requested at 86x86.
            DynaImageSubcomposeContent(
                coverTmp,
                Modifier
                    .fillMaxSize()
                    .blur(54.dp),
                ContentScale.Crop,
                null,
                {},
                {},
                configure = {
                    size(86, 86)
                },
            )
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(DynaColor.black.copy(alpha = 0.8f))
            )
        }
        // 第 2 层
        Box(
            modifier = Modifier
                .padding(top = 4.dp)
                .size(106.dp)
                .figmaShadow(
                    color = DynaColor.black.copy(alpha = 0.3f),
                    offsetY = 2.dp,
                    blurRadius = 7.dp,
                )
                .clip(RoundedCornerShape(2.dp))
        ) {
            // Second layer: 20dp blur, a 100x100 request, then 40% black on top.
            DynaImageSubcomposeContent(
                coverTmp,
                Modifier
                    .fillMaxSize()
                    .blur(20.dp),
                ContentScale.Crop,
                null,
                {},
                {},
                configure = {
                    size(100, 100)
                },
            )
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(DynaColor.black.copy(alpha = 0.4f))
            )
        }
        // 第 3 层
        Box(
            modifier = Modifier
                .padding(top = 9.dp)
                .size(120.dp)
                .figmaShadow(
                    color = DynaColor.black.copy(alpha = 0.2f),
                    offsetY = 4.dp,
                    blurRadius = 10.dp,
                )
                .clip(RoundedCornerShape(2.dp))
        ) {
            // Third layer: 20dp blur, a 130x130 request, then 20% black on top.
            DynaImageSubcomposeContent(
                coverTmp,
                Modifier
                    .fillMaxSize()
                    .blur(20.dp),
                ContentScale.Crop,
                null,
                {},
                {},
                configure = {
                    size(130, 130)
                },
            )
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(DynaColor.black.copy(alpha = 0.2f))
            )
        }
        // 第 4 层
        DynaAsyncImage(
            data = coverTmp,
            holderType = DynaAsyncImageHolderType.Medium,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .padding(top = 15.dp)
                .size(132.dp)
                .figmaShadow(
                    color = DynaColor.black.copy(alpha = 0.08f),
                    blurRadius = 5.dp
                )
                .figmaShadow(
                    color = DynaColor.black.copy(alpha = 0.06f),
                    offsetY = 5.dp,
                    blurRadius = 10.dp
                )
                .figmaShadow(
                    color = DynaColor.black.copy(alpha = 0.04f),
                    offsetY = 5.dp,
                    blurRadius = 10.dp
                )
                .clip(RoundedCornerShape(2.dp))
        )
        // Shown only for failed or offline boxes. A 130x68 image sits at the front cover's 15dp
        // offset, followed by a 128dp box whose top-end corner holds the status label.
        if (reviewFailed || reviewOffline) {
            Image(
                painter = painterResource(id = R.drawable.ic_record_box_float_item_cover_offine),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 15.dp)
                    .width(130.dp)
                    .height(68.dp),
            )
            Box(
                modifier = Modifier
                    .padding(top = 15.dp)
                    .size(128.dp)
            ) {
                // The failed label is a grey 62x18 chip with A8 text. The expired label below has
                // no background and uses near-white text, and both sit at the same top-end spot.
                if (reviewFailed) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(top = 4.dp, end = 4.dp)
                            .width(62.dp)
                            .height(18.dp)
                            .background(
                                color = DynaColor.colorF0F0F0,
                                shape = RoundedCornerShape(2.dp)
                            ),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = appCtx.getString(R.string.review_failed),
                            color = DynaColor.designColorA8,
                            style = AppTextStyles.LABEL_M.toComposeTextStyle()
                        )
                    }
                }
                if (reviewOffline) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(
                                top = 4.dp,
                                end = 4.dp
                            ), contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = appCtx.getString(R.string.expired),
                            color = DynaColor.whiteAlpha95,
                            style = AppTextStyles.LABEL_M.toComposeTextStyle()
                        )
                    }
                }
            }
        }

    }
}

/**
 * 空数据
 */
@Composable
fun PageEmpty(modifier: Modifier = Modifier, type: MySubTabType? = null) {
    // Text is looked up from this context rather than from appCtx, as the rest of the file does.
    val context = LocalContext.current
    val lazyListState = rememberLazyListState()
    // The LazyColumn joins the enclosing View's nested scrolling through this connection, so the
    // empty page takes part in scrolling like a real list. Its content starts 153dp from the top.
    val nestedScrollInterop = rememberNestedScrollInteropConnection(LocalView.current)
    LazyColumn(
        modifier = modifier
            .fillMaxSize()
            .padding(top = 153.dp)
            .nestedScroll(nestedScrollInterop),
        state = lazyListState, horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item {
            Image(
                painter = painterResource(id = R.drawable.ic_dyna_box_gray_empty),
                contentDescription = null,
                modifier = Modifier.size(120.dp)
            )
            // Text is chosen by type. A null or unlisted type gets the recommended-empty text,
            // which is what the room tab gets because it calls PageEmpty without a type.
            val emptyText = when (type) {
                MySubTabType.PUBLISHED -> {
                    context.getString(R.string.publish_record_box_empty)
                }

                MySubTabType.LIKED -> {
                    context.getString(R.string.liked_record_box_empty)
                }

                MySubTabType.COLLECTED -> {
                    context.getString(R.string.collected_record_box_empty)
                }

                else -> {
                    context.getString(R.string.record_box_recommend_empty)
                }
            }
            Text(
                text = emptyText,
                modifier = Modifier
                    .padding(top = 11.dp, bottom = 22.dp),
                color = DynaColor.designColorA8,
                style = AppTextStyles.BODY_FUNCTION_SL.toComposeTextStyle()
            )
        }
    }
}

/**
 * Dyna Box 封面组件
 */
@Composable
fun RecordBoxCoversComponent(
    cover: String?,
    recordBoxInfo: RecordBoxEntity?,
    modifier: Modifier = Modifier
) {
    // Children draw in order. The layer 7 image at 38dp sits behind the four covers from
    // BoxCovers, and layers 6 and 5 (at 114dp and 96dp, the latter at 70% alpha) are drawn over
    // the lower part of the covers.
    Box(
        modifier = modifier, contentAlignment = Alignment.TopCenter
    ) {
        // 第 7 层
        Image(
            painter = painterResource(id = R.drawable.ic_record_box_float_item_cover),
            contentDescription = null,
            modifier = Modifier
                .padding(top = 38.dp)
                .width(148.dp)
                .height(113.dp),
        )
        // 获取盒子封面列表
        val recordInfo = recordBoxInfo?.recordSummary?.firstOrNull()
        // recordInfo is the box's first record summary, or null when there are none. BoxCovers
        // uses it only for its offline flag.
        BoxCovers(cover, recordBoxInfo = recordBoxInfo, recordInfo = recordInfo)
        // 第 6 层
        Image(
            painter = painterResource(id = R.drawable.ic_record_box_float_item_cover_1),
            contentDescription = null,
            modifier = Modifier
                .padding(top = 114.dp)
                .width(172.dp)
                .height(33.dp),
        )
        // 第 5 层
        Image(
            painter = painterResource(id = R.drawable.ic_record_box_float_item_cover_2),
            contentDescription = null,
            modifier = Modifier
                .alpha(0.7f)
                .padding(top = 96.dp)
                .width(148.dp)
                .height(55.dp),
        )
    }
}

/**
 * 单个 Dyna Box
 */
@Composable
fun RecordBoxItem(
    entity: RecordBoxEntity,
    modifier: Modifier = Modifier,
    type: MySubTabType? = null,
    useGestureClick: Boolean = false,
    itemClick: (RecordBoxEntity) -> Unit
) {
    val typeTmp = type
    // useGestureClick selects the gesture-based debounced click over both scroll directions.
    // Otherwise the card uses the plain debounced click with a press effect. Either way, itemClick
    // receives this entity.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .then(
                if (useGestureClick) Modifier.onClickWithDebounceGesture(
                    scrollDirection = ScrollDirection.BOTH,
                    onClick = { itemClick.invoke(entity) }
                )
                else Modifier
                    .onClickWithDebounce {
                        itemClick.invoke(entity)
                    }
                    .pressEffect()
            )
            .padding(top = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The cover is the first record summary's cover, or an empty string when the box has no
        // records or that cover is null.
        val cover = entity.recordSummary?.firstOrNull()?.cover.orEmpty()
        // Centred horizontally, the cover art spans a fixed width of up to 172dp (layer 6), and
        // the title block below it is 146dp wide.
        RecordBoxCoversComponent(cover, entity, Modifier.align(Alignment.CenterHorizontally))
        Spacer(modifier = Modifier.height(10.dp))
        Column(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .width(146.dp)
        ) {
            // A single-line title with an ellipsis. A null properTitle shows as empty.
            Text(
                text = entity.properTitle.orEmpty(),
                color = DynaColors.primary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = DynaTextStyles.titleSmall.composeStyle
            )
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = if (typeTmp == MySubTabType.PUBLISHED) {
                    appCtx.getString(
                        R.string.person_turn_over_str_suffix,
                        (entity.viewCount?.coerceAtLeast(1)).toFormattedNumberString()
                    )
                } else {
                    entity.creator?.name.orEmpty()
                },
                color = DynaColors.tertiary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = DynaTextStyles.bodySmall.composeStyle
            )
        }
    }
}

/**
 * 列表 PlaceHolder
 */
@Composable
internal fun ListItemPlaceHolder(light: Boolean = true) {
    // Three translucent fills are drawn in order (F7F7F7, white, then a black tint), followed by a
    // white border with 1dp corners. light selects the lighter tint (0.1 against 0.15 alpha) and
    // the thicker border (0.32dp against 0.27dp).
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = DynaColor.colorF7F7F7.copy(alpha = 0.7f))
            .background(color = DynaColor.white.copy(alpha = 0.7f))
            .background(color = DynaColor.black.copy(alpha = if (light) 0.1f else 0.15f))
            .border(
                width = if (light) 0.32.dp else 0.27.dp,
                color = DynaColor.white,
                shape = RoundedCornerShape(1.dp)
            )
            .clip(RoundedCornerShape(1.dp))
    )
}

@Composable
fun TaoDieRoomDialogDemoV2() {
}
