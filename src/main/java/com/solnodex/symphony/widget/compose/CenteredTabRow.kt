/*
 * Renders a horizontally scrolling row of text tabs that keeps the selected tab centred, with both
 * ends faded out. Each title is first measured invisibly in its selected and unselected style.
 * Once every tab has both widths, each slot is fixed at the wider width plus tabSpacing. A
 * launched effect then jumps to the selected tab on first layout and animates later selection
 * changes to the centre. isAnimatingState is shared between that effect, the scroll helper and the
 * drag handler, and the row stays transparent until measurement and first positioning finish.
 */
package com.solnodex.symphony.widget.compose

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.infra.tool.extensions.onClickWithDebounce

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * itemKey must return a distinct value per tab, because it becomes the LazyRow item key and lazy
 * lists reject duplicate keys.
 */
@Composable
fun <T> CenteredTabRow(
    tabs: List<T>,
    selectedIndex: Int,
    onTabSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
    tabTitle: (T) -> String,
    itemKey: (T) -> Any,
    tabSpacing: Dp = 20.dp,
    tabHeight: Dp = 52.dp,
    edgeWidth: Dp = 20.1f.dp,
    fadeWidth: Dp = 108.54f.dp
) {
    val density = LocalDensity.current
    val viewConfiguration = LocalViewConfiguration.current

    // Both maps are keyed by tab index and never cleared. Entries past the current tab count stay,
    // but only indices inside tabs are read.
    val unselectedWidths = remember { mutableStateMapOf<Int, Float>() }
    val selectedWidths = remember { mutableStateMapOf<Int, Float>() }
    // Reading the snapshot maps inside derivedStateOf makes this flip to true as soon as the last
    // missing width arrives. It is rebuilt only when the tab count changes.
    val allMeasured by remember(tabs.size) {
        derivedStateOf { tabs.indices.all { unselectedWidths[it] != null && selectedWidths[it] != null } }
    }

    val listState = rememberLazyListState()
    // isInitialized marks that the first jump was attempted. isPositionReady gates the row's
    // visibility.
    var isInitialized by remember { mutableStateOf(false) }
    var isPositionReady by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // 100dp caps the drag thresholds and is the threshold used when the selected tab has no
    // neighbour on that side.
    val avgWidth = 100.dp
    val avgWidthPx = with(density) { avgWidth.toPx() }
    val dragOffsetState = remember { mutableFloatStateOf(0f) }
    val hasSwitched = remember { mutableStateOf(false) }
    val isAnimatingState = remember { mutableStateOf(false) }
    var isAnimating by isAnimatingState
    val velocityTracker = remember { VelocityTracker() }
    val minFlingSpeed = viewConfiguration.minimumFlingVelocity

    // The helper runs in the composition's coroutine scope and captures the selectedIndex of the
    // composition that built this lambda.
    val scrollToSelectedCenter: () -> Unit = {
        scope.launch {
            com.solnodex.symphony.widget.compose.scrollToSelectedCenter(
                listState,
                selectedIndex,
                isAnimatingState
            )
        }
    }

    // 每个 Tab 实际显示宽度（原始文本宽度 + 间距）
    val tabWidths = remember(allMeasured, tabs, unselectedWidths.toMap(), selectedWidths.toMap()) {
        // The keys include toMap() copies, so any new width recomputes the slots. The list stays
        // empty until every tab is measured. Example at density 2: unselected 60px and selected
        // 72px give 36dp, plus 20dp spacing, so the slot is 56dp.
        if (!allMeasured) {
            emptyList()
        } else {
            tabs.indices.map { i ->
                val w = with(density) {
                    // Taking the wider of the two styles keeps a slot's width unchanged when its
                    // tab gains or loses selection, so neighbours do not shift.
                    val tw = max(unselectedWidths[i] ?: 0f, selectedWidths[i] ?: 0f)
                    tw.toDp()
                }
                w + tabSpacing
            }
        }
    }

    // This is the left drag threshold for the handler: half the left neighbour's slot, capped at
    // avgWidthPx. Example at density 2: an 80dp neighbour is 160px, half is 80px, and that is
    // below the 200px cap, so the result is 80px. At index 0 the result is 200px.
    val halfLeftWidthPx by remember(selectedIndex, tabWidths) {
        derivedStateOf {
            val leftItemIndex = selectedIndex - 1
            if (leftItemIndex in tabWidths.indices) {
                val leftItemWidthPx = with(density) { tabWidths[leftItemIndex].toPx() }
                min(leftItemWidthPx / 2f, avgWidthPx)
            } else {
                avgWidthPx
            }
        }
    }

    // Mirror of the left threshold, using the neighbour at selectedIndex + 1. On the last tab it
    // falls back to avgWidthPx.
    val halfRightWidthPx by remember(selectedIndex, tabWidths) {
        derivedStateOf {
            val rightItemIndex = selectedIndex + 1
            if (rightItemIndex in tabWidths.indices) {
                val rightItemWidthPx = with(density) { tabWidths[rightItemIndex].toPx() }
                min(rightItemWidthPx / 2f, avgWidthPx)
            } else {
                avgWidthPx
            }
        }
    }

    // A change of selectedIndex or allMeasured cancels any running pass and starts a new one. The
    // finally blocks below still reset isAnimating on cancellation.
    LaunchedEffect(selectedIndex, allMeasured) {
        if (!allMeasured || tabs.isEmpty()) return@LaunchedEffect

        if (!isInitialized) {
            // tabWidths is filled in the same recomposition that makes allMeasured true. This
            // guard skips the pass if it is still empty.
            if (tabWidths.isEmpty()) return@LaunchedEffect
            isInitialized = true
            isAnimating = true
            // The instant jump puts the item at the start of the viewport. The 16ms pause waits
            // about one frame so layoutInfo reflects that position.
            listState.scrollToItem(selectedIndex)
            delay(16L)

            val layoutInfo = listState.layoutInfo
            val viewportCenterX = layoutInfo.viewportStartOffset + layoutInfo.viewportSize.width / 2
            val currentVisibleItem = layoutInfo.visibleItemsInfo.find { it.index == selectedIndex }

            if (currentVisibleItem != null) {
                // Example: a viewport spanning 0 to 400 has its centre at 200. An item at offset
                // 250 with size 100 is centred at 300, so diffX is 100 and scrolling forward by
                // 100 centres it.
                val targetPos = currentVisibleItem.offset + currentVisibleItem.size / 2
                val diffX = (targetPos - viewportCenterX).toFloat()
                // Offsets of one pixel or less are ignored to avoid scrolling by rounding noise.
                if (abs(diffX) > 1) {
                    listState.scrollBy(diffX)
                }
            }
            isPositionReady = true
            isAnimating = false
            return@LaunchedEffect
        }

        // This covers a first pass that was cancelled after isInitialized was set but before
        // isPositionReady, for example by a new selection during the delay, so the row still
        // becomes visible.
        if (!isPositionReady) {
            isPositionReady = true
            isAnimating = false
        }

        val layoutInfo = listState.layoutInfo
        val viewportCenterX = layoutInfo.viewportStartOffset + layoutInfo.viewportSize.width / 2
        var currentVisibleItem = layoutInfo.visibleItemsInfo.find { it.index == selectedIndex }

        // 选中项不在可见范围内时先跳转过去再查找
        if (currentVisibleItem == null) {
            // If the item is still not found after the jump, the effect ends without centring.
            listState.scrollToItem(selectedIndex)
            currentVisibleItem = listState.layoutInfo.visibleItemsInfo.find { it.index == selectedIndex }
        }

        if (currentVisibleItem != null) {
            val targetPos = currentVisibleItem.offset + currentVisibleItem.size / 2
            val diffX = (targetPos - viewportCenterX).toFloat()
            if (abs(diffX) > 1) {
                // isAnimating is also a pointerInput key, so the drag handler restarts when the
                // animation begins and again when it ends.
                val scrollDurationMillis = 300
                isAnimating = true
                try {
                    listState.scroll {
                        animateScrollBy(diffX, scrollDurationMillis)
                    }
                } finally {
                    isAnimating = false
                }
            }
        }
    }

    // 隐藏测量层
    Box(modifier = Modifier.fillMaxWidth().height(0.dp).alpha(0f)) {
        // This zero-height, fully transparent box lays out every title twice, once per style. It
        // exists only to fill the width maps.
        tabs.forEachIndexed { index, tab ->
            TabTextContent(
                text = tabTitle(tab),
                selected = false,
                onWidthMeasured = { width ->
                    if (width > 0 && unselectedWidths[index] != width.toFloat()) {
                        // Only positive widths that differ from the stored value are written. A
                        // zero-size pass therefore never counts as measured, and repeated
                        // callbacks do not rewrite the map.
                        unselectedWidths[index] = width.toFloat()
                    }
                }
            )
            TabTextContent(
                text = tabTitle(tab),
                selected = true,
                onWidthMeasured = { width ->
                    if (width > 0 && selectedWidths[index] != width.toFloat()) {
                        selectedWidths[index] = width.toFloat()
                    }
                }
            )
        }
    }

    // Until both flags are true the row is laid out but drawn fully transparent, which hides the
    // first jump.
    Box(
        modifier = modifier
            .alpha(if (allMeasured && isPositionReady) 1f else 0f)
    ) {
        BoxWithConstraints(modifier = Modifier.fillMaxWidth().height(tabHeight)) {
            val viewportWidthPx = with(density) { maxWidth.toPx() }
            // The start padding is half the viewport minus half the first slot, so the first tab
            // can reach the centre. Example: a 360dp viewport and an 80dp first slot give 140dp,
            // and 140 + 40 = 180, which is the centre.
            val firstItemHalfPx = if (tabWidths.isNotEmpty()) {
                val firstItemWidthPx = with(density) { tabWidths.first().toPx() }
                (viewportWidthPx - firstItemWidthPx) / 2f
            } else {
                viewportWidthPx / 2
            }
            // The end padding does the same for the last slot, so the last tab can also be
            // centred.
            val lastItemHalfPx = if (tabWidths.isNotEmpty()) {
                val lastItemWidthPx = with(density) { tabWidths.last().toPx() }
                (viewportWidthPx - lastItemWidthPx) / 2f
            } else {
                viewportWidthPx / 2
            }

            val dynamicPadding = PaddingValues(
                start = with(density) { firstItemHalfPx.toDp() },
                top = 0.dp,
                end = with(density) { lastItemHalfPx.toDp() },
                bottom = 0.dp
            )

            // The drag handler receives the shared mutable states directly, so its changes to drag
            // offset, animation flag and switch flag are seen here. The thresholds are wrapped
            // with rememberUpdatedState so it reads the latest values.
            LazyRow(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(
                        selectedIndex,
                        isAnimating,
                        CenteredTabRowDragHandler(
                            isAnimating = isAnimatingState,
                            velocityTracker = velocityTracker,
                            dragOffsetX = dragOffsetState,
                            hasSwitched = hasSwitched,
                            minFlingVelocity = minFlingSpeed,
                            selectedIndex = selectedIndex,
                            items = tabs.map { it.toString() },
                            onTabSelected = onTabSelected,
                            scrollToSelectedCenter = scrollToSelectedCenter,
                            coroutineScope = scope,
                            rightThreshold = rememberUpdatedState(halfRightWidthPx),
                            leftThreshold = rememberUpdatedState(halfLeftWidthPx),
                            listState = listState
                        )
                    )
                    .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
                    .drawWithContent {
                        // The offscreen layer set just above makes the DstIn rectangles mask only
                        // this row's own pixels, not whatever lies behind the row.
                        drawContent()
                        drawContainerFadesWithEdgeAndFade(
                            with(density) { edgeWidth.toPx() },
                            with(density) { fadeWidth.toPx() }
                        )
                    },
                state = listState,
                contentPadding = dynamicPadding
            ) {
                items(
                    count = tabs.size,
                    key = { itemKey(tabs[it]) }
                ) { index ->
                    val itemWidth = tabWidths.getOrNull(index) ?: 90.dp
                    // Highlighting follows selectedIndex directly and does not wait for the
                    // centring scroll.
                    val isSelected = index == selectedIndex
                    Box(
                        modifier = Modifier
                            .width(itemWidth)
                            .height(tabHeight)
                            .onClickWithDebounce { onTabSelected(index) },
                        contentAlignment = Alignment.Center
                    ) {
                        TabTextContent(
                            text = tabTitle(tabs[index]),
                            selected = isSelected
                        )
                    }
                }
            }
        }
    }
}

