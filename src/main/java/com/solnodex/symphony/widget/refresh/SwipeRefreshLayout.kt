/*
 * A pull-to-refresh container that stacks an indicator box and a content box inside a Box with
 * nested scrolling. A SwipeRefreshNestedScrollConnection receives scroll events and drives a
 * SwipeRefreshState. The caller's isRefreshing is copied into internalRefreshing, which stays true
 * for at least minAnimationDurationMillis, and the state is built from that copy. After the finger
 * is released, an effect animates the offset to the trigger position or back to zero. The measured
 * indicator height scales both thresholds, and private helpers turn the style and
 * state.indicatorOffset into pixel offsets and a z-order.
 */
package com.solnodex.symphony.widget.refresh

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import kotlinx.coroutines.delay

/**
 * 下拉刷新组件
 *
 * <b>最小刷新时间保证：</b><br>
 * 刷新动画固定占用 [minAnimationDurationMillis]（默认 1500ms）的时长，
 * 即使数据加载很快完成也会等待动画播完，避免控件闪烁跳变。<br>
 * <b>刷新动画编写注意：</b>
 * - 保持动画周期在 1.5s 以内，确保最小刷新时间保护
 * - 如需更长动画，调整 [minAnimationDurationMillis] 参数
 *
 * @param isRefreshing 外部传入的刷新状态
 * @param onRefresh 触发刷新的回调
 * @param style 刷新头的表现形式
 * @param enabled 是否允许下拉刷新
 * @param refreshTriggerFactor 刷新头高度的倍数，等于该值时触发刷新回调
 * @param maxOffsetFactor 最大下拉高度的倍数，因为阻尼效果实际上无法拉到头
 * @param minAnimationDurationMillis 刷新动画最小时长（毫秒），默认为 1500
 * @param indicator 顶部的刷新头，接收的参数为当前的刷新状态
 * @param indicatorPadding 刷新头的间距，配合 [SwipeRefreshStyle.FixedBehind] 使用时便于完全隐藏刷新头
 * @param content 可滚动的元素
 */
