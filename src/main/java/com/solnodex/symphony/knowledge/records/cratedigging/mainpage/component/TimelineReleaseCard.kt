/*
 * Draws the release version of the timeline narrative card, along with small internal timeline
 * building blocks: a related-item row, a title, a vinyl placeholder image and a write-thought
 * entrance. TimelineReleaseCard passes a fixed colour style, the release's background image URL,
 * the modifier and the card click to TimelineCardContainer. The container's content lambda runs in
 * a box scope and forwards all release callbacks to TimelineReleaseCardContent. The related-item
 * row passes its own model back through the click callback, so the caller decides what a tap does.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix
import com.solnodex.symphony.R

/**
 * Fixed colour pair for release cards; both are used only to build the TimelineCardStyle inside
 * TimelineReleaseCard.
 */
private val TimelineReleaseMainColor = Color(0xFF994720)
private val TimelineReleaseLabelColor = Color(0xFFFFDACA)

@Composable
internal fun TimelineReleaseCard(
    release: TimelineNarrativeCardUiModel.Release,
    modifier: Modifier,
    onClick: () -> Unit,
    onWantClick: () -> Unit,
    onWriteThoughtClick: () -> Unit,
) {
    // A new style is built on every recomposition. The container gives a style back as cardStyle,
    // and that one, not this local, reaches the content.
    val style = TimelineCardStyle(TimelineReleaseMainColor, TimelineReleaseLabelColor)
    // The content declares the entrance before its column, so in this box scope the column draws
    // above it wherever they overlap.
    TimelineCardContainer(style, release.backgroundImageUrl, modifier, onClick) { cardStyle ->
        TimelineReleaseCardContent(onWriteThoughtClick, release, onWantClick, this, cardStyle)
    }
}

/**
 * Sample release with a null first argument and an unselected want state, drawn through
 * TimelineNarrativeCard with 20dp padding on every side.
 */
@Composable
private fun TimelineReleaseCardPreview() {
    TimelineNarrativeCard(
        TimelineNarrativeCardUiModel.Release(
            "今日发行",
            TimelineNarrativeReleaseUiModel(
                null,
                "Tapestry Swift",
                "Taylor Swift",
                "流行 · 黑胶",
                2,
                wantState = TimelineNarrativeWantState.UNSELECTED,
            ),
            "Taylor Swift 发布新专",
            "一张同时连接民谣与流行的年度唱片，收录多首关于巡演和回望的全新作品。",
        ),
        Modifier.padding(20.dp),
    )
}

/**
 * Lays out the thumbnail, a 12dp gap, a text column that takes all remaining width through
 * weight(1f), and then an optional chevron. enabled goes to the debounced click modifier, and a
 * click passes the same model back.
 */
@Composable
internal fun TimelineSingleRelatedItem(
    model: TimelineNarrativeRelatedItemUiModel,
    enabled: Boolean,
    showChevron: Boolean,
    onItemClick: (TimelineNarrativeRelatedItemUiModel) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .onClickWithDebounceFix(
                enable = enabled,
                onClick = { onItemClick(model) },
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TimelineRelatedThumb(model)
        Spacer(Modifier.width(12.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center,
        ) {
            Text(
                text = model.title,
                color = DynaColors.white95,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = DynaTextStyles.titleSmall.composeStyle,
            )
            // A null, empty or whitespace-only subtitle drops both the text and its 2dp spacer,
            // which leaves the title centred alone. The check also smart-casts subtitle to a
            // non-null String.
            if (!model.subtitle.isNullOrBlank()) {
                Spacer(Modifier.height(2.dp))
                Text(
                    text = model.subtitle,
                    color = DynaColors.white50,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = DynaTextStyles.bodySmall.composeStyle,
                )
            }
        }
        // The chevron is decorative, so its null contentDescription keeps accessibility services
        // from announcing it.
        if (showChevron) {
            Icon(
                painter = painterResource(com.solnodex.common.res.R.drawable.common_res_20_chevron_right),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = DynaColors.white70,
            )
        }
    }
}

/**
 * The caller chooses maxLines; text beyond that limit is cut off with an ellipsis.
 */
@Composable
internal fun TimelineTitle(text: String, maxLines: Int) {
    Text(
        text = text,
        color = DynaColors.white95,
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
        style = DynaTextStyles.titleMedium.composeStyle,
    )
}

/**
 * With FillBounds, the drawable is stretched to fill the whole box, and its aspect ratio is not
 * kept.
 */
@Composable
internal fun BoxScope.TimelineVinylPlaceholder() {
    Image(
        painter = painterResource(R.drawable.timeline_no_topic_vinyl_decoration),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.FillBounds,
    )
}

// Pinned to the top-end corner of the enclosing card
@Composable
internal fun BoxScope.TimelineWriteThoughtEntrance(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // The caller's modifier is applied first. Because padding comes before height, the 16dp height
    // is the row's own height, and the 12dp top inset is added outside it, so the entrance takes
    // up 28dp from the card's top edge.
    TimelineWriteThoughtEntranceRow(
        modifier
            .align(Alignment.TopEnd)
            .padding(top = 12.dp, end = 12.dp)
            .height(16.dp),
        DynaColors.white50,
        enabled,
        onClick,
    )
}
