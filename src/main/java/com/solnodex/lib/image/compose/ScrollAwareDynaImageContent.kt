package com.solnodex.lib.image.compose

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.solnodex.lib.image.RequestConfig
import com.solnodex.lib.image.model.CachePolicy
import com.solnodex.lib.image.model.LoadState
import kotlinx.coroutines.flow.collectLatest
import kotlin.math.abs

/**
 * Composition local that provides a [ScrollAwareImageLoadState] to image composables.
 *
 * Defaults to `null` when no parent provides a state.
 */
val LocalScrollAwareImageLoadState: ProvidableCompositionLocal<ScrollAwareImageLoadState?> =
    staticCompositionLocalOf<ScrollAwareImageLoadState?> {
        null
    }

/**
 * Display-only image composable with scroll-aware request configuration.
 *
 * This composable is intended to be used inside Grid/List cells to avoid loading full-size images
 * when the user is scrolling quickly. It:
 * - Takes the same parameters as [DynaImageContent], plus a [ScrollAwareImageLoadState]
 * - Automatically adjusts the [RequestConfig] based on [ScrollAwareImageLoadState]
 *
 * The policy:
 * - While full loading is allowed, behaves exactly like [DynaImageContent]
 * - While full loading is not allowed (fast scrolling), the request is downgraded to
 *   `MemoryOnly` and `crossfade` is disabled
 */
@Composable
fun ScrollAwareDynaImageContent(
    model: Any?,
    state: ScrollAwareImageLoadState,
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Crop,
    contentDescription: String? = null,
    placeholder: Painter? = null,
    error: Painter? = null,
    configure: RequestConfig.() -> Unit = {},
) {
    // Keyed on state and configure, so a new configure lambda each recomposition also produces a
    // new wrapper.
    val configureWithScrollAware = remember(state, configure) {
        { config: RequestConfig ->
            configure(config)
            config.applyScrollAwareImageLoadConfig(state)
        }
    }

    DynaImageContent(
        model = model,
        modifier = modifier,
        contentScale = scale,
        contentDescription = contentDescription,
        placeholder = placeholder,
        error = error,
        configure = configureWithScrollAware,
    )
}

/**
 * Subcompose variant of [ScrollAwareDynaImageContent] that shares the same scroll-aware policy.
 *
 * All RequestConfig adjustments are handled by [RequestConfig.applyScrollAwareImageLoadConfig].
 */
@Composable
fun ScrollAwareDynaImageSubcomposeContent(
    model: Any?,
    state: ScrollAwareImageLoadState,
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Crop,
    contentDescription: String? = null,
    loading: (@Composable () -> Unit)? = null,
    error: (@Composable () -> Unit)? = null,
    onState: ((LoadState) -> Unit)? = null,
    configure: RequestConfig.() -> Unit = {},
) {
    val configureWithScrollAware = remember(state, configure) {
        { config: RequestConfig ->
            configure(config)
            config.applyScrollAwareImageLoadConfig(state)
        }
    }

    DynaImageSubcomposeContent(
        model = model,
        modifier = modifier,
        contentScale = scale,
        contentDescription = contentDescription,
        loadingContent = loading,
        errorContent = error,
        onState = onState,
        configure = configureWithScrollAware,
    )
}

/**
 * Applies the scroll-aware image loading policy to a [RequestConfig].
 */
fun RequestConfig.applyScrollAwareImageLoadConfig(scrollAwareState: ScrollAwareImageLoadState?) {
    // A null state leaves the config exactly as the caller built it.
    if (scrollAwareState == null) return
    if (!scrollAwareState.isFullLoadingAllowed) {
        // Fast scroll: memory cache only, no crossfade.
        cachePolicy(CachePolicy.MemoryOnly)
        crossfade(false)
    }
}

