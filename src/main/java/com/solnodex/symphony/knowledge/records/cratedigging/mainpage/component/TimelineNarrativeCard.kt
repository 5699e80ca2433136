/*
 * Renders the timeline's narrative cards in Compose. A dispatcher picks one small card per model
 * subtype, and shared helpers draw activity metadata, a quote decoration, the large card's title
 * and body block, and its write action. The top-level constants hold the sizes, colors, alphas and
 * timing the cards are laid out with. The internal ones are shared with other composables in the
 * package. TimelineLargeTextContent does no measuring of its own: it places the title and body
 * purely from rects that a TimelineLargeCardLayout must already hold. The previews wrap each card
 * in a white Box of ScenePadding.productionWebPageWidth.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.solnodex.common.ui.R as CommonUiR
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix
import com.solnodex.symphony.R
import kotlinx.collections.immutable.persistentListOf

/**
 * 24 matches the 24.sp lineHeight that TimelineLargeTextContent hard-codes for the body, so the
 * two must change together.
 */
private const val TIMELINE_LARGE_BODY_EXPANDED_LINE_HEIGHT_SP = 24
/**
 * 170 matches TimelineLargeBodyViewportHeight (170.dp); keep the two equal when either changes.
 */
private const val TIMELINE_LARGE_BODY_VIEWPORT_HEIGHT_DP = 170
private const val TIMELINE_LARGE_CONTENT_SWITCH_PROGRESS = 0.5f
private const val TIMELINE_LARGE_IMAGE_BLACK_SCRIM_ALPHA = 0.15f
/**
 * The title Text in TimelineLargeTextContent hard-codes maxLines = 2, so changing this constant
 * alone does not change that Text.
 */
private const val TIMELINE_LARGE_TITLE_MAX_LINES = 2
private const val TIMELINE_LARGE_TRANSITION_DURATION_MILLIS = 360
/**
 * The four-item preview TimelineLargeRelatedTwoLinePreview passes exactly this many related items.
 */
private const val TIMELINE_MAX_RELATED_ITEMS = 4

/**
 * Each topic has a main and a label color; TimelineNarrativeCard passes the Headline and History
 * pairs into TimelineCardStyle as backgroundColor and labelColor.
 */
private val TimelineReleaseMainColor = Color(0xFF994720)
private val TimelineReleaseLabelColor = Color(0xFFFFDACA)
private val TimelineActivityMainColor = Color(0xFF89560E)
private val TimelineActivityLabelColor = Color(0xFFFFEBCB)
private val TimelineHeadlineMainColor = Color(0xFF4F2D81)
private val TimelineHeadlineLabelColor = Color(0xFFDACFE9)
private val TimelineHistoryMainColor = Color(0xFF344D80)
private val TimelineHistoryLabelColor = Color(0xFFD5E1FF)
private val TimelineNoTopicMainColor = Color(0xFF1F2E4D)

private val TimelineCardHeight = 236.dp
internal val TimelineCardPadding = 12.dp
internal val TimelineSmallCardElementSpacing = 4.dp
internal val TimelineSmallCardSectionSpacing = 12.dp
/**
 * Derived value: 4.dp + 4.dp = 8.dp, so it follows any change to TimelineSmallCardElementSpacing.
 */
internal val TimelineSmallCardTextElementSpacing = TimelineSmallCardElementSpacing + 4.dp
/**
 * Derived value: 12.dp + 4.dp = 16.dp, so it follows any change to
 * TimelineSmallCardSectionSpacing.
 */
private val TimelineReleaseInfoToTitleSpacing = TimelineSmallCardSectionSpacing + 4.dp
private val TimelineReleaseRecordSize = 84.dp
/**
 * These alphas and the gradient end position are fractions between 0 and 1; values outside that
 * range are not meaningful as alpha.
 */
private const val TIMELINE_SMALL_CARD_BLACK_SCRIM_ALPHA = 0.3f
private const val TIMELINE_SMALL_CARD_DEFAULT_GRADIENT_TOP_ALPHA = 0.5f
private const val TIMELINE_SMALL_CARD_GRADIENT_BOTTOM_ALPHA = 0.95f
private const val TIMELINE_SMALL_CARD_GRADIENT_END_POSITION = 0.65f
private const val TIMELINE_SMALL_CARD_IMAGE_ALPHA = 0.4f
private const val TIMELINE_SMALL_CARD_RELEASE_GRADIENT_TOP_ALPHA = 0.8f

