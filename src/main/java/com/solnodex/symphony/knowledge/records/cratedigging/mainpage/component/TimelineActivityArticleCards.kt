/*
 * Lays out timeline narrative pieces: a release row and the activity and article cards.
 * ReleaseInfoRow places a cover, a text column that takes the remaining width, and a want
 * entrance. Both cards wrap their content in TimelineCardContainer, which is given the style,
 * background image and click handler. The container hands a card style and its receiver scope to
 * the content composable. The activity card builds its style from the fixed colours here, while
 * the article card uses the style its caller passes.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.functional.ui.record.DynaRecordCover
import kotlinx.collections.immutable.ImmutableList

/**
 * These two colours are used only by TimelineActivityCard, for its background and label.
 */
private val TimelineActivityMainColor = Color(0xFF89560E)
private val TimelineActivityLabelColor = Color(0xFFFFEBCB)

/**
 * 展示唱片相关信息
 */
@Composable
internal fun ReleaseInfoRow(
    model: TimelineNarrativeReleaseUiModel,
    onReleaseWantClick: () -> Unit,
) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        DynaRecordCover(
            coverUrl = model.coverUrl,
            isOffline = model.isOffline,
            size = TimelineReleaseRecordSize,
            mediumType = model.mediumType,
            subFormatType = model.subFormatType,
        )
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) gives the text column whatever width is left after the 84dp cover, the two
        // 12dp spacers and the want entrance. Long titles therefore ellipsize instead of pushing
        // the want icon out.
        Column(
            modifier = Modifier.weight(1f),
        ) {
            Text(
                text = model.title,
                color = DynaColors.white70,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = DynaTextStyles.labelLarge.composeStyle,
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = model.artistName,
                color = DynaColors.white50,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = DynaTextStyles.bodySmall.composeStyle,
            )
            // Blank meta text drops both the spacer and the meta row, so no extra 4dp gap is left
            // below the artist.
            if (model.metaText.isNotBlank()) {
                Spacer(modifier = Modifier.height(4.dp))
                ReleaseMetaText(metaText = model.metaText)
            }
        }
        Spacer(modifier = Modifier.width(12.dp))
        // Offline releases pass isEnabled = false to the want entrance.
        WantEntrance(
            state = model.wantState,
            isEnabled = !model.isOffline,
            onClick = onReleaseWantClick,
        )
    }
}

@Composable
private fun ReleaseMetaText(
    metaText: String,
) {
    val segments = remember(metaText) {
        metaText.split(*charArrayOf())
            .map { segment -> segment.trim() }
            .filter { segment -> segment.isNotBlank() }
    }
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Each segment is a separate one-line text, 8dp from the next.
        segments.forEach { segment ->
            Text(
                text = segment,
                color = DynaColors.white50,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = DynaTextStyles.bodySmall.composeStyle,
            )
        }
    }
}

@Composable
internal fun TimelineActivityCard(
    activity: TimelineNarrativeCardUiModel.Activity,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // The activity's content never changes this style. Every activity card gets the same two
    // colours.
    val style = TimelineCardStyle(
        backgroundColor = TimelineActivityMainColor,
        labelColor = TimelineActivityLabelColor,
    )
    TimelineCardContainer(
        style = style,
        imageUrl = activity.backgroundImageUrl,
        modifier = modifier,
        onClick = onClick,
    ) { cardStyle ->
        TimelineActivityCardContent(
            activity = activity,
            scope = this,
            style = cardStyle,
        )
    }
}

@Preview
@Composable
private fun TimelineActivityCardPreview() {
    // The preview goes through TimelineNarrativeCard with an empty dateText and 20dp padding.
    TimelineNarrativeCard(
        model = TimelineNarrativeCardUiModel.Activity(
            label = "活动",
            dateText = "",
            title = "《声音图书馆》流行之王和他的广域时代巡展",
            body = "带着手写歌词和珍贵影像，回到唱片时代的现场，听今天这场特别导览如何讲述流行音乐的黄金年代。"
        ),
        modifier = Modifier.padding(20.dp),
    )
}

@Composable
internal fun TimelineArticleCard(
    label: String,
    title: String,
    body: String,
    relatedItems: ImmutableList<TimelineNarrativeRelatedItemUiModel>,
    style: TimelineCardStyle,
    backgroundImageUrl: String?,
    modifier: Modifier,
    onClick: () -> Unit,
    onFooterClick: () -> Unit,
    onRelatedItemClick: (TimelineNarrativeRelatedItemUiModel) -> Unit,
) {
    // The content gets the container's cardStyle, not the style argument. It also gets the
    // lambda's receiver as the BoxScope it uses for alignment. Footer clicks go to the
    // write-thought entrance.
    TimelineCardContainer(
        style = style,
        imageUrl = backgroundImageUrl,
        modifier = modifier,
        onClick = onClick,
    ) { cardStyle ->
        TimelineArticleCardContent(
            label = label,
            title = title,
            body = body,
            relatedItems = relatedItems,
            style = cardStyle,
            onRelatedItemClick = onRelatedItemClick,
            onFooterClick = onFooterClick,
            scope = this,
        )
    }
}

/**
 * Cover size that ReleaseInfoRow passes to DynaRecordCover.
 */
private val TimelineReleaseRecordSize = 84.dp
