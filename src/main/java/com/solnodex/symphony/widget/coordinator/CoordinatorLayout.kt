/*
 * Lays out a collapsible header above a footer and scrolls the header away vertically. Scroll
 * input and nested-scroll input both go to a shared CoordinatorState. The measure policy writes
 * the collapsible range into that state, and placement reads the state's collapsed height to shift
 * both children upward. A custom fling passes leftover negative velocity on to the nested
 * scrollable, so a fling can carry on into it.
 */
package com.solnodex.symphony.widget.coordinator

import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import kotlin.collections.lastIndex
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

/**
 * Coordinator Layout用于在布局根部嵌套一个可滚动布局，该布局用于指定有多高的内容是可自动收起。
 *
 * [content] 为顶部可收起部分，[footer] 放在其下方；[nonCollapsableHeight] 为顶部不可收起的高度，不能小于 0。
 */
@Composable
fun CoordinatorLayout(
    nestedScrollableState:()->ScrollableState,
    content: @Composable ()->Unit,
    modifier: Modifier = Modifier,
    state: CoordinatorState = rememberCoordinatorState(),
    nonCollapsableHeight:Int = 0,
    //是数据底部距离该控件底部距离。
    collapsedHeightOffset:Int = 0,
    clip:Boolean = true,
    footer: @Composable () -> Unit
) {
    // Negative values are rejected during composition with an IllegalStateException rather than
    // being clamped.
    if(nonCollapsableHeight<0){
        error("nonCollapsableHeight is at least 0!")
    }
    // Copied into the shared state on every recomposition, before the state is used below.
    state.collapsedHeightOffset = collapsedHeightOffset
    val flingBehavior = ScrollableDefaults.flingBehavior()
    // Remembered without keys, so it keeps the flingBehavior and the nestedScrollableState lambda
    // captured in the first composition.
    val overscrollAware = remember {
        object : FlingBehavior {
            override suspend fun ScrollScope.performFling(
                initialVelocity: Float
            ): Float {
                // Runs the default fling first; its return value is the velocity it left
                // unconsumed.
                val result = with(flingBehavior) { performFling(initialVelocity) }
                // 剩余的负向速度交给嵌套的可滚动状态继续抛掷
                if (result < 0f) {
                    // The leftover is negated before the nested state flings with it, and
                    // returning 0 reports the whole velocity as consumed. For example, a leftover
                    // of -800 becomes a fling of 800 on the nested state.
                    nestedScrollableState().scroll { with(flingBehavior) { performFling(-result) } }
                    return 0f
                }
                return result
            }
        }
    }
    // Clipping hides the part of the header moved above the top edge; once the state reports full
    // collapse, direct scrolling is disabled and only the nested-scroll connection stays active.
    val modifier = modifier.then(
        if(clip) {
            Modifier.clipToBounds()
        }else {
            Modifier
        }
    ).fillMaxSize().scrollable(
        orientation = Orientation.Vertical,
        state = state.scrollableState,
        enabled = !state.isFullyCollapsed,
        flingBehavior = overscrollAware,
    ).nestedScroll(state.nestedScrollConnection)
    // Rebuilt only when nonCollapsableHeight or the state instance changes.
    val policy = remember(
        nonCollapsableHeight,
        state
    ) {
        object : MeasurePolicy {


            override fun MeasureScope.measure(
                measurables: List<Measurable>,
                constraints: Constraints
            ): MeasureResult {
                // A bounded height is needed because the footer's maximum height comes from the
                // container height; an unbounded parent reaches the error branch.
                if(constraints.hasBoundedHeight){
                    val containerHeight = constraints.maxHeight
                    //在对顶部组件测量时，由于可能有非常长的内容，所以此处不限制内容高度
                    val headPlaceable = measurables[0].measure(
                        constraints.copy(
                            minHeight = 0,
                            maxHeight = Int.MAX_VALUE
                        )
                    )
                    val headMeasuredHeight = headPlaceable.height
                    // The pinned height cannot exceed the header itself: a nonCollapsableHeight of
                    // 300 with a 200 px header gives 200.
                    val minHeightValidated = nonCollapsableHeight.coerceAtMost(headMeasuredHeight)
                    // The footer is the last child and may fill the space below the pinned strip.
                    // For example, a container of 1000 minus a pinned 200 gives a maxHeight of
                    // 800.
                    val bottomPlaceable = measurables[measurables.lastIndex].measure(
                        constraints.copy(
                            minHeight = 0,
                            maxHeight = (containerHeight - minHeightValidated).coerceAtLeast(0)
                        )
                    )
                    val maxHeight = containerHeight

                    // Header height minus pinned height is how far the header can scroll away,
                    // never below 0. For example, a header of 600 with 200 pinned gives 400.
                    state.maxCollapsableHeight = (headPlaceable.height - minHeightValidated).toFloat().coerceAtLeast(0f)


                    // The layout takes the full container width and height, whatever the children
                    // measure.
                    return layout(constraints.maxWidth, maxHeight) {
                        placeChildren(
                            state,
                            headPlaceable,
                            bottomPlaceable,
                            headMeasuredHeight,
                        )
                    }
                }else{
                    // Reached in an unbounded-height parent, such as a vertically scrolling
                    // column.
                    error("Check failed.")
                }
            }

            private fun Placeable.PlacementScope.placeChildren(
                state: CoordinatorState,
                headPlaceable: Placeable,
                bottomPlaceable: Placeable,
                contentHeight: Int,
            ) {
                // Rounded to whole pixels, so both children shift by the same integer offset.
                val collapsedHeight = state.collapsedHeight.roundToInt()
                // 顶部组件随收起高度上移，底部组件紧跟其后
                headPlaceable.placeRelative(
                    0,
                    -collapsedHeight,
                )

                // The footer starts at the header's bottom edge. A header of 600 collapsed by 150
                // puts the header top at -150 and the footer at 450.
                bottomPlaceable.placeRelative(
                    0,
                    contentHeight - collapsedHeight
                )
            }
        }
    }
    // content is emitted first and footer last, matching the first and last indices the measure
    // policy reads.
    Layout(
        measurePolicy = policy,
        modifier = modifier,
        content = {
            content()
            footer()
        }
    )
}