internal val TimelineRelatedThumbSize = 56.dp
internal val TimelineLargeCardWidth = 362.dp
private val TimelineLargeCardHeight = 684.dp
private val TimelineLargePublishImageHeight = 604.dp
private val TimelineLargeDialogTopBias = 24.dp
internal val TimelineLargeImageHeight = 252.dp
internal val TimelineLargeImageSourceSize = 362.dp
internal val TimelineLargeTitleViewportHeight = 56.dp
internal val TimelineLargeBodyViewportHeight = 170.dp
internal val TimelineLargeCloseButtonSize = 32.dp
private val TimelineLargeCloseIconSize = 16.dp
private val TimelineLargeCloseButtonBackgroundColor = Color(0x4DFFFFFF)
private val TimelineLargeActionContentTopOffset = 21.dp
private val TimelineLargeActionHeight = 24.dp
private val TimelineLargeDividerColor = Color(0x1AFFFFFF)
private val TimelineLargeDialogScrimColor = Color(0x99000000)
private val TimelineLargeDismissDragThreshold = 72.dp
/**
 * The second control point has y = 1.23, above 1, so the eased value overshoots the end before
 * settling back to 1.
 */
private val TIMELINE_LARGE_TRANSITION_EASING = CubicBezierEasing(0.26f, 1.23f, 0.49f, 0.99f)

