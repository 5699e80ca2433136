/*
 * Draws a row of thin line indicators in which the current page is wider and coloured
 * selectedColor. The Box has a fixed width of roughly five indicators and clips its content. With
 * more than five pages, the full Row is measured unbounded and slid left by an animated offset, so
 * a five-indicator window follows the selected page. windowStart picks the first visible index,
 * targetOffset turns it into a Dp shift, and animateDpAsState smooths the change.
 */
package com.solnodex.functional.ui.common

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.ranges.coerceIn

private const val MAX_VISIBLE_INDICATOR_COUNT = 5

@Composable
fun DynaLinePagerIndicator(
    pageCount: Int,
    currentPage: Int,
    modifier: Modifier = Modifier,
    dotWidth: Dp = 12.dp,
    selectedDotWidth: Dp = 32.dp,
    dotHeight: Dp = 2.dp,
    spacing: Dp = 8.dp,
    selectedColor: Color = Color.White,
    unselectedColor: Color = Color.White.copy(alpha = 0.36f),
) {
    // Nothing is drawn for zero, one or negative page counts.
    if (pageCount <= 1) {
        return
    }

    val lastIndex = pageCount - 1
    // Out-of-range pages select an end indicator, so currentPage 9 with 6 pages selects index 5.
    val safeCurrentPage = currentPage.coerceIn(0, lastIndex)

    // Index of the first indicator in the visible window
    val windowStart = remember(pageCount, safeCurrentPage) {
        // With 8 pages: pages 0–2 give start 0, page 3 gives 1, page 4 gives 2, and pages 5–7 give
        // 3, keeping the selected page centred except near the ends.
        if (pageCount <= MAX_VISIBLE_INDICATOR_COUNT) {
            0
        } else {
            when {
                safeCurrentPage <= 2 -> 0
                safeCurrentPage >= pageCount - 3 -> pageCount - MAX_VISIBLE_INDICATOR_COUNT
                else -> safeCurrentPage - 2
            }
        }
    }

    // Horizontal shift of the row so that the window starts at the left edge
    val targetOffset = remember(windowStart, safeCurrentPage, dotWidth, selectedDotWidth, spacing) {
        // Each indicator before the window is unselected and takes dotWidth plus spacing. With
        // windowStart 3 and the default widths this gives -(12+8)*3 = -60dp.
        val steadyOffset = -((dotWidth + spacing) * windowStart)
        if (safeCurrentPage < windowStart) {
            steadyOffset - (selectedDotWidth - dotWidth)
        } else {
            steadyOffset
        }
    }

    // Changes in windowStart slide the Row rather than jumping.
    val animatedOffset by animateDpAsState(
        targetValue = targetOffset,
        label = "dyna_line_pager_indicator_offset"
    )

    // With the defaults this is 4*12 + 32 + 4*8 + 0.5 = 112.5dp.
    val indicatorWidth = dotWidth * 4f + selectedDotWidth + spacing * 4f + 0.5.dp

    Box(
        modifier = modifier
            .clipToBounds()
            .width(indicatorWidth)
            .then(
                if (pageCount > MAX_VISIBLE_INDICATOR_COUNT) {
                    // An unbounded measure lets the Row be wider than the Box, so the extra
                    // indicators are clipped rather than squeezed.
                    Modifier.wrapContentWidth(
                        align = Alignment.Start,
                        unbounded = true
                    )
                } else {
                    Modifier
                }
            ),
        contentAlignment = if (pageCount > MAX_VISIBLE_INDICATOR_COUNT) {
            // TopStart pins the Row's left edge to the Box, so the offset alone decides which
            // window shows. With five or fewer pages, the narrower Row is centred instead.
            Alignment.TopStart
        } else {
            Alignment.Center
        },
    ) {
        Row(
            modifier = Modifier.offset(x = animatedOffset),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            for (index in 0 until pageCount) {
                val isSelected = index == safeCurrentPage
                // No gap follows the last indicator, so the Row's width is exactly the indicators
                // plus the gaps between them.
                val endPadding = if (index < lastIndex) spacing else 0.dp

                Box(
                    modifier = Modifier
                        .padding(end = endPadding)
                        .size(
                            width = if (isSelected) selectedDotWidth else dotWidth,
                            height = dotHeight
                        )
                        .background(
                            color = if (isSelected) selectedColor else unselectedColor,
                            shape = RoundedCornerShape(0.2.dp)
                        )
                )
            }
        }
    }
}
