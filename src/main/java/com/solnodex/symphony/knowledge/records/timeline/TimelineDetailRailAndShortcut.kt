/*
 * Supplies the Compose pieces and pure helpers for a scrolling timeline: a fixed-height centered
 * label, a dashed vertical rail drawn on a Canvas, a circular calendar shortcut button, and index
 * and position math over a LazyListState. The index helpers assume each day occupies a header
 * item, its event items and one trailing item, optionally preceded by one extra item at the top.
 * itemScreenTopByKey turns a visible item's list offset into a window coordinate.
 * timelineCardPinResolution splits a requested card top into the position scrolling actually
 * reached and a leftover offset.
 */
package com.solnodex.symphony.knowledge.records.timeline

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solnodex.common.ui.R
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix
import com.solnodex.symphony.knowledge.records.cratedigging.mainpage.TimelineNarrativeDayUiModel

@Composable
internal fun TimelineTerminalText(
    text: String,
    isVisible: Boolean = true,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(TimelineTerminalTextHeight),
        contentAlignment = Alignment.Center,
    ) {
        // Alpha 0 hides the text but keeps its 16dp slot, so toggling isVisible never shifts the
        // surrounding layout.
        Text(
            text = text,
            modifier = Modifier.graphicsLayer(
                alpha = if (isVisible) 1f else 0f
            ),
            color = DynaColors.quaternary,
            style = DynaTextStyles.bodySmall.composeStyle,
        )
    }
}
private val TimelineTerminalTextHeight = 16.dp
/**
 * Horizontal position of the rail, measured from the canvas's left edge.
 */
private val TimelineRailX = 32.dp
/**
 * With the gap below, each dash cycle is 4dp + 8dp = 12dp long.
 */
