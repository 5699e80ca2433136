/*
 * Stateless deck geometry. It picks the deck's anchor side from the selected index, then maps each
 * card's signed depth to a slot with scale, scrim alpha and z order.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import kotlin.math.absoluteValue

internal object TimelineDeckLayout {
    /**
     * 选中项位于首尾时牌堆贴向对应一侧，否则居中。
     */
    fun anchorFor(
        selectedIndex: Int,
        maxIndex: Int,
    ): DeckAnchor = when {
        // This is checked first because a lone card's index 0 is both first and last, so it
        // centres instead of leaning left.
        maxIndex == 0 -> DeckAnchor.CENTER
        selectedIndex == 0 -> DeckAnchor.LEFT
        selectedIndex == maxIndex -> DeckAnchor.RIGHT
        else -> DeckAnchor.CENTER
    }

    fun slotFor(depth: Int, anchor: DeckAnchor): CardSlot {
        val absDepth = depth.absoluteValue
        val anchorOffset = anchor.fraction
        // Depths missing from the scale table reuse the depth-2 scale.
        val scale = TIMELINE_DECK_SCALE_BY_DEPTH[absDepth] ?: TIMELINE_DECK_SCALE_BY_DEPTH.getValue(2)
        // For example, depth -3 gives absDepth 3, scrim 0.50 and z -3.
        val alpha = when (absDepth) {
            0 -> 0f
            1 -> 0.20f
            else -> 0.50f
        }
        return CardSlot(
            depth = depth.toFloat(),
            anchorFraction = anchorOffset,
            scale = scale.toFloat(),
            scrimAlpha = alpha,
            z = -absDepth.toFloat(),
        )
    }
}
