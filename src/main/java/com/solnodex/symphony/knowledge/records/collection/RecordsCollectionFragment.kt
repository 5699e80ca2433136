package com.solnodex.symphony.knowledge.records.collection

import kotlin.math.abs

// 只有距离不超过该值时才走原生平滑滚动，其余走 setCurrentItem 硬切。
internal const val RECORDS_TAB_NATIVE_SMOOTH_SCROLL_MAX_DISTANCE = 3

/**
 * 是否走 ViewPager2 即时硬切换，否则走 RecyclerView 原生逐帧滚动动画。
 *
 * - currentPosition == targetPosition：无需切换，返回 false。
 * - 不在 idle（在 settling / dragging）：正在滚动中，即时硬切。
 * - 否则（idle 且需要滚动）：只有近邻（距离 ≤ [RECORDS_TAB_NATIVE_SMOOTH_SCROLL_MAX_DISTANCE]）
 *   才走原生动画，远跳仍硬切。
 */
internal fun shouldUseImmediateRecordsTabSelection(
    currentPosition: Int,
    targetPosition: Int,
    pagerIsIdle: Boolean,
): Boolean = when {
    currentPosition == targetPosition -> false
    // A pager already settling or dragging always switches at once. For example, current 2 and
    // target 6 give distance 4, above 3, so this is immediate too.
    !pagerIsIdle -> true
    else -> abs(targetPosition.toLong() - currentPosition) > RECORDS_TAB_NATIVE_SMOOTH_SCROLL_MAX_DISTANCE
}
