/*
 * Wraps a LazyColumn so that, once no more pages remain, a centered no-more-data footer is added
 * after the caller's items. A coroutine keyed on key and state watches state.isContentFullScreen()
 * through snapshotFlow and stores the result in a remembered flag. The item builder reads that
 * flag, together with hasMore, to decide whether to emit the footer. The list sits inside
 * SmartRefreshOverscrollContainer, which gets enableRefresh as enableTopOverscroll and supplies a
 * modifier that is chained after fillMaxSize on the list.
 */
package com.solnodex.symphony.widget

import androidx.compose.foundation.OverscrollEffect
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.symphony.R

import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * hasMore and key have no defaults, so callers must pass them. Changing key restarts the watcher,
 * so the flag is recomputed for the new data.
 */
@Composable
fun LazyColumnWithLoadMore(
    modifier: Modifier = Modifier,
    state: LazyListState = rememberLazyListState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    reverseLayout: Boolean = false,
    verticalArrangement: Arrangement.Vertical =
        if (!reverseLayout) Arrangement.Top else Arrangement.Bottom,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    flingBehavior: FlingBehavior = ScrollableDefaults.flingBehavior(),
    userScrollEnabled: Boolean = true,
    overscrollEffect: OverscrollEffect? = null,
    enableRefresh: Boolean = false,
    compactTop: Boolean = false,
    compactBottom: Boolean = false,
    hasMore: Boolean,
    key: Any?,
    content: LazyListScope.() -> Unit,
) {
    // Starts false, so the footer stays hidden until the first emission arrives, even if the list
    // already fills the screen.
    val contentFullScreen = remember { mutableStateOf(false) }
    // Collection restarts whenever key or state changes.
    LaunchedEffect(key, state) {
        // snapshotFlow re-runs the check whenever state values it reads change, such as during
        // scrolling. distinctUntilChanged skips writes when the result repeats, so the flag only
        // changes on real transitions.
        snapshotFlow { state.isContentFullScreen() }.distinctUntilChanged().collect {
            contentFullScreen.value = it
        }
    }
    SmartRefreshOverscrollContainer(
        modifier = modifier, enableTopOverscroll = enableRefresh,
        content = { customModifier ->
            val mergedContent: LazyListScope.() -> Unit = remember(content, hasMore, compactTop, compactBottom) {
                {
                    // The builder is rebuilt only when content, hasMore or a compact flag changes.
                    // contentFullScreen is not a key because its value is read each time the list
                    // runs this builder, not when the lambda is created.
                    content()
                    // The footer is only shown once the list fills the screen
                    if (!hasMore && contentFullScreen.value) {
                        // The fixed key gives the footer a stable identity, so caller items must
                        // not use "no_more_data", because lazy lists reject duplicate keys.
                        item(key = "no_more_data") {
                            // The footer takes 28 + 40 + 40 = 108dp by default, or 20 + 20 + 40 =
                            // 80dp when both compact flags are set.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(
                                        top = if (compactTop) 20.dp else 28.dp,
                                        bottom = if (compactBottom) 20.dp else 40.dp,
                                    )
                                    .height(40.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    stringResource(R.string.no_more_data),
                                    color = DynaColors.quaternary,
                                    style = DynaTextStyles.bodySmall.composeStyle,
                                )
                            }
                        }
                    }
                }
            }
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .then(customModifier),
                state = state,
                contentPadding = contentPadding,
                reverseLayout = reverseLayout,
                verticalArrangement = verticalArrangement,
                horizontalAlignment = horizontalAlignment,
                flingBehavior = flingBehavior,
                userScrollEnabled = userScrollEnabled,
                overscrollEffect = null,
                content = mergedContent,
            )
        }
    )
}