/**
 * Tab 文字内容 —— 根据选中状态自动使用 [DynaTextStyles.tabLargeSelected] 或 [DynaTextStyles.tabLargeUnselected]。
 *
 * @param text 显示的文字
 * @param selected 是否选中状态
 * @param onWidthMeasured 可选的宽度测量回调，回传文字的 px 宽度
 */
@Composable
private fun TabTextContent(
    text: String,
    selected: Boolean,
    onWidthMeasured: ((Int) -> Unit)? = null
) {
    // The styles must match the ones used in the measuring layer, or the fixed slot widths would
    // not fit the text.
    val textStyle = if (selected) {
        DynaTextStyles.tabLargeSelected
    } else {
        DynaTextStyles.tabLargeUnselected
    }.composeStyle

    val textColor = if (selected) {
        DynaColors.primary
    } else {
        DynaColors.tertiary
    }

    // The callback receives the integer pixel width of the laid-out text each time its position or
    // size is reported.
    val measureModifier = if (onWidthMeasured != null) {
        Modifier.onGloballyPositioned { coordinates ->
            onWidthMeasured(coordinates.size.width)
        }
    } else {
        Modifier
    }

    // With no wrapping and a single line, the measured width is the full one-line width of the
    // title.
    Text(
        text = text,
        modifier = Modifier.then(measureModifier),
        color = textColor,
        softWrap = false,
        maxLines = 1,
        style = textStyle
    )
}

