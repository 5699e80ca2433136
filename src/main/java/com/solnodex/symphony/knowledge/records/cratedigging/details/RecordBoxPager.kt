/*
 * Shows a horizontal pager of record boxes, sized from availableWidth and scale, and hands the
 * list to CrateDiggingV2ViewModel. Shared-element and entry-animation flags come from
 * RecordBoxDetailsViewModel and drive one alpha Animatable that every page item receives. Two
 * snapshotFlow collectors react to the pager: the current page goes to onRecordBoxPageSelected,
 * and the page plus its offset fraction go to preloadNextOnProgress. An exposure callback runs
 * once for each selected box id.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.solnodex.common.base.compose.exposureOnce
import kotlin.jvm.internal.Ref
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.knowledge.records.cratediggingv2.CrateDiggingV2ViewModel

import kotlinx.coroutines.flow.collectLatest

@Composable
internal fun RecordBoxPager(
    data: List<RecordBoxEntity>,
    selectedBoxChange: (RecordBoxEntity, Int) -> Unit,
    onPreloadNext: (Int) -> Unit,
    isActive: Boolean,
    availableWidth: Dp,
    scale: Float,
    modifier: Modifier = Modifier
) {
    // An empty list returns before any view model lookup, effect or pager state is created, so
    // nothing is drawn.
    if (data.isEmpty()) return

    val viewModel = viewModel<CrateDiggingV2ViewModel>()

    val detailsViewModel = viewModel<RecordBoxDetailsViewModel>()
    // This runs on every recomposition and passes the details view model's currentId each time.
    viewModel.setPageId(detailsViewModel.currentId)
    // The State objects are kept as well as the delegated values because helpers such as the
    // exposure callback and page items read them later and need the latest value.
    val enableSharedElementState = detailsViewModel.enableSharedElement.collectAsStateWithLifecycle()
    val enableSharedElement by enableSharedElementState
    val selectedBoxState = detailsViewModel.selectedBox.collectAsStateWithLifecycle()
    val selectedBox by selectedBoxState
    // 动画状态收集
    val isShowInAnimating by detailsViewModel.isShowInAnimating.collectAsStateWithLifecycle()

    // ✨ Shared Element 过渡动画的进度
    val alphaAnim = remember { Animatable(0f) }

    // 三次贝塞尔曲线缓动
    val bezierEasing = remember { CubicBezierEasing(0.33f, 1f, 0.68f, 1f) }

    // 监听进场动画状态并控制动画
    LaunchedEffect(isShowInAnimating, enableSharedElement) {
        // Branch order matters. A disabled shared element always snaps alpha to 1. When the shared
        // element is enabled and the entry animation is running, alpha goes from 0 to 1 over 300
        // ms. Otherwise it is reset to 0.
        when {
            !enableSharedElement -> {
                // Shared element 未启用，直接显示最终状态
                alphaAnim.snapTo(1f)
            }
            isShowInAnimating -> {
                // 播放进场动画
                alphaAnim.snapTo(0f)
                alphaAnim.animateTo(
                    targetValue = 1f,
                    animationSpec = tween(
                        durationMillis = 300,
                        easing = bezierEasing
                    )
                )
            }
            enableSharedElement -> {
            // Shared element 已启用但非进场动画，重置进度
            alphaAnim.snapTo(0f)
            }
        }
    }

    LaunchedEffect(data) {
        if (data.isNotEmpty()) {
            viewModel.setupData(data)
        }
    }

    val pageCount = data.size

    val pagerState = rememberPagerState(
        initialPage = 0,
        pageCount = { pageCount }
    )

    // 数据变少时，把当前页滚回到最后一页
    LaunchedEffect(data) {
        // If data shrinks from 5 items to 3 while page 4 is showing, 4 > 2, so the pager animates
        // back to page 2.
        val lastPageIndex = pageCount - 1
        if (pagerState.currentPage > lastPageIndex) {
            pagerState.animateScrollToPage(lastPageIndex)
        }
    }

    // The effect keeps the instance from the composition that launched it. Changes that
    // onRecordBoxPageSelected makes to the flag therefore last until data or pagerState restarts
    // the effect.
    val pagerStateFirst = Ref.BooleanRef().apply { element = true }
    LaunchedEffect(pagerState, data) {
        // collectLatest cancels unfinished handling when the page changes again.
        snapshotFlow { pagerState.currentPage }
            .collectLatest { page -> onRecordBoxPageSelected(page, data, viewModel, pagerStateFirst, detailsViewModel, selectedBoxChange) }
    }

    LaunchedEffect(pagerState, pageCount) {
        // Pairing the page with its offset fraction lets preloading react to partial swipes. The
        // collector restarts when pageCount changes.
        snapshotFlow { pagerState.currentPage to pagerState.currentPageOffsetFraction }
            .collectLatest { preloadNextOnProgress(it, onPreloadNext) }
    }

    val density = LocalDensity.current
    val baseCardWidthDp = 338.dp * scale
    val baseGapDp = 20.dp * scale

    // At scale 1 this is 20 / 358 ≈ 0.056, so the large ratio is ≈ 0.944. The small offset is 20 −
    // 338 × 0.2 / 2 = −13.8 dp before conversion to px.
    val smallCardOffsetRatio = baseGapDp / (baseCardWidthDp + baseGapDp)
    // 缩小后的卡片（0.8 倍）与相邻卡片之间的偏移，单位 px
    val smallCardOffsetPx = with(density) { (baseGapDp - baseCardWidthDp * (1 - 0.8f) / 2).toPx() }
    val largeCardOffsetRatio = 1f - smallCardOffsetRatio

    // This centres one card. With 400 dp available at scale 1 the padding is 31 dp, and narrower
    // widths clamp to 0.
    val sidePadding = ((availableWidth - baseCardWidthDp) / 2).coerceAtLeast(0.dp)

    // 包装 modifier 并加上曝光逻辑
    // 使用 key(selectedBox?.entityId) 确保 boxId 变化时重新触发
    val exposureModifier = modifier
        .fillMaxSize()
        .exposureOnce(exposureKey = selectedBox?.entityId) {
            onRecordBoxPageChanged(enableSharedElementState, selectedBoxState, detailsViewModel)
        }

    // Swiping is off for a single page. The 0.8f passed to each item matches the shrink factor
    // used for smallCardOffsetPx.
    HorizontalPager(
        state = pagerState,
        modifier = exposureModifier,
        userScrollEnabled = pageCount > 1 && !enableSharedElement, // ✨ 共享元素过渡时禁用滑动
        contentPadding = PaddingValues(horizontal = sidePadding),
        pageSpacing = 0.dp,
        key = { page -> recordBoxKey(data, detailsViewModel, page) },
        pageContent = { page ->
            drawRecordBoxPagerItem(data, pagerState, smallCardOffsetPx, largeCardOffsetRatio, smallCardOffsetRatio, 0.8f, modifier, scale, alphaAnim, detailsViewModel, baseCardWidthDp, isActive, enableSharedElementState, page)
        }
    )
}
