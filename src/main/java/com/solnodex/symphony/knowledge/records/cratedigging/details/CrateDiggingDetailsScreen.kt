/*
 * Builds the crate-digging details screen: a header with the crate's title, view count,
 * description and author, a 92dp crate card used in horizontal rows, and the root screen that
 * pairs a details area with a fixed bottom panel of tabs and pages. The root screen gets the view
 * model from viewModel(), as AuthorInfo does, so author clicks and tab changes reach the instance
 * that the screen observes. The selected tab is held in the view model's currentShowTab, and two
 * effects keep it and the pager page matching in both directions. Pages are built by TabContent
 * from the two item lists passed in.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.toFormattedNumberString
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.DynaAuthor
import com.solnodex.symphony.helper.LoginRefreshHelper
import com.solnodex.symphony.knowledge.records.cratedigging.details.CrateDiggingDetailsViewModel.ShowTab
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.widget.compose.UserAvatarImage

private val animationSpec =
    tween<Dp>(durationMillis = 200)

@Composable
private fun AuthorInfo(author: DynaAuthor, modifier: Modifier = Modifier) {
    // viewModel() gives back the instance scoped to the nearest ViewModelStoreOwner, so this is
    // the same model that the screen reads its tabs from, and the click tracking goes to it.
    val viewModel = viewModel<CrateDiggingDetailsViewModel>()
    Row(
        modifier = modifier
            .height(30.dp)
            .onClickWithDebounce(enable = true) {
                handleRouter(author.action)
                // The label is passed to the tracker exactly as written.
                viewModel.trackButtonClick("\u70b9\u51fb\u5934\u50cf")
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        UserAvatarImage(
            userAvatarUrl = author.pic,
            avatarSize = 24.dp,
            authLevel = author.storeOwnerStatus
        )
        Text(
            text = author.name.orEmpty(),
            modifier = Modifier.padding(start = 10.dp),
            color = DynaColor.designColorA1,
            fontSize = 14.sp,
            lineHeight = 22.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
internal fun RecordBoxEntityHorizontalCard(
    item: RecordBoxEntity,
    highlight: Boolean,
    modifier: Modifier = Modifier
) {
    // Draw order follows zIndex, not source order: the covers (8) draw over the title (7), which
    // draws over the selection background (6).
    Box(
        modifier = modifier.width(92.dp),
        contentAlignment = Alignment.TopCenter
    ) {
        BottomBoxCovers(
            item, highlight,
            Modifier
                .width(92.dp)
                .zIndex(8f)
                .alpha(if (highlight) 1f else 0.8f)
        )
        if (highlight) {
            // Shown only for the highlighted card; it spans 79dp to 93dp from the top, so the
            // title, which starts at 83dp with an 18dp line height, sits over its lower part.
            Image(
                painter = painterResource(R.drawable.bg_record_box_covers_bottom_selected),
                contentDescription = null,
                contentScale = ContentScale.Fit,
                alignment = Alignment.Center,
                modifier = Modifier
                    .zIndex(6f)
                    .padding(top = 79.dp)
                    .width(70.dp)
                    .height(14.dp)
            )
        }
        Text(
            text = item.properTitle.orEmpty(),
            color = if (highlight) DynaColor.designColorA1 else DynaColor.designColorA8,
            fontSize = 12.sp,
            modifier = Modifier
                .padding(top = 83.dp)
                .zIndex(7f),
            lineHeight = 18.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

@Composable
internal fun TopMetadata(
    data: RecordBoxEntity?,
    modifier: Modifier = Modifier,
    authorRow: Modifier = Modifier
) {
    // The 82dp minimum height keeps the header's space even when there is no data to show.
    Column(
        modifier = modifier
            .heightIn(min = 82.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Column is inline, so this returns from TopMetadata itself and leaves an empty column
        // that still takes its minimum height.
        if (data == null) return
        val author = data.creator
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Weight 1 gives the title only the width that the view-count box leaves, so a long
            // title is cut with an ellipsis instead of pushing the count off the screen.
            Text(
                text = data.properTitle.orEmpty(),
                modifier = Modifier.weight(1f),
                color = DynaColor.designColorA1,
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 28.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The count box is left out entirely when viewCount is null; the 68dp minimum width
            // holds the counts in place at the right end.
            data.viewCount?.let {
                Box(
                    modifier = Modifier
                        .padding(start = 20.dp)
                        .widthIn(min = 68.dp)
                        .align(Alignment.CenterVertically),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    Text(
                        text = "${it.coerceAtLeast(1).toFormattedNumberString()}人翻过",
                        color = DynaColor.designColorA8,
                        fontSize = 12.sp,
                        lineHeight = 18.sp,
                        overflow = TextOverflow.Clip,
                        modifier = Modifier
                    )
                }
            }
        }
        val description = data.description.orEmpty()
        // An empty or null description adds no row and no 4dp gap.
        if (description.isNotEmpty()) {
            Text(
                text = description,
                modifier = Modifier.padding(top = 4.dp),
                color = DynaColor.designColorA8,
                fontSize = 12.sp,
                lineHeight = 18.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
        if (author != null) {
            Row(
                modifier = authorRow,
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // fill = false lets the author block shrink to its content while still giving up
                // width when the name is long; the 70dp spacer then keeps the right end of the row
                // clear.
                AuthorInfo(
                    author, modifier = Modifier
                        .weight(1f, fill = false)
                        .padding(top = 6.dp)
                )
                Spacer(
                    Modifier
                        .height(30.dp)
                        .width(70.dp)
                )
            }
        } else {
            // With no author, a 30dp spacer that uses the same authorRow modifier takes the row's
            // place, so the header height changes little.
            Spacer(
                authorRow
                    .height(30.dp)
                    .padding(top = 6.dp)
            )
        }
    }
}

// Ties the view model, the tab state and the pager together and lays out the details and the bottom tab bar.
@Composable
fun CrateDiggingDetailsScreen(
    selectedCrate: RecordBoxEntity?,
    crateItems: List<RecordBoxEntity>,
    myItems: List<RecordBoxEntity>,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val viewModel: CrateDiggingDetailsViewModel = viewModel()
    val availableTabs by viewModel.availableTabs.collectAsStateWithLifecycle()
    val selectedTab by viewModel.currentShowTab.collectAsStateWithLifecycle()
    val context = LocalContext.current

    LoginRefreshHelper.HandleUserChange {
        RESET_AND_RELOAD(viewModel)
    }

    // The initial page is clamped to the first two tabs.
    val initialPage = availableTabs.indexOf(selectedTab).coerceIn(0, 1)
    // pageCount is a lambda, so the pager reads the current tab list size each time instead of a
    // value fixed on first composition.
    val pagerState = rememberPagerState(
        initialPage = initialPage,
        pageCount = { availableTabs.size }
    )
    // Both list states are created here, outside the pager, so scroll positions stay when a page
    // leaves composition and comes back.
    val recordsListState = rememberLazyListState()
    val relatedRecordsListState = rememberLazyListState()
    val detailsTabs = viewModel.availableTabs.collectAsStateWithLifecycle()

    // Moves the pager when the view model's tab changes. A tab that is not in the list (index -1)
    // or a page that is already shown causes no scroll. For tabs [A, B] with B selected while page
    // 0 shows, it scrolls to page 1.
    LaunchedEffect(selectedTab) {
        val index = availableTabs.indexOf(selectedTab)
        if (index != -1 && pagerState.currentPage != index) {
            pagerState.animateScrollToPage(index)
        }
    }

    // Moves the view model when the user swipes. After the scroll above lands on page 1, newTab
    // equals selectedTab, so selectTab is not called again and the two effects do not loop. Swipes
    // go through selectTab, while taps in BottomTab go through selectTabTracked.
    LaunchedEffect(pagerState.currentPage) {
        val newTab = availableTabs.getOrNull(pagerState.currentPage)
        if (newTab != null && newTab != selectedTab) {
            viewModel.selectTab(newTab)
        }
    }

    Box(modifier = modifier
        .fillMaxSize()
        .padding(top = 10.dp), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Weight 1 gives the details area all the height left above the bottom panel.
            CrateDetails(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                entity = selectedCrate,
                model = viewModel
            )

            // The white background comes before the inset padding, so it also fills the navigation
            // bar area. The 156dp height then applies inside that padding: with a 24dp bar inset,
            // the panel takes 180dp.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(DynaColor.white)
                    .navigationBarsPadding()
                    .height(156.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The tab bar takes 42dp, which leaves 114dp of the panel for the pager below it.
                BottomTab(
                    availableTabs,
                    selectedTab = selectedTab,
                    selectLambda = { viewModel.selectTabTracked(it) },
                    refreshLambda = { bottomTabRefresh(viewModel, onRefresh) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(42.dp)
                )
                // Each page index is passed to TabContent with both item lists, the kept list
                // states and the collected tab State, and TabContent decides what that page shows.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxSize()
                ) { page ->
                    TabContent(crateItems, myItems, recordsListState, relatedRecordsListState, viewModel, detailsTabs, page)
                }
            }
        }
    }
}