/**
 * 容器级别的双端渐隐 + 两端留白效果
 */
private fun ContentDrawScope.drawContainerFadesWithEdgeAndFade(
    edgeWidth: Float,
    fadeWidth: Float
) {
    // Under DstIn the content keeps only the source's alpha, so a transparent rectangle fully
    // erases the leftmost edgeWidth strip.
    if (edgeWidth > 0) {
        drawRect(
            color = Color.Transparent,
            topLeft = Offset.Zero,
            size = Size(edgeWidth, size.height),
            blendMode = BlendMode.DstIn
        )
    }

    // The gradient runs from alpha 0 to alpha 1 and multiplies the content's alpha, fading tabs
    // in. Example: with 20px edge and 108px fade, the fade covers x 20 to 128.
    val startFadeLeft = edgeWidth
    drawRect(
        brush = Brush.horizontalGradient(
            colors = listOf(DynaColor.white.copy(alpha = 0f), DynaColor.white.copy(alpha = 1f)),
            startX = startFadeLeft,
            endX = startFadeLeft + fadeWidth
        ),
        topLeft = Offset(startFadeLeft, 0f),
        size = Size(fadeWidth, size.height),
        blendMode = BlendMode.DstIn
    )

    // This mirrors the left fade, running from width − edge − fade to width − edge. On a row
    // narrower than twice edge plus fade, the two fades overlap and their alphas multiply.
    val endFadeLeft = size.width - edgeWidth - fadeWidth
    drawRect(
        brush = Brush.horizontalGradient(
            colors = listOf(DynaColor.white.copy(alpha = 1f), DynaColor.white.copy(alpha = 0f)),
            startX = endFadeLeft,
            endX = size.width - edgeWidth
        ),
        topLeft = Offset(endFadeLeft, 0f),
        size = Size(fadeWidth, size.height),
        blendMode = BlendMode.DstIn
    )

    // This clears the rightmost edgeWidth strip, matching the left one.
    if (edgeWidth > 0) {
        drawRect(
            color = Color.Transparent,
            topLeft = Offset(size.width - edgeWidth, 0f),
            size = Size(edgeWidth, size.height),
            blendMode = BlendMode.DstIn
        )
    }
}
