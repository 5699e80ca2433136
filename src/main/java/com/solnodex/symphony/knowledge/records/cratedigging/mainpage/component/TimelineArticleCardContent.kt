/*
 * Builds the contents of timeline cards in Compose: a write-thought entrance row, a no-topic card,
 * a want-list toggle icon, an article card body, and a helper that repositions a TimelineDpRect.
 * Each card function runs inside the caller's BoxScope through with(scope), so its children are
 * laid out in the caller's Box. The entrance and the related-item callbacks are passed straight
 * down from the card's parameters. The want entrance checks login state only at click time, not
 * when it is composed.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.solnodex.common.res.R as CommonResR
import com.solnodex.common.ui.R as CommonUiR
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix
import kotlinx.collections.immutable.ImmutableList




/**
 * Clicks go through the debounced modifier, and only while enabled is true; the icon and the text
 * share one tint color.
 */
@Composable
internal fun TimelineWriteThoughtEntranceRow(
    modifier: Modifier,
    color: Color,
    enabled: Boolean,
    onClick: () -> Unit
) {
    Row(
        modifier = modifier
            .onClickWithDebounceFix(enable = enabled, onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = androidx.compose.ui.res.painterResource(id = CommonUiR.drawable.common_ui_ic_dyna_res_20_create_note),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = color
        )
        Spacer(modifier = Modifier.width(4.dp))
        // A line height of 16.sp matches the 16.dp icon, so the single ellipsized line stays level
        // with it.
        Text(
            text = "写点感想",
            color = color,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = DynaTextStyles.bodySmall.composeStyle.copy(lineHeight = 16.sp)
        )
    }
}

@Composable
internal fun TimelineNoTopicCard(
    onWriteThoughtClick: () -> Unit,
    content: TimelineNarrativeCardUiModel.NoTopic,
    scope: BoxScope,
    style: TimelineCardStyle
) = with(scope) {
    // The write-thought entrance comes first and the centered text Box comes after it, so the text
    // is drawn on top of the entrance wherever they overlap.
    Box(modifier = Modifier.fillMaxSize()) {
        TimelineWriteThoughtEntrance(onClick = onWriteThoughtClick)
        // Horizontal TimelineCardPadding keeps the centered copy off the card edges, and the text
        // is cut to two lines with an ellipsis.
        Box(
            modifier = Modifier.align(Alignment.Center)
                .fillMaxWidth()
                .padding(horizontal = TimelineCardPadding),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = content.copy,
                color = DynaColors.white95,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = DynaTextStyles.titleMedium.composeStyle
            )
        }
    }
}

@Composable
internal fun WantEntrance(
    state: TimelineNarrativeWantState,
    isEnabled: Boolean,
    onClick: (() -> Unit)?
) {
    // An owned item shows only a text label and returns early, so it gets no icon and no click
    // handling.
    if (state == TimelineNarrativeWantState.OWNED) {
        Text(
            text = "已拥有",
            color = DynaColors.white70,
            maxLines = 1,
            style = DynaTextStyles.labelMedium.composeStyle
        )
        return
    }
    val context = LocalContext.current
    // With a null onClick the icon gets no click modifier and cannot be tapped.
    val clickModifier = if (onClick == null) {
        Modifier
    } else {
        // The login check runs on each debounced click, using the context read during composition;
        // if login is required, onClick is not called.
        Modifier.onClickWithDebounceFix(enable = isEnabled) {
            // Clicks are swallowed while the user still has to log in
            if (AccountLoginGate.isLoginRequired(context)) {
                return@onClickWithDebounceFix
            }
            onClick()
        }
    }
    // OWNED never gets this far because of the early return, but the branch keeps the when
    // expression exhaustive.
    val iconRes = when (state) {
        TimelineNarrativeWantState.SELECTED -> CommonResR.drawable.common_res_20_want_list_selected
        TimelineNarrativeWantState.UNSELECTED -> CommonResR.drawable.common_res_20_want_list_unselected
        TimelineNarrativeWantState.OWNED -> CommonResR.drawable.common_res_20_want_list_unselected
    }
    // The click modifier is chained after size, so the tappable area is the 20.dp icon; SELECTED
    // uses Color.Unspecified so its drawable keeps its own colors, while other states are tinted
    // white70.
    Icon(
        painter = painterResource(id = iconRes),
        contentDescription = null,
        modifier = Modifier.size(20.dp).then(clickModifier),
        tint = if (state == TimelineNarrativeWantState.SELECTED) Color.Unspecified else DynaColors.white70
    )
}

@Composable
internal fun TimelineArticleCardContent(
    label: String,
    title: String,
    body: String,
    relatedItems: ImmutableList<TimelineNarrativeRelatedItemUiModel>,
    style: TimelineCardStyle,
    onRelatedItemClick: (TimelineNarrativeRelatedItemUiModel) -> Unit,
    onFooterClick: () -> Unit,
    scope: BoxScope
) = with(scope) {
    TimelineWriteThoughtEntrance(onClick = onFooterClick)
    // Outer spacing separates the text block from the related section, and inner spacing separates
    // label, title and body.
    Column(
        modifier = timelineSmallCardContentModifier(),
        verticalArrangement = Arrangement.spacedBy(TimelineSmallCardSectionSpacing),
        horizontalAlignment = Alignment.Start
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(TimelineSmallCardTextElementSpacing),
            horizontalAlignment = Alignment.Start
        ) {
            TimelineLabel(label, style.labelColor)
            TimelineTitle(title, 1)
            TimelineBody(body, 3)
        }
        // With an empty list the related section is left out, so no extra section spacing is
        // added.
        if (relatedItems.isNotEmpty()) {
            TimelineRelatedContent(
                items = relatedItems,
                onOpenRelatedItem = onRelatedItemClick
            )
        }
    }
}

/**
 * Only x and y are taken from position, and every other field comes from the receiver; for
 * example, a receiver at x=10, y=20 moved to a position at x=40, y=5 ends up at x=40, y=5.
 */
internal fun TimelineDpRect.atPositionOf(position: TimelineDpRect): TimelineDpRect =
    copy(x = position.x, y = position.y)