private fun estimateScrollDeltaPx(
    previous: ScrollPositionSnapshot,
    current: ScrollPositionSnapshot,
): Int {
    // Only positive sizes are averaged. If both are 0 the sequence is empty, average() gives NaN
    // and toInt() turns it into 0, so index jumps then add nothing. With sizes 200 and 0 the
    // average is 200.
    val avgItemSize = sequenceOf(previous.estimatedItemSizePx, current.estimatedItemSizePx)
        .filter { it > 0 }
        .average()
        .toInt()
    val indexDelta = if (avgItemSize > 0) {
        // Each item the first visible index moves counts as one average item size. Moving from
        // index 2 to 5 with size 200 gives 600 px; moving back gives -600 px.
        (current.firstVisibleItemIndex - previous.firstVisibleItemIndex) * avgItemSize
    } else 0
    // The signed offset change is added even when the index also changed. Index 2→3 with offsets
    // 150→20 and size 200 gives 200 - 130 = 70 px.
    val offsetDelta = current.firstVisibleItemScrollOffset - previous.firstVisibleItemScrollOffset
    return abs(indexDelta + offsetDelta)
}

/**
 * Creates and remembers a [ScrollAwareImageLoadState] that is updated
 * automatically from a [LazyGridState].
 *
 * Fast scrolling is detected by tracking changes of the first visible item
 * index and its scroll offset between frames. If this combined delta between
 * consecutive emissions exceeds [threshold], detailed full-size image loading
 * is treated as disabled until scrolling becomes slow or stops.
 */
@Composable
fun rememberLazyGridScrollAwareImageLoadState(
    state: LazyGridState,
    threshold: Dp = 80.dp,
): ScrollAwareImageLoadState {
    return rememberScrollAwareImageLoadState(threshold) {
        // With no visible items the size falls back to 0.
        val visibleInfo = state.layoutInfo.visibleItemsInfo.firstOrNull()
        ScrollPositionSnapshot(
            isScrolling = state.isScrollInProgress,
            // A line holds several items, so the line index is used rather than the item index.
            firstVisibleItemIndex = visibleInfo?.let {
                if (state.layoutInfo.orientation == Orientation.Vertical) it.row else it.column
            } ?: state.firstVisibleItemIndex,
            firstVisibleItemScrollOffset = state.firstVisibleItemScrollOffset,
            estimatedItemSizePx = visibleInfo?.let { maxOf(it.size.width, it.size.height) } ?: 0,
        )
    }
}

/**
 * Creates and remembers a [ScrollAwareImageLoadState] that is updated
 * automatically from a [LazyListState].
 *
 * Works the same as [rememberLazyGridScrollAwareImageLoadState] but for
 * list-based UIs.
 */
@Composable
fun rememberLazyListScrollAwareImageLoadState(
    state: LazyListState,
    threshold: Dp = 80.dp,
): ScrollAwareImageLoadState {
    return rememberScrollAwareImageLoadState(threshold) {
        val visibleInfo = state.layoutInfo.visibleItemsInfo.firstOrNull()
        ScrollPositionSnapshot(
            isScrolling = state.isScrollInProgress,
            firstVisibleItemIndex = state.firstVisibleItemIndex,
            firstVisibleItemScrollOffset = state.firstVisibleItemScrollOffset,
            estimatedItemSizePx = visibleInfo?.size ?: 0,
        )
    }
}

@Composable
private fun rememberScrollAwareImageLoadState(
    threshold: Dp,
    snapshotProvider: () -> ScrollPositionSnapshot,
): ScrollAwareImageLoadState {
    // At density 2, the default 80.dp becomes 160 px.
    val thresholdPx = with(LocalDensity.current) { threshold.roundToPx() }
    // Not keyed, so the same state object survives threshold changes.
    val scrollAwareState = remember { ScrollAwareImageLoadState() }
    // This lets the running effect read the latest provider without restarting.
    val currentSnapshotProvider by rememberUpdatedState(snapshotProvider)

    // Keyed on the pixel threshold, so a new threshold or density restarts collection and drops
    // the previous snapshot.
    LaunchedEffect(thresholdPx) {
        var previousSnapshot: ScrollPositionSnapshot? = null
        snapshotFlow { currentSnapshotProvider() }
            .collectLatest { snapshot ->
                val isSlowOrStopped = if (snapshot.isScrolling) {
                    // On the first emission there is no previous snapshot, so the delta is 0 and
                    // loading stays allowed.
                    val delta = previousSnapshot?.let { estimateScrollDeltaPx(it, snapshot) } ?: 0
                    delta <= thresholdPx
                } else {
                    // When scrolling is not in progress, full loading is always allowed again.
                    true
                }
                scrollAwareState.isFullLoadingAllowed = isSlowOrStopped
                previousSnapshot = snapshot
            }
    }

    return scrollAwareState
}
