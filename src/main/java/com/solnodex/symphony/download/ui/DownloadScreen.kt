/*
 * Builds the download screen: a title bar, a two-tab row and a horizontal pager whose pages both
 * show DownloadPage, one for finished downloads and one for active ones. Item counts from two
 * view-model flows are copied into local state and shown in the tab labels. The pager state is the
 * only source of the selected tab: the selected index is read from its current page, and tapping a
 * tab scrolls the pager instead of setting an index.
 */
package com.solnodex.symphony.download.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.PrimaryScrollableTabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.titlebar.DynaTitleBar
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.ClickDebounceType
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix
import com.solnodex.infra.tool.extensions.pressEffect
import com.solnodex.symphony.R
import com.solnodex.symphony.download.DownloadViewModel

import kotlinx.coroutines.launch

@Composable
fun DownloadScreen(viewModel: DownloadViewModel) {
    // Logs on every recomposition of this screen.
    DynaLog.d("DownloadScreen recomposing")
    val context = LocalContext.current
    // Both counts show 0 until their flow first emits, and they are kept across recompositions.
    var completedCountState by remember { mutableIntStateOf(0) }
    var downloadingCountState by remember { mutableIntStateOf(0) }
    // Each flow gets its own effect because collect suspends until its flow completes, so
    // collecting both in one coroutine would hold back the second count. Both collectors start
    // when the screen enters composition and are cancelled when it leaves.
    LaunchedEffect(Unit) {
        viewModel.completedPagingDataCountFlow.collect { completedCountState = it }
    }
    LaunchedEffect(Unit) {
        viewModel.downloadingPagingDataCountFlow.collect { downloadingCountState = it }
    }
    // Only the size of this list is used, for the page count and the tab loop, so the label text
    // comes from tabLabels.
    val tabNames = remember { listOf(context.getString(R.string.downloaded), context.getString(R.string.downloading)) }
    // Rebuilt only when a count changes; with 3 completed and 1 active the labels become the
    // downloaded string followed by 3 and the downloading string followed by 1. Their order must
    // match the page order in the pager.
    val tabLabels = remember(completedCountState, downloadingCountState) {
        listOf(
            "${context.getString(R.string.downloaded)} $completedCountState",
            "${context.getString(R.string.downloading)} $downloadingCountState"
        )
    }
    // The page count lambda returns 2, one page per tab.
    val pagerState = rememberPagerState(pageCount = { tabNames.size })
    val scope = rememberCoroutineScope()

    // currentPage changes during a swipe or an animated scroll, so the highlight and indicator
    // follow the pager without separate selection state.
    val tabIndex by remember {
        derivedStateOf {
            pagerState.currentPage
        }
    }

    // Only the bottom padding from the Scaffold is applied to the column.
    Scaffold(containerColor = Color.Transparent) { values ->
        Column(
            modifier = Modifier.padding(
                bottom = values.calculateBottomPadding()
            )
        ) {
            // 导航栏
            DynaTitleBar(
                title = stringResource(R.string.download_local),
            )

            // Tab区域
            PrimaryScrollableTabRow(
                selectedTabIndex = tabIndex,
                modifier = Modifier
                    .padding(horizontal = 10.dp)
                    .fillMaxWidth(),
                containerColor = Color.Transparent,
                edgePadding = 0.dp,

                indicator = {
                    TabRowDefaults.PrimaryIndicator(
                        modifier = Modifier.tabIndicatorOffset(tabIndex),
                        width = 20.dp,
                        height = 3.dp,
                        color = DynaColors.brand1,
                        shape = RoundedCornerShape(0),
                    )
                },
                divider = {},
                minTabWidth = 10.dp,

                tabs = {
                    tabNames.forEachIndexed { index, _ ->
                        val isSelected = tabIndex == index
                        // The selected tab is drawn in Medium weight and the others in Normal.
                        val weight = if (isSelected) FontWeight.Medium else FontWeight.Normal
                        Text(
                            text = tabLabels[index],
                            modifier = Modifier
                                .padding(10.dp)
                                .onClickWithDebounceFix(
                                    type = ClickDebounceType.LOCAL_PLAY,
                                    onClick = {
                                        scope.launch {
                                            // animateScrollToPage suspends, so it runs in the
                                            // screen's coroutine scope; the selected tab then
                                            // updates through tabIndex.
                                            pagerState.animateScrollToPage(index)
                                        }
                                    }
                                )
                                .pressEffect(),
                            color = if (isSelected) {
                                // Colour of the selected tab's text.
                                DynaColor.designColorA1
                            } else {
                                // Colour of the unselected tabs' text.
                                DynaColor.designColorA8
                            },
                            fontSize = 16.sp,
                            fontWeight = weight,
                            lineHeight = 22.sp
                        )
                    }
                }
            )

            // 内容区域
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.weight(1f),
                key = { it },
            ) { page ->
                DynaLog.d("HorizontalPager page $page recomposing")
                // Page 0 shows completed downloads and page 1 shows active ones. Any other index
                // would draw nothing, but the page count keeps the index at 0 or 1.
                when (page) {
                    0 -> DownloadPage(model= viewModel)
                    1 -> DownloadPage(model= viewModel, isDownloading = true)
                }
            }
        }
    }
}