private val TimelineRailDashLength = 4.dp
private val TimelineRailGapLength = 8.dp
@Composable
internal fun TimelineVerticalRail(
    railTopOffset: Dp,
    railPhaseOffset: Dp,
) {
    val railColor = DynaColors.quaternary
    // The canvas fills its parent, so the rail runs from railTopOffset down to the canvas's bottom
    // edge.
    Canvas(modifier = Modifier.fillMaxSize()) {
        drawTimelineRail(
            color = railColor,
            startY = railTopOffset.toPx(),
            endY = size.height,
            phaseOffset = railPhaseOffset.toPx(),
        )
    }
}
private fun DrawScope.drawTimelineRail(
    color: Color,
    startY: Float,
    endY: Float,
    phaseOffset: Float,
) {
    val dashPx = TimelineRailDashLength.toPx()
    val gapPx = TimelineRailGapLength.toPx()
    val periodPx = dashPx + gapPx
    // The phase is reduced to a single period. At density 1 the period is 12px, so a phase of 30
    // becomes 6. The guard avoids a modulo by zero when both lengths are zero.
    val phaseOffsetPx = if (periodPx > 0f) phaseOffset % periodPx else 0f
    val xPx = TimelineRailX.toPx()
    drawLine(
        color = color,
        start = Offset(xPx, startY),
        end = Offset(xPx, endY),
        strokeWidth = 1.dp.toPx(),
        pathEffect = PathEffect.dashPathEffect(
            intervals = floatArrayOf(dashPx, gapPx),
            phase = phaseOffsetPx,
        ),
    )
}
@Composable
private fun TodayShortcut(
    modifier: Modifier,
    canUseTimelineInteraction: Boolean,
    onClick: () -> Unit,
) {
    // The shadow is drawn before the clip with clip = false so it spreads outside the circle. The
    // later clip bounds the background and the touch target. Padding comes after the click
    // modifier, so it insets only the content, not the 48dp hit area.
    Box(
        modifier = modifier
            .size(48.dp)
            .shadow(
                elevation = 12.dp,
                shape = CircleShape,
                clip = false,
            )
            .clip(CircleShape)
            .background(DynaColors.white)
            .onClickWithDebounceFix(
                enable = canUseTimelineInteraction,
                onClick = onClick,
            )
            .padding(top = 6.dp, bottom = 7.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(1.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(R.drawable.common_ui_ic_dyna_res_16_calendar),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
            )
            // The 30dp width, one line and 9sp font keep the label inside the 48dp circle.
            Text(
                text = "今天",
                modifier = Modifier.width(30.dp),
                color = DynaColors.black,
                style = DynaTextStyles.labelMedium.composeStyle.copy(
                    fontSize = 9.sp,
                    lineHeight = 10.sp,
                ),
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
        }
    }
}

internal fun LazyListState.itemScreenTopByKey(
    key: Any?,
    listViewportWindowTopPx: Int,
): Float? {
    // Returns null when no visible item has this key. The offset is shifted by the viewport start
    // and the window top. For example, window top 200, offset 50 and viewportStartOffset -16 give
    // 266.
    return layoutInfo.visibleItemsInfo
        .firstOrNull { it.key == key }
        ?.let { (listViewportWindowTopPx + it.offset - layoutInfo.viewportStartOffset).toFloat() }
}

/**
 * 纯函数：判断是否应该显示“回到今天”快捷按钮。
 * 条件：任一索引未知 → 不显示；
 *       今天日期 header 及其卡片与 viewport 有交集 → 不显示；
 *       今天日期 header 及其卡片全部不在 viewport 内 → 显示
 */
internal fun shouldShowTimelineTodayShortcut(
    todayHeaderItemIndex: Int?,
    todayEventCount: Int,
    firstVisibleItemIndex: Int?,
    lastVisibleItemIndex: Int?,
): Boolean {
    // If any index is unknown, the button stays hidden.
    if (todayHeaderItemIndex == null || firstVisibleItemIndex == null || lastVisibleItemIndex == null) return false
    // The +1 includes the day's trailing item. For example, header 10 with 3 events ends at 14. A
    // visible range of 2..9 or 15..20 shows the button, while 12..20 hides it.
    val todayLastItemIndex = todayHeaderItemIndex + todayEventCount + 1
    // 今天 header 及其卡片不在可视区 → 显示按钮
    return lastVisibleItemIndex < todayHeaderItemIndex || firstVisibleItemIndex > todayLastItemIndex
}

/**
 * 纯函数：计算卡片 cardTop 扣除已消耗滚动后的实际钉牢位置和剩余偏移。
 */
internal fun timelineCardPinResolution(
    cardTop: Float,
    requestedTop: Float,
    consumedScroll: Float,
    allowResidualOffset: Boolean,
): TimelineCardPinResolution {
    // For example, cardTop 300 minus consumed 120 gives 180. A requested top of 100 then leaves a
    // residual of -80, or 0 when residuals are disallowed.
    val actualPinTop = cardTop - consumedScroll
    val remainingCardOffset = if (allowResidualOffset) {
        requestedTop - actualPinTop
    } else {
        0f
    }
    return TimelineCardPinResolution(
        reachableCardTop = actualPinTop,
        appliedResidualOffset = remainingCardOffset,
    )
}

internal fun timelineDayHeaderItemKey(displayDateRaw: String, isToday: Boolean): String {
    // Today's header gets a fixed key regardless of its date, so callers can locate it by key
    // without knowing the date.
    return if (isToday) "timeline_day_header_today" else "timeline_day_header_$displayDateRaw"
}

internal fun timelineDayItemIndex(
    days: List<TimelineNarrativeDayUiModel>,
    dayIndex: Int,
    topExtraItem: Boolean,
): Int {
    var itemIndex = 0
    // take clamps to the list size, so a dayIndex past the end counts every day. For example, days
    // with 2 and 3 events and dayIndex 2 give 4 + 5 = 9, or 10 with topExtraItem.
    days.take(dayIndex).forEach { day ->
        // date header + events + one trailing item per day
        itemIndex += day.events.size + 2
    }
    return itemIndex + if (topExtraItem) 1 else 0
}
