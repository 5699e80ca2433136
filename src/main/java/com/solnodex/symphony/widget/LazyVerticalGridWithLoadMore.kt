/*
 * Wraps a LazyVerticalGrid so that, once the caller reports nothing more to load, a full-width "no
 * more data" footer is added after the caller's items. A coroutine keyed on key and state watches
 * the grid state's isContentFullScreen() result and copies it into a remembered flag. The footer
 * is added only while that flag is true and hasMore is false. The grid sits inside
 * SmartRefreshOverscrollContainer, whose supplied modifier is chained after fillMaxSize, and the
 * grid's own overscroll effect is turned off.
 */
package com.solnodex.symphony.widget

import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.symphony.R

import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun LazyVerticalGridWithLoadMore(
    columns: GridCells,
    modifier: Modifier = Modifier,
    state: LazyGridState = rememberLazyGridState(),
    contentPadding: PaddingValues = PaddingValues(0.dp),
    reverseLayout: Boolean = false,
    verticalArrangement: Arrangement.Vertical =
        if (!reverseLayout) Arrangement.Top else Arrangement.Bottom,
    horizontalArrangement: Arrangement.Horizontal =
        Arrangement.Start,
    flingBehavior: FlingBehavior = ScrollableDefaults.flingBehavior(),
    userScrollEnabled: Boolean = true,
    hasMore: Boolean,
    compactTop: Boolean = false,
    compactBottom: Boolean = false,
    key: Any?,
    content: androidx.compose.foundation.lazy.grid.LazyGridScope.() -> Unit,
) {
    // Starts false, so no footer shows until the flow below reports true; it survives
    // recomposition but resets if this composable leaves composition.
    val isContentFullScreen = remember { mutableStateOf(false) }

    // Collection restarts when key or state changes, so the current grid state is always the one
    // observed.
    LaunchedEffect(key, state) {
        // snapshotFlow re-runs the check whenever snapshot state it reads changes, and
        // distinctUntilChanged writes the flag only when the value flips between true and false.
        snapshotFlow { state.isContentFullScreen() }
            .distinctUntilChanged()
            .collect { current -> isContentFullScreen.value = current }
    }

    SmartRefreshOverscrollContainer(modifier) { updatedModifier ->
        val extraContent: androidx.compose.foundation.lazy.grid.LazyGridScope.() -> Unit = remember(content, hasMore, compactTop, compactBottom) {
            {
                content()
                // "No more data" footer only once nothing is left to load and the content fills the screen
                if (!hasMore && isContentFullScreen.value) {
                    // maxLineSpan makes the footer cover every column of its line, for example all
                    // 3 cells in a 3-column grid, so it sits centred below the items.
                    item(span = { GridItemSpan(maxLineSpan) }) {
                        // Padding is 28dp top and 40dp bottom by default, or 20dp on each side
                        // that is compact; the box itself is 40dp tall.
                        Box(
                            modifier = Modifier.fillMaxWidth()
                                .padding(
                                    top = if (compactTop) 20.dp else 28.dp,
                                    bottom = if (compactBottom) 20.dp else 40.dp,
                                )
                                .height(40.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = stringResource(R.string.no_more_data),
                                color = DynaColors.quaternary,
                                style = DynaTextStyles.bodySmall.composeStyle,
                            )
                        }
                    }
                }
            }
        }

        // Passing null for overscrollEffect removes the grid's built-in overscroll visual.
        LazyVerticalGrid(
            columns = columns,
            modifier = Modifier.fillMaxSize().then(updatedModifier),
            state = state,
            contentPadding = contentPadding,
            reverseLayout = reverseLayout,
            verticalArrangement = verticalArrangement,
            horizontalArrangement = horizontalArrangement,
            flingBehavior = flingBehavior,
            userScrollEnabled = userScrollEnabled,
            overscrollEffect = null,
            content = extraContent,
        )
    }
}
