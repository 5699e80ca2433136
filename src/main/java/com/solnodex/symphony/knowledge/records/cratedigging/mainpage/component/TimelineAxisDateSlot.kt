/*
 * Holds timing, size and easing settings for a timeline axis and deck, plus two composables that
 * draw the axis. The connector draws a dashed line on a Canvas whose size comes from the axis
 * constants. The date slot stacks a date and a weekday at the left edge and marks the active slot
 * with a colored bar. Its clicks go through onClickWithDebounceFix and are switched off when
 * isEnabled is false.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.style.TextOverflow
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix

private const val HOME_VISIBLE_EVENT_LIMIT = 3

private const val MAX_CARD_HANDOFF_PROGRESS = 0.95f

private const val TIMELINE_AXIS_SCROLL_DURATION_MILLIS = 300

private const val TIMELINE_BOUNDARY_SWITCH_SETTLE_DURATION_MILLIS = 300

private const val TIMELINE_DAY_SWITCH_DURATION_MILLIS = 300

private const val TIMELINE_DECK_DRAG_SETTLE_DURATION_MILLIS = 300

private const val TIMELINE_DECK_SWITCH_DURATION_MILLIS = 300

private const val TIMELINE_HOME_CHROME_FADE_DURATION_MILLIS = 300

private const val TIMELINE_HOME_EXIT_RESET_DELAY_MILLIS = 1200L

private const val TIMELINE_MIN_SWITCH_REMAINING_DURATION_MILLIS = 80

private const val TIMELINE_MORE_DAY_SWITCH_DURATION_MILLIS = 300

private const val TIMELINE_CARD_COMPLETION_DISTANCE_RATIO = 0.3f

private const val TIMELINE_AXIS_MORE_SLOT_DATE_TEXT = "日期"

private val TIMELINE_AXIS_TOP_SPACING = 9.dp

private val TIMELINE_AXIS_HEIGHT = 44.dp

private val TIMELINE_AXIS_BOTTOM_SPACING = 11.dp

private val TIMELINE_AXIS_HORIZONTAL_PADDING = 20.dp

/**
 * Internal so other files in the package can share the slot width; the connector width below is
 * exactly twice this (2 × 54 = 108 dp).
 */
internal val TIMELINE_AXIS_SLOT_WIDTH = 54.dp

private val TIMELINE_AXIS_SCREEN_INSET = 20.dp

/**
 * Fixes the Canvas width of each connector between two slots.
 */
private val TIMELINE_AXIS_CONNECTOR_WIDTH = 108.dp

internal val TIMELINE_CARD_FLING_VELOCITY = 420.dp

private val TIMELINE_AXIS_FLING_VELOCITY = 400.dp

/**
 * Shares its value, 236 dp, with the full deck height below, so the large and full deck heights
 * only differ if one of the two is edited.
 */
private val TIMELINE_DECK_LARGE_HEIGHT = 236.dp

private val TIMELINE_DECK_STACK_REVEAL_WIDTH = 24.dp

private val TIMELINE_DECK_FULL_HEIGHT = 236.dp

// Scale applied to a deck card by its depth in the stack (0 = front card).
internal val TIMELINE_DECK_SCALE_BY_DEPTH: Map<Int, Float> = mapOf(
    0 to 1f,
    1 to 0.8f,
    2 to 0.6f,
)

private val TIMELINE_DECK_SCRIM_CORNER_RADIUS = 8.dp

private val TIMELINE_DECK_TOP_STEP = 24.dp

/**
 * The first control point sits at the origin and the second at (0.2, 1), so motion starts fast and
 * slows into the end value.
 */
private val TIMELINE_DECK_EASING = CubicBezierEasing(
    0f,
    0f,
    0.2f,
    1f,
)

/**
 * Same curve as the deck easing, kept as its own constant so day switches can be tuned apart.
 */
private val TIMELINE_DAY_SWITCH_EASING = CubicBezierEasing(
    0f,
    0f,
    0.2f,
    1f,
)

/**
 * Axis scrolling takes 300 ms and reuses the day-switch curve, so both movements feel the same.
 */
private val TIMELINE_AXIS_SCROLL_SPEC: TweenSpec<Float> = tween(
    durationMillis = TIMELINE_AXIS_SCROLL_DURATION_MILLIS,
    easing = TIMELINE_DAY_SWITCH_EASING,
)

// Dashed line drawn between two neighbouring axis slots.
@Composable
internal fun TimelineAxisConnector() {
    // Read during composition, outside the draw lambda, which runs in the draw phase.
    val color = DynaColors.quaternary
    Canvas(
        modifier = Modifier
            .width(TIMELINE_AXIS_CONNECTOR_WIDTH)
            .height(TIMELINE_AXIS_HEIGHT),
    ) {
        // On the 44 dp tall Canvas this puts the dashes at 22 dp; they are laid out from the
        // horizontal centre, 54 dp on 108 dp, across the full width from 0 to size.width.
        val centerY = size.height / 2f
        drawTimelineDashes(
            startCenterX = size.width / 2f,
            left = 0f,
            right = size.width,
            centerY = centerY,
            color = color,
        )
    }
}

/**
 * Slot size comes from the caller's modifier; the content sits at its left edge, and the text
 * colors and date style switch with isActive.
 */
@Composable
internal fun TimelineAxisDateSlot(
    date: String,
    weekday: String,
    isActive: Boolean,
    modifier: Modifier,
    isEnabled: Boolean,
    onClick: () -> Unit,
) {
    val primary = DynaColors.primary
    val quaternary = DynaColors.quaternary

    // When isEnabled is false the slot still draws but ignores taps.
    Box(
        modifier = modifier.onClickWithDebounceFix(
            enable = isEnabled,
            onClick = onClick,
        ),
        contentAlignment = Alignment.Center,
    ) {
        if (isActive) {
            // A 2 × 30 dp bar in the brand color, centred vertically on the left edge.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .size(2.dp, 30.dp)
                    .background(DynaColors.brand1),
            )
        }
        // The 10 dp start padding keeps the text clear of the 2 dp active bar.
        Column(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = 10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = date.ifBlank { " " },
                style = if (isActive) {
                    DynaTextStyles.tabSmallSelected.composeStyle
                } else {
                    DynaTextStyles.tabSmallUnselected.composeStyle
                },
                color = if (isActive) primary else quaternary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = weekday.ifBlank { " " },
                style = DynaTextStyles.bodySmall.composeStyle,
                color = if (isActive) primary else quaternary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