@Composable
internal fun ActivityMetaText(
    activity: TimelineNarrativeCardUiModel.Activity,
    color: Color,
) {
    // The three fields are read into locals so they can be the remember keys; the list is rebuilt
    // only when one of them changes.
    val cityText = activity.cityText
    val locationText = activity.locationText
    val dateText = activity.dateText
    // City, location and date, each shown only when not blank
    val textItems = remember(cityText, locationText, dateText) {
        // City and location may be null and are checked with isNullOrBlank, while dateText is
        // non-null and uses isBlank; for example, null city, location " " and date "05/12" give
        // the single item "05/12".
        listOfNotNull(
            cityText.takeUnless { it.isNullOrBlank() },
            locationText.takeUnless { it.isNullOrBlank() },
            dateText.takeUnless { it.isBlank() },
        )
    }
    // When all three values are blank, nothing is emitted, not even the Row, so the caller's
    // layout gets no empty row or spacing.
    if (textItems.isEmpty()) return
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Each item stays on one line and is ellipsized; the Row puts 8.dp between items, and
        // items that don't fit are squeezed rather than wrapped.
        textItems.forEach { text ->
            Text(
                text = text,
                color = color,
                style = DynaTextStyles.labelLarge.composeStyle,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * Declared on BoxScope because it needs align, so it can only be called inside a Box. It is
 * centered, then shifted 94.dp right and 26.dp up, at 48.dp square; a null contentDescription
 * marks it as decorative for accessibility.
 */
@Composable
internal fun BoxScope.NoTopicQuoteDecoration() {
    Image(
        painter = painterResource(R.drawable.timeline_no_topic_quote_decoration),
        contentDescription = null,
        modifier = Modifier
            .align(Alignment.Center)
            .offset(x = 94.dp, y = (-26).dp)
            .size(48.dp),
    )
}

/**
 * Preview of the NoTopic card, which carries only its copy text.
 */
@Preview(showBackground = true)
@Composable
private fun TimelineNoTopicCardPreview() {
    Box(
        modifier = Modifier
            .width(ScenePadding.productionWebPageWidth)
            .background(Color.White)
            .padding(ScenePadding.largeHorizontal),
        contentAlignment = Alignment.Center,
    ) {
        TimelineNoTopicCard(
            topic = TimelineNarrativeCardUiModel.NoTopic(
                copy = "Accident, new thoughts.",
            ),
            modifier = Modifier.fillMaxWidth(),
            onClick = {},
        )
    }
}

/**
 * Preview of the HistoryToday path through TimelineNarrativeCard with no related items or
 * background image passed.
 */
@Preview(showBackground = true)
@Composable
private fun TimelineHistoryCardPreview() {
    Box(
        modifier = Modifier
            .width(ScenePadding.productionWebPageWidth)
            .background(Color.White)
            .padding(ScenePadding.largeHorizontal),
        contentAlignment = Alignment.Center,
    ) {
        TimelineNarrativeCard(
            model = TimelineNarrativeCardUiModel.HistoryToday(
                title = "Syracuse University Wreck Room flyer",
                body = "May 12, 1969 - Syracuse, NY",
                label = "Source: Syracuse University Archives",
            ),
            modifier = Modifier.fillMaxWidth(),
            onClick = {},
        )
    }
}

/**
 * Preview of the large dialog with an empty related list, anchored to a fixed Rect of 362 by 684.
 */
@Preview(showBackground = true)
@Composable
private fun TimelineLargeNoRelatedTwoLinePreview() {
    Box(
        modifier = Modifier
            .width(ScenePadding.productionWebPageWidth)
            .background(Color.White)
            .padding(ScenePadding.largeHorizontal),
        contentAlignment = Alignment.Center,
    ) {
        TimelineNarrativeLargeCardDialog(
            model = TimelineNarrativeLargeCardUiModel(
                dayText = "周一",
                dateText = "05/12",
                title = "Franklin's Infinite Improve",
                body = "Benjamin Franklin was an American inventor whose career is defined by continuous self-improvement. The narrative traces him from runaway printer's apprentice in Boston to publisher, scientist, diplomat, and framer of the Constitution.",
                label = "Source: Encyclopaedia Britannica",
                relatedItems = persistentListOf(),
                style = TimelineNarrativeLargeCardStyle.HISTORY_TODAY,
            ),
            onDismiss = {},
            anchorBounds = Rect(0f, 0f, 362f, 684f),
        )
    }
}

/**
 * Same model as the previous preview but with three related items.
 */
@Preview(showBackground = true)
@Composable
private fun TimelineLargeRelatedOneLinePreview() {
    Box(
        modifier = Modifier
            .width(ScenePadding.productionWebPageWidth)
            .background(Color.White)
            .padding(ScenePadding.largeHorizontal),
        contentAlignment = Alignment.Center,
    ) {
        TimelineNarrativeLargeCardDialog(
            model = TimelineNarrativeLargeCardUiModel(
                dayText = "周一",
                dateText = "05/12",
                title = "Franklin's Infinite Improve",
                body = "Benjamin Franklin was an American inventor whose career is defined by continuous self-improvement. The narrative traces him from runaway printer's apprentice in Boston to publisher, scientist, diplomat, and framer of the Constitution.",
                label = "Source: Encyclopaedia Britannica",
                relatedItems = persistentListOf(
                    TimelineNarrativeRelatedItemUiModel(
                        id = "",
                        type = TimelineNarrativeRelatedItemType.RELEASE,
                        imageUrl = null,
                        title = "A Brief History of Alternative Press",
                        subtitle = "Source: archive.org",
                    ),
                    TimelineNarrativeRelatedItemUiModel(
                        id = "",
                        type = TimelineNarrativeRelatedItemType.RELEASE,
                        imageUrl = null,
                        title = "Pamela Des Barres, Groupie ex-girlfriend",
                        subtitle = "Source: the LA Times",
                    ),
                    TimelineNarrativeRelatedItemUiModel(
                        id = "",
                        type = TimelineNarrativeRelatedItemType.RELEASE,
                        imageUrl = null,
                        title = "Solnodex Game: Case Crate Digger",
                        subtitle = "Source: Solnodex",
                    ),
                ),
                style = TimelineNarrativeLargeCardStyle.HISTORY_TODAY,
            ),
            onDismiss = {},
            anchorBounds = Rect(0f, 0f, 362f, 684f),
        )
    }
}

/**
 * Four related items, equal to TIMELINE_MAX_RELATED_ITEMS.
 */
@Preview(showBackground = true)
@Composable
private fun TimelineLargeRelatedTwoLinePreview() {
    Box(
        modifier = Modifier
            .width(ScenePadding.productionWebPageWidth)
            .background(Color.White)
            .padding(ScenePadding.largeHorizontal),
        contentAlignment = Alignment.Center,
    ) {
        TimelineNarrativeLargeCardDialog(
            model = TimelineNarrativeLargeCardUiModel(
                dayText = "周一",
                dateText = "05/12",
                title = "Franklin's Infinite Improve",
                body = "Benjamin Franklin was an American inventor whose career is defined by continuous self-improvement. The narrative traces him from runaway printer's apprentice in Boston to publisher, scientist, diplomat, and framer of the Constitution.",
                label = "Source: Encyclopaedia Britannica",
                relatedItems = persistentListOf(
                    TimelineNarrativeRelatedItemUiModel(
                        id = "",
                        type = TimelineNarrativeRelatedItemType.RELEASE,
                        imageUrl = null,
                        title = "A Brief History of Alternative Press",
                        subtitle = "Source: archive.org",
                    ),
                    TimelineNarrativeRelatedItemUiModel(
                        id = "",
                        type = TimelineNarrativeRelatedItemType.RELEASE,
                        imageUrl = null,
                        title = "Pamela Des Barres, Groupie ex-girlfriend",
                        subtitle = "Source: the LA Times",
                    ),
                    TimelineNarrativeRelatedItemUiModel(
                        id = "",
                        type = TimelineNarrativeRelatedItemType.RELEASE,
                        imageUrl = null,
                        title = "Solnodex Game: Case Crate Digger",
                        subtitle = "Source: Solnodex",
                    ),
                    TimelineNarrativeRelatedItemUiModel(
                        id = "",
                        type = TimelineNarrativeRelatedItemType.RELEASE,
                        imageUrl = null,
                        title = "Dischord Records - Founded by Ian MacKaye & Jeff Nelson",
                        subtitle = "Source: Dischord Records",
                    ),
                ),
                style = TimelineNarrativeLargeCardStyle.HISTORY_TODAY,
            ),
            onDismiss = {},
            anchorBounds = Rect(0f, 0f, 362f, 684f),
        )
    }
}

/**
 * The body Text is composed whether or not withBody is true; withBody only decides whether the
 * block ends at the body rect or extends to the bottom of the related rect.
 */
@Composable
internal fun TimelineLargeTextContent(
    title: String,
    body: String,
    layout: TimelineLargeCardLayout,
    withBody: Boolean,
) {
    val titleTop = layout.titleRect.y
    val bodyTop = layout.bodyRect.y
    // Example: titleRect y 0 and height 56, bodyRect y 72 and height 170, withBody true. That
    // gives blockBottom 242, a column height of 242 and a bodyGap of 72 − 56 = 16.
    val blockBottom = if (withBody) {
        layout.bodyRect.y + layout.bodyRect.height
    } else {
        layout.relatedRect.y + layout.relatedRect.height
    }
    // coerceAtLeast(0.dp) turns a body rect that starts above the title's end into a zero spacer
    // instead of a negative height, which the height modifier would not accept.
    val bodyGap = (bodyTop - (titleTop + layout.titleRect.height)).coerceAtLeast(0.dp)
    // offset positions the column inside the parent at the title rect's origin without affecting
    // the parent's layout; clipToBounds hides anything that runs past blockBottom.
    Column(
        modifier = Modifier
            .offset(layout.titleRect.x, titleTop)
            .width(layout.titleRect.width)
            .height((blockBottom - titleTop).coerceAtLeast(0.dp))
            .clipToBounds(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Two lines at 28.sp line height total 56.sp, which equals
        // TimelineLargeTitleViewportHeight (56.dp) only at a font scale of 1.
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
        // Spacer height comes from the layout's gap rather than a fixed value, so the body starts
        // at bodyRect.y whatever the title's actual line count.
        Spacer(modifier = Modifier.height(bodyGap))
        // weight(1f) gives this box whatever height is left after the title and spacer. Its
        // maxHeight is what timelineLargeBodyViewportMaxLines turns into the body's line cap.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            // The 24.sp line height here is the same figure as
            // TIMELINE_LARGE_BODY_EXPANDED_LINE_HEIGHT_SP; the copy into the style does not read
            // that constant.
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
    // The caller's modifier comes first, so its size and offset are applied before the debounced
    // click; enabledClick switches clicks off without hiding the row.
    Row(
        modifier = modifier.onClickWithDebounceFix(onClick = onClick, enable = enabledClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        // The icon is decorative (null contentDescription), so the label text is what
        // accessibility reads.
        Icon(
            modifier = Modifier.size(16.dp),
            painter = painterResource(CommonUiR.drawable.common_ui_ic_dyna_res_20_create_note),
            contentDescription = null,
            tint = DynaColors.white70,
        )
        // A 4.dp gap separates the 16.dp icon from the label.
        Spacer(modifier = Modifier.width(4.dp))
        // The label is a fixed string with one line and ellipsis, so a narrow modifier width
        // truncates it rather than wrapping.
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
    // Each model subtype maps to one card. onSecondaryClick goes to the Release card's
    // write-thought action and to the footer of both article cards. HeadlineNews and HistoryToday
    // share TimelineArticleCard and differ only in the color pair and the model fields they pass.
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
