package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.helper.LoginRefreshHelper
import com.solnodex.symphony.knowledge.records.cratedigging.details.CrateDiggingDetailsViewModel.ShowTab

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
    // A selected tab missing from the list gives -1, so the pager starts on page 0. initialPage is
    // only read when the state is first created; later changes arrive through the effects.
    // pageCount is a lambda, so the pager follows changes to the tab list.
    val pagerState = rememberPagerState(
        initialPage = initialPage,
        pageCount = { availableTabs.size }
    )
    // Both list states live outside the pager so a list keeps its scroll position when its page
    // leaves composition.
    val recordsListState = rememberLazyListState()
    val relatedRecordsListState = rememberLazyListState()
    val detailsTabs = viewModel.availableTabs.collectAsStateWithLifecycle()

    // Pushes a tab chosen in the view model (for example from the bottom tab bar) onto the pager.
    // A tab not in availableTabs (index -1) is ignored. Skipping the page already shown avoids a
    // needless animation and a loop with the effect below.
    LaunchedEffect(selectedTab) {
        val index = availableTabs.indexOf(selectedTab)
        if (index != -1 && pagerState.currentPage != index) {
            pagerState.animateScrollToPage(index)
        }
    }

    // Reports swipes back to the view model. Comparing with selectedTab first stops each effect
    // from re-triggering the other.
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
            CrateDetails(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                entity = selectedCrate,
                model = viewModel
            )

            // The background comes before the inset padding, so the white also fills the
            // navigation bar area. The 156dp applies inside that padding, which leaves 114dp for
            // the pager under the 42dp tab bar.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(DynaColor.white)
                    .navigationBarsPadding()
                    .height(156.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                BottomTab(
                    availableTabs,
                    selectedTab = selectedTab,
                    selectLambda = { viewModel.selectTabTracked(it) },
                    refreshLambda = { bottomTabRefresh(viewModel, onRefresh) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(42.dp)
                )
                // Pages map to availableTabs by index; a page with no tab shows nothing.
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
