package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solnodex.common.ui.R
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix

/**
 * Each article type gets a main and label color pair. Headline uses the first two, HistoryToday
 * the last two.
 */
private val TimelineHeadlineMainColor = Color(0xFF4F2D81)
private val TimelineHeadlineLabelColor = Color(0xFFDACFE9)
private val TimelineHistoryMainColor = Color(0xFF344D80)
private val TimelineHistoryLabelColor = Color(0xFFD5E1FF)

@Composable
internal fun TimelineLargeTextContent(
    title: String,
    body: String,
    layout: TimelineLargeCardLayout,
    withBody: Boolean,
) {
    val titleTop = layout.titleRect.y
    val bodyTop = layout.bodyRect.y
    // Without a body the column stretches to the bottom of relatedRect, so the text block also
    // takes the area kept for related items.
    val blockBottom = if (withBody) {
        layout.bodyRect.y + layout.bodyRect.height
    } else {
        layout.relatedRect.y + layout.relatedRect.height
    }
    // Clamped at zero so a title rect that overlaps the body rect gives no gap rather than a
    // negative spacer height. Example: title at y 20 with height 56 ends at 76, body at 84, so the
    // gap is 8.
    val bodyGap = (bodyTop - (titleTop + layout.titleRect.height)).coerceAtLeast(0.dp)
    // The fixed height plus clipToBounds keeps the text inside the layout rects whatever the title
    // and body lengths are.
    Column(
        modifier = Modifier
            .offset(layout.titleRect.x, titleTop)
            .width(layout.titleRect.width)
            .height((blockBottom - titleTop).coerceAtLeast(0.dp))
            .clipToBounds(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Two lines at 28sp cap the title at 56sp of height.
        Text(
            text = title,
            modifier = Modifier.fillMaxWidth(),
            color = DynaColors.white95,
            style = DynaTextStyles.titleMedium.composeStyle.copy(
                fontSize = 18.sp,
                lineHeight = 28.sp,
                fontWeight = FontWeight.SemiBold,
            ),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        // The gap is measured from titleRect's full height, but the spacer follows the measured
        // title. A one-line title (28sp) therefore pulls the body above bodyRect.y.
        Spacer(modifier = Modifier.height(bodyGap))
        // The weight gives this box only the height left after the title and gap. Its maxHeight
        // sets the line cap, so the body ends in an ellipsis instead of being cut off by the
        // column's clip.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            Text(
                text = body,
                modifier = Modifier.fillMaxWidth(),
                color = DynaColors.white50,
                style = DynaTextStyles.bodyMedium.composeStyle.copy(
                    fontSize = 14.sp,
                    lineHeight = 24.sp,
                ),
                maxLines = timelineLargeBodyViewportMaxLines(maxHeight),
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

@Composable
internal fun TimelineLargeWriteAction(
    modifier: Modifier,
    enabledClick: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier = modifier.onClickWithDebounceFix(onClick = onClick, enable = enabledClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        // The icon has no content description because the text beside it already labels the
        // action.
        Icon(
            modifier = Modifier.size(16.dp),
            painter = painterResource(R.drawable.common_ui_ic_dyna_res_20_create_note),
            contentDescription = null,
            tint = DynaColors.white70,
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = "写点感想",
            color = DynaColors.white70,
            style = DynaTextStyles.bodySmall.composeStyle.copy(
                fontWeight = FontWeight.SemiBold,
                lineHeight = 16.sp,
            ),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * onPrimaryClick reaches only the Release card, and onRelatedClick only the two article cards.
 * Activity and NoTopic use onClick alone.
 */
@Composable
fun TimelineNarrativeCard(
    model: TimelineNarrativeCardUiModel,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    onPrimaryClick: () -> Unit = {},
    onSecondaryClick: () -> Unit = {},
    onRelatedClick: (TimelineNarrativeRelatedItemUiModel) -> Unit = {},
) {
    when (model) {
        is TimelineNarrativeCardUiModel.Release -> TimelineReleaseCard(
            release = model,
            modifier = modifier,
            onClick = onClick,
            onWantClick = onPrimaryClick,
            onWriteThoughtClick = onSecondaryClick,
        )

        is TimelineNarrativeCardUiModel.HeadlineNews -> TimelineArticleCard(
            label = model.label,
            title = model.title,
            body = model.body,
            relatedItems = model.relatedItems,
            style = TimelineCardStyle(
                backgroundColor = TimelineHeadlineMainColor,
                labelColor = TimelineHeadlineLabelColor,
            ),
            backgroundImageUrl = model.backgroundImageUrl,
            modifier = modifier,
            onClick = onClick,
            onFooterClick = onSecondaryClick,
            onRelatedItemClick = onRelatedClick,
        )

        is TimelineNarrativeCardUiModel.HistoryToday -> TimelineArticleCard(
            label = model.label,
            title = model.title,
            body = model.body,
            relatedItems = model.relatedItems,
            style = TimelineCardStyle(
                backgroundColor = TimelineHistoryMainColor,
                labelColor = TimelineHistoryLabelColor,
            ),
            backgroundImageUrl = model.backgroundImageUrl,
            modifier = modifier,
            onClick = onClick,
            onFooterClick = onSecondaryClick,
            onRelatedItemClick = onRelatedClick,
        )

        is TimelineNarrativeCardUiModel.Activity -> TimelineActivityCard(
            activity = model,
            modifier = modifier,
            onClick = onClick,
        )

        is TimelineNarrativeCardUiModel.NoTopic -> TimelineNoTopicCard(
            topic = model,
            modifier = modifier,
            onClick = onClick,
        )
    }
}
