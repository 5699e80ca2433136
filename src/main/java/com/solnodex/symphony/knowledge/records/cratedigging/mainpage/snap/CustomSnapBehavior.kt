/*
 * Builds a fling behavior for a LazyListState that snaps using CustomSnapLayoutInfoProvider, where
 * items align to the start and the item at index itemCount - 1 aligns to the end.
 * rememberCustomFlingBehavior reads the current composition density. It passes that density, with
 * the state and item count, to rememberCustomSnapLayoutInfoProvider, which keeps one provider per
 * key set.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.snap

import androidx.compose.foundation.gestures.TargetedFlingBehavior
import androidx.compose.foundation.gestures.snapping.SnapLayoutInfoProvider
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

/**
 * 自定义惯性滚动吸附行为组合函数
 *
 * 所用效果是 LazyRow 首部 item 靠左展示，最后一个 item 靠右展示
 */

@Composable
@Deprecated("废弃，使用 pager 的 pageSize 参数固定 item 大小即可实现靠左展示，最后一个 item 靠右的效果")
fun rememberCustomFlingBehavior(state: LazyListState, itemCount: Int): TargetedFlingBehavior =
  rememberSnapFlingBehavior(
    snapLayoutInfoProvider = rememberCustomSnapLayoutInfoProvider(
      lazyListState = state,
      itemCount = itemCount,
      density = LocalDensity.current,
    )
  )

/**
 * The provider is rebuilt whenever the list state, item count or density changes, so a new item
 * count takes effect on the next composition.
 */
@Composable
fun rememberCustomSnapLayoutInfoProvider(
  lazyListState: LazyListState, itemCount: Int, density: Density
): SnapLayoutInfoProvider =
  remember(lazyListState, itemCount, density) {
    CustomSnapLayoutInfoProvider(lazyListState, itemCount, density)
  }
