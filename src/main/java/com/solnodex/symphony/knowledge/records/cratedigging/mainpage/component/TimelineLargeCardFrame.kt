/*
 * Draws a timeline narrative card that morphs between a collapsed and an expanded state as
 * progress runs from 0 to 1. Inside a clipped rounded box, the background image goes first. Either
 * the collapsed text or the expanded date, label and text blocks follow, each placed from the
 * shared expanded metrics at the current layout's positions. Related items and the action area get
 * both their current and expanded rects. The close button fades in while the write-thought row
 * fades out, and enabled gates every click and dismiss gesture.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix

@Composable
internal fun TimelineLargeCardFrame(
    model: TimelineNarrativeLargeCardUiModel,
    style: TimelineCardStyle,
    layout: TimelineLargeCardLayout,
    collapsedLayout: TimelineLargeCardLayout? = null,
    content: TimelineSmallArticleContent? = null,
    progress: Float,
    enabled: Boolean,
    showActionArea: Boolean = true,
    showCloseButton: Boolean = true,
    relatedItemsEnabled: Boolean = true,
    modifier: Modifier,
    onDismissRequest: () -> Unit,
    onCloseClick: () -> Unit,
    onActionClick: () -> Unit,
    onRelatedItemClick: (TimelineNarrativeRelatedItemUiModel) -> Unit
) {
    // Only the alpha values use the clamped value, so out-of-range progress still gives a valid
    // alpha (1.3 becomes 1). The expanded/collapsed switch and the image layer get the raw
    // progress.
    val clampedProgress = progress.coerceIn(0f, 1f)
    // Without a collapsed layout the card is always shown expanded; otherwise it switches halfway through.
    val showExpandedContent = collapsedLayout == null || progress >= 0.5f
    // Sizes come from shared metrics rather than parameters; the passed layout only supplies where
    // each part sits.
    val expandedLayout = TimelineLargeCardMetrics.expandedLayout
    val expandedTextLayout = expandedLayout.translatedToTitlePosition(layout.titleRect)
    // The fallback is only read in the collapsed branch; its last argument records whether related
    // items exist.
    val articleContent = content ?: TimelineSmallArticleContent(
        model.label,
        model.title,
        model.body,
        model.relatedItems.isNotEmpty()
    )
    // remember keeps one shape instance across recompositions.
    val shape = remember { RoundedCornerShape(8.dp) }

    // Children draw in order, each over the earlier ones, so the image stays underneath and the
    // close button and entrance row end up on top. Clipping comes before background, so the fill
    // follows the rounded corners.
    Box(
        modifier = modifier
            .clip(shape)
            .background(style.backgroundColor)
            .timelineLargeDismissInteractions(enabled, onDismissRequest)
    ) {
        TimelineLargeImageLayer(style, model.backgroundImageUrl, layout, progress)

        // This check and the one below are exclusive: with a collapsed layout, progress 0.4 shows
        // only collapsed text, while 0.5 shows the expanded blocks.
        if (showExpandedContent) {
            TimelineLargeDateBlock(
                model,
                style.labelColor,
                expandedLayout.dateRect.atPositionOf(layout.dateRect)
            )
        }

        if (!showExpandedContent) {
            // collapsedLayout cannot be null here, because a null one forces the expanded branch;
            // let only unwraps it.
            collapsedLayout?.let { collapsed ->
                TimelineLargeCollapsedTextContent(
                    articleContent.label,
                    articleContent.title,
                    articleContent.body,
                    style.labelColor,
                    collapsed.labelRect.atPositionOf(layout.labelRect),
                    collapsed.translatedToTitlePosition(layout.titleRect)
                )
            }
        }

        if (showExpandedContent) {
            TimelineLargeLabel(
                model.label,
                style.labelColor,
                expandedLayout.labelRect.atPositionOf(layout.labelRect)
            )
            TimelineLargeTextContent(
                model.title,
                model.body,
                expandedTextLayout,
                model.relatedItems.isNotEmpty()
            )
        }

        // Unlike the text blocks, related items show in both states.
        if (model.relatedItems.isNotEmpty()) {
            Box(
                modifier = Modifier.timelineMotionRect(layout.relatedRect, expandedLayout.relatedRect)
            ) {
                TimelineRelatedContent(
                    model.relatedItems,
                    enabled,
                    relatedItemsEnabled,
                    onRelatedItemClick
                )
            }
        }

        // The action area needs both the caller's flag and the expanded state.
        if (showActionArea && showExpandedContent) {
            TimelineLargeBottomActionArea(
                Modifier.timelineMotionRect(layout.actionRect, expandedLayout.actionRect),
                enabled,
                onActionClick
            )
        }

        // For a collapsible card the button's alpha follows clamped progress, so it is 25% opaque
        // at 0.25. Alpha only changes drawing, so the button still takes clicks while faint if
        // enabled.
        if (showCloseButton) {
            TimelineLargeCloseButton(
                Modifier
                    .timelineRect(expandedLayout.closeRect.atPositionOf(layout.closeRect))
                    .alpha(if (collapsedLayout == null) 1f else clampedProgress),
                enabled,
                onCloseClick
            )
        }

        // This row only appears on collapsible cards and fades opposite to the close button, so
        // its alpha is 0.75 at progress 0.25.
        if (collapsedLayout != null) {
            TimelineWriteThoughtEntranceRow(
                Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 12.dp, end = 12.dp)
                    .height(16.dp)
                    .alpha(1f - clampedProgress),
                DynaColors.white50,
                false,
                {}
            )
        }
    }
}

@Composable
private fun TimelineLargeCloseButton(
    modifier: Modifier,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // The button's size and position come from the caller's modifier. The background is drawn
    // before the click modifier is added.
    Box(
        modifier = modifier
            .background(
                color = TimelineLargeCloseButtonBackgroundColor,
                shape = CircleShape
            )
            .onClickWithDebounceFix(
                enable = enabled,
                onClick = onClick
            ),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            painter = painterResource(com.solnodex.common.res.R.drawable.common_res_24_close),
            contentDescription = null,
            tint = DynaColors.white95,
            modifier = Modifier
                .size(TimelineLargeCloseIconSize)
        )
    }
}

private val TimelineLargeCloseIconSize = 16.dp
/**
 * This is an ARGB value for a semi-transparent white.
 */
private val TimelineLargeCloseButtonBackgroundColor = Color(0x4DFFFFFF)
