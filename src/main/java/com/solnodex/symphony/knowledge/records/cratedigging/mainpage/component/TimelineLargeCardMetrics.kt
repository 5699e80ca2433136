/*
 * Supplies the rectangles that place each element of a timeline card: fixed coordinates for the
 * expanded state, and coordinates for the collapsed state computed from the card size and the
 * measured text heights. Both states use the same TimelineLargeCardLayout fields, so every element
 * has a frame in each state. In the collapsed layout the text elements stack downward from a
 * computed top in the order label, title, body and related row. Each of these starts where the one
 * above it ends, plus spacing.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal object TimelineLargeCardMetrics {
    /**
     * All expanded frames are fixed values. The image is moved up 1dp and sized by the source-size
     * constant, not by the background's image height, so the two rects do not match exactly.
     */
    val expandedLayout: TimelineLargeCardLayout = TimelineLargeCardLayout(
        backgroundRect = TimelineDpRect(
            x = 0.dp,
            y = 0.dp,
            width = TimelineLargeCardWidth,
            height = TimelineLargeImageHeight,
        ),
        imageRect = TimelineDpRect(
            x = 0.dp,
            y = (-1).dp,
            width = TimelineLargeCardWidth,
            height = TimelineLargeImageSourceSize,
        ),
        dateRect = TimelineDpRect(20.dp, 182.dp, 44.dp, 50.dp),
        labelRect = TimelineDpRect(20.dp, 252.dp, 322.dp, 24.dp),
        titleRect = TimelineDpRect(20.dp, 276.dp, 322.dp, TimelineLargeTitleViewportHeight),
        bodyRect = TimelineDpRect(20.dp, 344.dp, 322.dp, TimelineLargeBodyViewportHeight),
        relatedRect = TimelineDpRect(20.dp, 528.dp, 322.dp, 56.dp),
        actionRect = TimelineDpRect(20.dp, 619.dp, 322.dp, 45.dp),
        closeRect = TimelineDpRect(
            318.dp,
            12.dp,
            TimelineLargeCloseButtonSize,
            TimelineLargeCloseButtonSize,
        ),
        collapsedWriteRect = TimelineDpRect(
            282.dp,
            12.dp,
            68.dp,
            16.dp,
        ),
    )

    /**
     * All frames are relative to the card's top-left corner. Widths and right-aligned x values are
     * clamped at 0dp so a narrow card never yields a negative value. For example, with a 300dp by
     * 200dp card, the action row gets y 139dp and width 260dp. The close button gets x 255dp, and
     * the write button gets x 220dp.
     */
    fun collapsedLayout(
        cardWidth: Dp,
        cardHeight: Dp,
        textMetrics: TimelineSmallArticleTextMetrics,
        hasRelatedItems: Boolean,
    ): TimelineLargeCardLayout {
        val contentX = TimelineCardPadding
        // Padding is removed from both sides. If the card is narrower than twice the padding, the
        // result is clamped to 0dp.
        val contentWidth = (cardWidth - TimelineCardPadding * 2).coerceAtLeast(0.dp)
        // The starting y depends on all three text heights and on whether a related row is
        // present, so the stack position moves with the measured text.
        val contentTop = timelineSmallArticleContentTop(
            cardHeight = cardHeight,
            labelHeight = textMetrics.labelHeight,
            titleHeight = textMetrics.titleHeight,
            bodyHeight = textMetrics.bodyHeight,
            hasRelatedItems = hasRelatedItems,
        )
        // This frame fills the label slot. The date slot gets its own fixed rect in the returned
        // layout.
        val dateFrame = TimelineDpRect(
            x = contentX,
            y = contentTop,
            width = contentWidth,
            height = textMetrics.labelHeight,
        )
        val titleFrame = TimelineDpRect(
            x = contentX,
            y = contentTop + textMetrics.labelHeight + TimelineSmallCardTextElementSpacing,
            width = contentWidth,
            height = textMetrics.titleHeight,
        )
        val bodyFrame = TimelineDpRect(
            x = contentX,
            y = titleFrame.y + textMetrics.titleHeight + TimelineSmallCardTextElementSpacing,
            width = contentWidth,
            height = textMetrics.bodyHeight,
        )
        // Uses the related-thumbnail size as its height and is computed even when hasRelatedItems
        // is false.
        val linkFrame = TimelineDpRect(
            x = contentX,
            y = bodyFrame.y + bodyFrame.height + TimelineSmallCardSectionSpacing,
            width = contentWidth,
            height = TimelineRelatedThumbSize,
        )
        // Background and image both fill the whole card, unlike the expanded layout.
        return TimelineLargeCardLayout(
            backgroundRect = TimelineDpRect(0.dp, 0.dp, cardWidth, cardHeight),
            imageRect = TimelineDpRect(0.dp, 0.dp, cardWidth, cardHeight),
            dateRect = TimelineDpRect(
                x = 15.dp,
                y = 0.dp,
                width = 44.dp,
                height = 50.dp,
            ),
            labelRect = dateFrame,
            titleRect = titleFrame,
            bodyRect = bodyFrame,
            relatedRect = linkFrame,
            actionRect = TimelineDpRect(
                x = 20.dp,
                y = (cardHeight - 61.dp).coerceAtLeast(0.dp),
                width = (cardWidth - 40.dp).coerceAtLeast(0.dp),
                height = 45.dp,
            ),
            closeRect = TimelineDpRect(
                x = (cardWidth - 45.dp).coerceAtLeast(0.dp),
                y = 12.dp,
                width = TimelineLargeCloseButtonSize,
                height = TimelineLargeCloseButtonSize,
            ),
            collapsedWriteRect = TimelineDpRect(
                x = (cardWidth - 80.dp).coerceAtLeast(0.dp),
                y = 12.dp,
                width = 68.dp,
                height = 16.dp,
            ),
        )
    }
}
