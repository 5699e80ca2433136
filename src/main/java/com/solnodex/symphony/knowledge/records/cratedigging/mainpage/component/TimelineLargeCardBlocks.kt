/*
 * Composable pieces for a large timeline card and its dialog: collapsed text, a date column, the
 * dialog host and a clickable scrim. Callers pass in all geometry as TimelineDpRect values and a
 * TimelineLargeCardLayout, so these functions place and style content but compute no positions.
 * TimelineLargeDialogSurface filters the source bounds and wraps four callbacks in updated state.
 * It then hands everything, with its BoxWithConstraints scope, to renderLargeDialogSurface.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix

/**
 * Label, title and body are sibling boxes, each placed by Modifier.timelineRect with its own
 * rectangle and clipped to it, so long text is cut at the rectangle's edge instead of overlapping
 * the next block.
 */
@Composable
internal fun TimelineLargeCollapsedTextContent(
    label: String,
    title: String,
    body: String,
    textColor: Color,
    labelRect: TimelineDpRect,
    layout: TimelineLargeCardLayout,
) {
    Box(
        modifier = Modifier.timelineRect(labelRect).clipToBounds(),
        contentAlignment = Alignment.TopStart,
    ) {
        TimelineLabel(label, textColor)
    }
    Box(
        modifier = Modifier.timelineRect(layout.titleRect).clipToBounds(),
        contentAlignment = Alignment.TopStart,
    ) {
        TimelineTitle(title, 1)
    }
    Box(
        modifier = Modifier.timelineRect(layout.bodyRect).clipToBounds(),
        contentAlignment = Alignment.TopStart,
    ) {
        TimelineBody(body, 3)
    }
}

@Composable
internal fun TimelineLargeDateBlock(
    model: TimelineNarrativeLargeCardUiModel,
    textColor: Color,
    dateBlockRect: TimelineDpRect,
) {
    // Offset moves the column to the rectangle's origin without changing its measured size. The
    // height is fixed, but the width is only a minimum, so the date text may grow wider than the
    // rectangle.
    Column(
        modifier = Modifier
            .offset(x = dateBlockRect.x, y = dateBlockRect.y)
            .height(height = dateBlockRect.height)
            .widthIn(min = dateBlockRect.width),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Day and date each stay on a single unwrapped line; the ellipsis only shows when the
        // parent's maximum width is smaller than the text.
        Text(
            text = model.dayText,
            style = DynaTextStyles.titleLarge.composeStyle.copy(
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 32.sp,
            ),
            color = textColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            softWrap = false,
        )
        Text(
            text = model.dateText,
            style = DynaTextStyles.titleMedium.composeStyle.copy(
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                lineHeight = 28.sp,
            ),
            color = textColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            softWrap = false,
        )
    }
}

@Composable
internal fun TimelineLargeDialogSurface(
    largeModel: TimelineNarrativeLargeCardUiModel,
    bounds: Rect?,
    model: TimelineNarrativeCardUiModel?,
    inRecentBatch: Boolean,
    modifier: Modifier,
    dismissAction: TimelineLargeDialogDismissAction?,
    onCloseOrCancel: () -> Unit,
    onDismiss: () -> Unit,
    onPollDelete: () -> Unit,
    onExpanded: () -> Unit,
    onCollapsed: () -> Unit,
    onPlayClick: () -> Unit,
    onMoreClick: () -> Unit,
    onConfirm: (TimelineNarrativeRelatedItemUiModel) -> Unit,
) {
    // Source bounds of one pixel or less are treated as missing.
    val resolvedBounds = if (bounds != null && bounds.right - bounds.left > 1f && bounds.bottom - bounds.top > 1f) bounds else null
    // Four callbacks are held in rememberUpdatedState so anything that reads them later calls the
    // latest lambda passed in, not the one captured at first composition. The other callbacks are
    // passed on directly.
    val onDismissRequest = rememberUpdatedState(onDismiss)
    val onPollDeleteRequest = rememberUpdatedState(onPollDelete)
    val onExpandedRequest = rememberUpdatedState(onExpanded)
    val onCollapsedRequest = rememberUpdatedState(onCollapsed)
    // BoxWithConstraints fills the available space, and its scope, passed last as this, gives
    // renderLargeDialogSurface the current size constraints.
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        renderLargeDialogSurface(
            resolvedBounds,
            dismissAction,
            onDismissRequest,
            largeModel,
            onExpandedRequest,
            inRecentBatch,
            onPollDeleteRequest,
            onCollapsedRequest,
            onCloseOrCancel,
            modifier,
            onPlayClick,
            onMoreClick,
            onConfirm,
            model,
            this,
        )
    }
}

@Composable
internal fun TimelineLargeDismissScrim(
    scrimColor: Color,
    dismissEnabled: Boolean,
    onClose: () -> Unit,
) {
    // The scrim always paints scrimColor over the full area. dismissEnabled is passed as the
    // enable flag of the debounced click handler, so it controls only clicking, not drawing.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(scrimColor)
            .onClickWithDebounceFix(enable = dismissEnabled, onClick = onClose),
    )
}
