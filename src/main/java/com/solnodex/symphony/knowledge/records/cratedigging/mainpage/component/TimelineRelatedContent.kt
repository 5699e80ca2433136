/*
 * Compose pieces for timeline narrative cards: a fixed-size, non-interactive rendering of the
 * large card, a placeholder card for the no-topic case, and the related-content area.
 * TimelineRelatedContent caps the related items at four. It then shows either one item through
 * TimelineSingleRelatedItem or a thumbnail row. Each thumbnail is drawn by TimelineRelatedThumb,
 * which picks a record cover for releases and a circular avatar for everything else.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.functional.ui.record.DynaRecordCover
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix
import com.solnodex.lib.image.compose.DynaImageContent
import com.solnodex.symphony.R
import kotlinx.collections.immutable.ImmutableList

/**
 * Background used only by the no-topic card, which ignores any model style.
 */
private val TimelineNoTopicMainColor = Color(0xFF1F2E4D)

/**
 * Height that pairs with TimelineLargeCardWidth for the publish image.
 */
private val TimelineLargePublishImageHeight = 604.dp

@Composable
fun TimelineNarrativeLargeCardPublishImage(
    model: TimelineNarrativeLargeCardUiModel,
    modifier: Modifier = Modifier,
) {
    val style = model.style.toCardStyle()
    val layout = TimelineLargeCardMetrics.expandedLayout
    // requiredSize ignores incoming constraints, so the card always measures exactly this width
    // and height regardless of its parent.
    val publishImageModifier = modifier.requiredSize(
        width = TimelineLargeCardWidth,
        height = TimelineLargePublishImageHeight,
    )
    // Drawn fully expanded (progress 1f) with interaction disabled, and every callback is a no-op,
    // so the card renders as a static image.
    TimelineLargeCardFrame(
        model = model,
        style = style,
        layout = layout,
        progress = 1f,
        enabled = false,
        modifier = publishImageModifier,
        onDismissRequest = {},
        onCloseClick = {},
        onActionClick = {},
        onRelatedItemClick = {},
    )
}

@Composable
internal fun TimelineNoTopicCard(
    topic: TimelineNarrativeCardUiModel.NoTopic,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    val topicStyle = TimelineCardStyle(
        backgroundColor = TimelineNoTopicMainColor,
        labelColor = DynaColors.white70,
    )
    // The content lambda ignores its parameter and centers the add icon at thumbnail size.
    TimelineCardContainer(
        topicStyle,
        null,
        modifier,
        onClick,
        {},
    ) { _ ->
        DynaImageContent(
            model = R.drawable.icon_add,
            modifier = Modifier
                .align(Alignment.Center)
                .size(TimelineRelatedThumbSize),
        )
    }
}

@Preview
@Composable
private fun TimelineNoTopicCardPreview() {
    // Goes through the TimelineNarrativeCard dispatcher with a default NoTopic model rather than
    // calling TimelineNoTopicCard directly.
    TimelineNarrativeCard(
        TimelineNarrativeCardUiModel.NoTopic(),
        Modifier.padding(20.dp),
    )
}

/**
 * Shows at most four related items: a single item on its own, several as a thumbnail row.
 */
@Composable
internal fun TimelineRelatedContent(
    items: ImmutableList<TimelineNarrativeRelatedItemUiModel>,
    enabled: Boolean = true,
    isCollapsed: Boolean = true,
    onOpenRelatedItem: (TimelineNarrativeRelatedItemUiModel) -> Unit,
) {
    // The slice is recomputed only when items changes; for example, six items yield the first four
    // and the rest are dropped.
    val visibleItems = remember(items) { items.take(4) }

    // Zero items render nothing, and two to four go to the row. Only the single-item case shows a
    // chevron, and only while collapsed.
    when (visibleItems.size) {
        0 -> Unit

        1 -> TimelineSingleRelatedItem(
            model = visibleItems.first(),
            enabled = enabled,
            showChevron = isCollapsed,
            onItemClick = onOpenRelatedItem,
        )

        else -> TimelineRelatedThumbnailRow(
            items = visibleItems,
            enabled = enabled,
            onOpenRelatedItem = onOpenRelatedItem,
        )

    }
}

@Composable
internal fun TimelineRelatedThumb(
    item: TimelineNarrativeRelatedItemUiModel,
    modifier: Modifier = Modifier,
) {
    // Only RELEASE items get a record cover; every other type falls through to the circular avatar
    // branch.
    if (item.type == TimelineNarrativeRelatedItemType.RELEASE) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart,
        ) {
            DynaRecordCover(
                coverUrl = item.imageUrl,
                size = TimelineRelatedThumbSize,
                mediumType = item.mediumType,
                subFormatType = item.subFormatType,
            )
        }
    } else {
        val fallbackPainter = painterResource(R.drawable.icon_user_header)
        // A null or blank URL such as "  " loads the bundled icon instead. The same painter also
        // serves as placeholder and error image.
        val avatarData = item.imageUrl?.takeIf { it.isNotBlank() }
            ?: R.drawable.icon_user_header

        // The white circle behind the clip shows through transparent or still-loading avatars.
        DynaImageContent(
            model = avatarData,
            modifier = modifier
                .size(TimelineRelatedThumbSize)
                .background(color = Color.White, shape = CircleShape)
                .clip(CircleShape),
            contentScale = ContentScale.Crop,
            placeholder = fallbackPainter,
            error = fallbackPainter,
        )
    }
}

@Composable
private fun TimelineRelatedThumbnailRow(
    items: List<TimelineNarrativeRelatedItemUiModel>,
    enabled: Boolean,
    onOpenRelatedItem: (TimelineNarrativeRelatedItemUiModel) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each click lambda is remembered per item and callback, so the click modifier receives
        // the same lambda across recompositions.
        items.forEach { item ->
            val openItem = remember(item, onOpenRelatedItem) {
                { onOpenRelatedItem(item) }
            }
            TimelineRelatedThumb(
                item = item,
                modifier = Modifier.onClickWithDebounceFix(
                    enable = enabled,
                    onClick = openItem,
                ),
            )
        }
        // Fill the remaining slots so the thumbnails keep their positions
        repeat(4 - items.size) {
            // With two items, two spacers are added, so SpaceBetween still spreads four equal
            // slots. A count of four or more adds none, since repeat runs zero times for
            // non-positive counts.
            Spacer(Modifier.size(TimelineRelatedThumbSize))
        }
    }
}