@Composable
fun SwipeRefreshLayout(
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    style: SwipeRefreshStyle = SwipeRefreshStyle.Translate,
    enabled: Boolean = true,
    refreshTriggerFactor: Float = 1f,
    maxOffsetFactor: Float = 2.5f,
    minAnimationDurationMillis: Long = 1500L,
    indicator: @Composable (SwipeRefreshState) -> Unit = { DefaultRefreshHeader(it) },
    indicatorPadding: Dp = 0.dp,
    content: @Composable () -> Unit
) {
    // This holds the time isRefreshing last became true. It stays 0 until then, so an initial
    // false run computes a huge duration and skips the delay.
    var lastRefreshingTime = remember { mutableLongStateOf(0L) }
    var internalRefreshing = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val latestRefresh = rememberUpdatedState(onRefresh)
    // Until the first layout reports the real height, thresholds use 1 px. With the defaults, that
    // gives a trigger of 1 and a maxOffset of 2.5.
    var indicatorHeight = remember { mutableIntStateOf(1) }
    // 计算实际阈值
    val refreshTrigger = indicatorHeight.intValue * refreshTriggerFactor
    // With a 100 px indicator and the default factors, the trigger is 100 px and maxOffset is 250
    // px.
    val maxOffset = indicatorHeight.intValue * maxOffsetFactor
    // The state gets internalRefreshing, not isRefreshing, so the indicator keeps its refreshing
    // look during the minimum hold.
    val state = rememberSwipeRefreshState(internalRefreshing.value, refreshTrigger, maxOffset)

    // 监听输入状态变化，计算停留时间
    LaunchedEffect(isRefreshing) {
        if (isRefreshing) {
            lastRefreshingTime.longValue = System.currentTimeMillis()
            internalRefreshing.value = true
        } else {
            // 计算刚刚结束的那次 isRefreshing=true 持续了多久
            val duration = System.currentTimeMillis() - lastRefreshingTime.longValue
            // 已超过最小时长则不等待；否则等剩余时间
            val delayTime = minAnimationDurationMillis - duration
            // A refresh that lasted 400 ms waits another 1100 ms, while one that lasted 2000 ms
            // gives a negative value and ends at once. If isRefreshing turns true during the
            // delay, this effect is cancelled and internalRefreshing stays true.
            if (delayTime > 0) {
                delay(delayTime)
            }
            // 最终使内部状态 internalRefreshing == isRefreshing
            internalRefreshing.value = false
        }
    }
    // 松手后将刷新头动画到刷新位置或收起
    LaunchedEffect(state.isSwipeInProgress, internalRefreshing.value) {
        // This reruns whenever a swipe ends or internalRefreshing flips, and does nothing while
        // the finger is still dragging.
        if (!state.isSwipeInProgress) {
            if (internalRefreshing.value) {
                state.animateOffsetTo(refreshTrigger)
            } else {
                state.animateOffsetTo(0f)
            }
        }
    }

    // The connection is kept as long as state and scope stay the same. Routing onRefresh through
    // latestRefresh means a lambda changed by recomposition is still called without rebuilding the
    // connection.
    val nestedScrollConnection = remember(state, scope) {
        SwipeRefreshNestedScrollConnection(
            state = state,
            coroutineScope = scope,
            onRefresh = { latestRefresh.value.invoke() }
        )
    }.apply {
        // These fields are reassigned on every composition because enabled and the measured
        // trigger can change without recreating the connection.
        this.enabled = enabled
        this.refreshTrigger = refreshTrigger
    }

    // 是否需要把刷新头裁剪掉
    val needIndicatorClip = indicatorPadding == 0.dp &&
            isHeaderNeedClip(state, indicatorHeight.intValue)
    // The padding is converted to whole pixels once for each indicatorPadding value.
    val density = LocalDensity.current
    val indicatorOffset = remember(indicatorPadding) {
        with(density) { indicatorPadding.toPx().toInt() }
    }

    Box(
        modifier = modifier
            .nestedScroll(nestedScrollConnection),
        contentAlignment = Alignment.TopStart
    ) {
        // 顶部刷新组件
        val indicatorModifier = Modifier
            .onGloballyPositioned { indicatorHeight.intValue = it.size.height }
            .let {
                // Clipping applies only when there is no padding and the pull has not yet revealed
                // the full header height.
                if (needIndicatorClip) {
                    it.clipToBounds()
                } else {
                    it
                }
            }
        Box(
            modifier = indicatorModifier
                .offset {
                    getHeaderOffset(
                        style,
                        state,
                        indicatorHeight.intValue,
                        indicatorOffset
                    )
                }
                .zIndex(getHeaderZIndex(style)),
            contentAlignment = Alignment.TopStart
        ) {
            indicator(state)
        }
        // 内容
        Box(
            Modifier.offset { getContentOffset(style, state) },
            contentAlignment = Alignment.TopStart
        ) {
            content()
        }
    }
}

/**
 * Translate and FixedBehind push the content down by the pull distance, and every other style
 * leaves it in place.
 */
private fun getContentOffset(style: SwipeRefreshStyle, state: SwipeRefreshState): IntOffset =
    when(style) {
        SwipeRefreshStyle.Translate -> IntOffset(0, state.indicatorOffset.toInt())
        SwipeRefreshStyle.FixedBehind -> IntOffset(0, state.indicatorOffset.toInt())
        else -> IntOffset.Zero
    }

private fun getHeaderOffset(
    style: SwipeRefreshStyle,
    state: SwipeRefreshState,
    indicatorHeight: Int,
    indicatorPadding: Int
): IntOffset {
    return when (style) {
        // The header starts its own height above the top and slides down with the pull. For
        // example, height 100, offset 40 and padding 0 give y = -60.
        SwipeRefreshStyle.Translate -> IntOffset(0, state.indicatorOffset.toInt() - indicatorHeight + indicatorPadding)
        // Both fixed styles pin the header at the top. The z-order then decides whether the
        // content covers the header or the header covers the content.
        SwipeRefreshStyle.FixedBehind -> IntOffset.Zero
        SwipeRefreshStyle.FixedFront -> IntOffset.Zero
        else -> IntOffset(0, state.indicatorOffset.toInt() - indicatorHeight + indicatorPadding)
    }
}

private fun getHeaderZIndex(style: SwipeRefreshStyle): Float {
    return when (style) {
        // A z-index of 1 draws the header above the content box, which is otherwise drawn on top
        // because it is declared later.
        SwipeRefreshStyle.FixedFront, SwipeRefreshStyle.FixedContent -> 1f
        else -> 0f
    }
}

private fun isHeaderNeedClip(state: SwipeRefreshState, indicatorHeight: Int): Boolean {
    // For example, a height of 100 and an offset of 60 return true, so the header is still partly
    // hidden.
    return state.indicatorOffset < indicatorHeight
}
