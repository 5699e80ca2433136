/*
 * Draws the paged list of the user's uploaded records as one of three states chosen by the view
 * model's uiState flow: a loading page, an error page whose retry calls reload, or the list. The
 * list reads two more flows, the card list and the next-page flag. For each composed row it asks
 * the view model whether to trigger loadMore. The two LazyItemScope helpers supply the list's
 * leading tip and its trailing end marker.
 */
package com.solnodex.symphony.record

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.titlebar.DynaTitleBar
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.symphony.R
import com.solnodex.symphony.record.viewmodel.RecordUploadedHistoryViewModel
import com.solnodex.symphony.ui_components.typography.AppTextStyles
import com.solnodex.symphony.ui_components.typography.extensions.toComposeTextStyle

/**
 * End-of-list row. The 12dp bottom padding is applied after the 46dp height, so it sits inside
 * that height and the text is centred in the remaining 34dp.
 */
@Composable
fun LazyItemScope.noMoreDataItem() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(46.dp)
            .padding(bottom = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(id = R.string.no_more_data),
            color = DynaColor.designColorA9,
            fontSize = 12.sp,
            lineHeight = 18.sp
        )
    }
}

/**
 * Leading list row. The 10dp top and 30dp bottom padding separate it from the title bar above and
 * the first card below.
 */
@Composable
fun LazyItemScope.myUploadedTopTip() {
    Text(
        modifier = Modifier.padding(top = 10.dp, bottom = 30.dp),
        text = stringResource(id = R.string.my_uploaded_top_tip),
        color = DynaColor.designColorA8,
        style = AppTextStyles.BODY_FUNCTION_SL.toComposeTextStyle(),
    )
}

/**
 * My uploaded records: a title bar over the page state; on success the tip, the cards and, once
 * the last page is in, the no-more-data row. Nearing the end of the list asks the view model for the
 * next page.
 */
@Composable
fun RecordUploadedHistoryScreen(viewModel: RecordUploadedHistoryViewModel) {
    // The safe cast gives null when the context is not an Activity, and then the back button does
    // nothing.
    val activity = LocalContext.current as? Activity
    // Each flow is collected on its own, so a change to the cards or to the next-page flag
    // recomposes the list without any change of uiState.
    val uiState by viewModel.uiState.collectAsState()
    val recordCards by viewModel.recordCards.collectAsState()
    val hasNextPage by viewModel.hasNextCardPage.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DynaColor.colorF7F7F7)
            .navigationBarsPadding()
    ) {
        DynaTitleBar(
            title = stringResource(R.string.my_uploaded),
            onBackClick = { activity?.finish() }
        )
        Box(modifier = Modifier.fillMaxSize()) {
            // Binding uiState to a local val lets the Error branch smart-cast and read
            // state.message, which a delegated property cannot do.
            when (val state = uiState) {
                is RecordUploadedHistoryViewModel.UiState.Loading -> {
                    PageStateContent(state = PageState.Loading(PageStateStyle()))
                }

                is RecordUploadedHistoryViewModel.UiState.Error -> {
                    // The message comes from the Error state, and tapping retry calls reload on
                    // the view model.
                    PageStateContent(
                        state = PageState.Error(
                            message = state.message,
                            action = PageAction.retry { viewModel.reload() },
                            style = PageStateStyle()
                        )
                    )
                }

                is RecordUploadedHistoryViewModel.UiState.Success -> {
                    // The 12dp horizontal padding applies equally to the tip, the cards and the
                    // end marker.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 12.dp)
                    ) {
                        item { myUploadedTopTip() }
                        // shouldLoadMore decides per index. LaunchedEffect is keyed on the index,
                        // so loadMore starts once when that row enters composition. It starts
                        // again only if the row scrolls out and back, because the lazy list
                        // disposes rows that go off screen.
                        itemsIndexed(recordCards) { index, entity ->
                            if (viewModel.shouldLoadMore(index)) {
                                LaunchedEffect(index) { viewModel.loadMore() }
                            }
                            UploadedRecordCard(entity = entity, onClick = {})
                        }
                        // An empty list with no next page shows only the tip, with no end marker.
                        if (!hasNextPage && recordCards.isNotEmpty()) {
                            item { noMoreDataItem() }
                        }
                    }
                }
            }
        }
    }
}
