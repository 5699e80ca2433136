/*
 * Builds placeholder rows for a timeline detail screen, plus a title-bar page wrapper and an error
 * state with retry. Both rows share one layout: a rail-width spacer of full row height, then a
 * weighted box, padded by the top spacing, that holds a card-height box. A faded placeholder and
 * the selected slot therefore take identical space and can replace each other without moving
 * neighbouring rows. The slot calls back from every global positioning pass, so its receiver may
 * get bounds repeatedly as layout or scrolling changes.
 */
package com.solnodex.symphony.knowledge.records.timeline

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.titlebar.DynaTitleBar
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState

/**
 * Row top spacing plus card height: the full height of one event row, which both row composables below
 * give to their rail spacer.
 */
private val TimelineEventRowHeight = TimelineEventRowTopSpacing + TimelineDetailCardMetrics.CardHeight

/**
 * Stacks a back-enabled title bar above arbitrary content, filling the available space from the
 * top-start corner.
 */
@Composable
private fun TimelineDetailStatePage(
    title: String,
    onBackClick: () -> Unit,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        DynaTitleBar(
            title = title,
            onBackClick = onBackClick,
        )
        // Emitted after the title bar, so the Column places the content below it.
        content()
    }
}

@Composable
private fun TimelineDetailRetryState(
    onRetry: () -> Unit,
) {
    // Shows the shared error page state with a fixed message, and its retry action forwards to
    // onRetry.
    PageStateContent(
        PageState.Error("加载失败", PageAction.retry { onRetry() }),
    )
}

/**
 * The alpha reaches only the inner card through graphicsLayer, so rail and spacing stay the same
 * at any value.
 */
@Composable
internal fun TimelineEventPlaceholderRow(
    alpha: Float,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(end = TimelineDetailCardMetrics.RowEndPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // This spacer alone sets the row height, so the row stays one full event row tall even if
        // the card box were shorter.
        Spacer(modifier = Modifier.width(TimelineDetailCardMetrics.RailWidth).height(TimelineEventRowHeight))
        // weight(1f) gives the card whatever width is left after the rail and the end padding.
        Box(
            modifier = Modifier.weight(1f).padding(top = TimelineEventRowTopSpacing),
            contentAlignment = Alignment.TopStart,
        ) {
            // graphicsLayer comes before clip and background, so the fade applies to the rounded
            // fill as a whole.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(TimelineDetailCardMetrics.CardHeight)
                    .graphicsLayer(alpha = alpha)
                    .clip(RoundedCornerShape(8.dp))
                    .background(DynaColors.frame),
            )
        }
    }
}

// Reports the bounds of the card slot in window coordinates.
@Composable
internal fun TimelineSelectedSlot(
    onPlaceholderPositioned: (androidx.compose.ui.geometry.Rect) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(end = TimelineDetailCardMetrics.RowEndPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Spacer(modifier = Modifier.width(TimelineDetailCardMetrics.RailWidth).height(TimelineEventRowHeight))
        Box(
            modifier = Modifier.weight(1f).padding(top = TimelineEventRowTopSpacing),
            contentAlignment = Alignment.TopStart,
        ) {
            // Has no background, so nothing is drawn here. The Rect combines window position with
            // pixel size: at (16, 300) with size 328×96 it spans left 16, top 300, right 344,
            // bottom 396.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(TimelineDetailCardMetrics.CardHeight)
                    .onGloballyPositioned { coordinates ->
                        onPlaceholderPositioned(
                            androidx.compose.ui.geometry.Rect(
                                offset = coordinates.positionInWindow(),
                                size = coordinates.size.toSize(),
                            ),
                        )
                    },
            )
        }
    }
}
