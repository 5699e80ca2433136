/*
 * Draws a timeline large card whose position, size and inner layout are taken between a collapsed
 * and an expanded rectangle by expandProgress, along with a bottom action area made of a divider
 * and a write action. The frame takes its text from the optional small-card model, falling back to
 * the large model. It measures that text for the collapsed width and caches a collapsed layout. On
 * each recomposition it derives the animated rect and layout from the progress, then hands them
 * with the callbacks to TimelineLargeCardFrame.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

private val TimelineLargeActionHeight = 24.dp
/**
 * The action's top lands 21dp below the area's top, which is 20dp below the bottom of the 1dp
 * divider.
 */
private val TimelineLargeActionContentTopOffset = 21.dp
private val TimelineLargeDividerColor = Color(0x1AFFFFFF)

@Composable
internal fun TimelineLargeBottomActionArea(
    modifier: Modifier,
    isExpanded: Boolean,
    onClick: () -> Unit,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        Box(
            modifier = Modifier
                .align(Alignment.TopStart)
                .fillMaxWidth()
                .height(1.dp)
                .background(TimelineLargeDividerColor),
        )
        // Whether the action accepts clicks follows isExpanded.
        TimelineLargeWriteAction(
            modifier = Modifier
                .align(Alignment.TopCenter)
                // The action sits below the divider at the top of the area.
                .offset(y = TimelineLargeActionContentTopOffset)
                .fillMaxWidth()
                .height(TimelineLargeActionHeight),
            enabledClick = isExpanded,
            onClick = onClick,
        )
    }
}

@Composable
internal fun TimelineLargeCardAnimatedFrame(
    model: TimelineNarrativeLargeCardUiModel,
    rawSmallContent: TimelineNarrativeCardUiModel?,
    collapsedRect: TimelineDpRect,
    expandedRect: TimelineDpRect,
    expandProgress: Float,
    shouldShowIntro: Boolean,
    modifier: Modifier,
    onCloseClick: () -> Unit,
    onWriteClick: () -> Unit,
    onTitleClick: () -> Unit,
    onRelatedClick: (TimelineNarrativeRelatedItemUiModel) -> Unit,
) {
    val style = model.style.toCardStyle()
    val collapsedSmallContent = rawSmallContent?.timelineSmallArticleContentOrNull()
    // When collapsedSmallContent is null, each of these three values falls back to the matching
    // field of the large model.
    val smallContentLabel = collapsedSmallContent?.label ?: model.label
    val smallContentTitle = collapsedSmallContent?.title ?: model.title
    val smallContentBody = collapsedSmallContent?.body ?: model.body

    // Text is measured against the collapsed card width minus the padding on both sides.
    val smallTextMetrics = rememberTimelineSmallArticleTextMetrics(
        labelText = smallContentLabel,
        titleText = smallContentTitle,
        bodyText = smallContentBody,
        contentWidth = (collapsedRect.width - (TimelineCardPadding * 2f)).coerceAtLeast(0.dp),
    )
    // expandProgress is not a key here, so animation frames reuse the cached collapsed layout. It
    // is rebuilt only when the collapsed size, the text metrics or the related-items flag change.
    val collapsedLayout = remember(
        collapsedRect.width,
        collapsedRect.height,
        smallTextMetrics,
        collapsedSmallContent?.hasRelatedItems ?: model.relatedItems.isNotEmpty(),
    ) {
        TimelineLargeCardMetrics.collapsedLayout(
            cardWidth = collapsedRect.width,
            cardHeight = collapsedRect.height,
            textMetrics = smallTextMetrics,
            hasRelatedItems = collapsedSmallContent?.hasRelatedItems ?: model.relatedItems.isNotEmpty(),
        )
    }

    // The rect and the layout are both derived from the same expandProgress each frame, so the box
    // and its contents move together.
    val animatedRect = collapsedRect.lerp(expandedRect, expandProgress)
    val animatedLayout = collapsedLayout.lerp(
        TimelineLargeCardMetrics.expandedLayout,
        expandProgress,
    )
    Box(
        modifier = modifier
            .offset(x = animatedRect.x, y = animatedRect.y)
            .size(
                width = animatedRect.width,
                height = animatedRect.height,
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // The collapsed layout is passed only when rawSmallContent is non-null, even if its
        // converted content came back null.
        val finalSmallContent = if (rawSmallContent != null) collapsedLayout else null
        TimelineLargeCardFrame(
            modifier = Modifier.fillMaxSize(),
            model = model,
            style = style,
            layout = animatedLayout,
            collapsedLayout = finalSmallContent,
            content = collapsedSmallContent,
            progress = expandProgress,
            enabled = shouldShowIntro,
            onDismissRequest = onTitleClick,
            onCloseClick = onCloseClick,
            onActionClick = onWriteClick,
            onRelatedItemClick = onRelatedClick,
        )
    }
}
