package com.solnodex.symphony.knowledge.records.timeline.transition

import androidx.compose.ui.geometry.Rect

/**
 * Sealed, so a `when` over it is exhaustive across None, CardStackDissolve and DayGroupSlide; only
 * None may report a null backdrop rect.
 */
sealed interface HomeOutgoingSpec {
    /**
     * Backdrop rect in window coordinates, or null when there is no outgoing backdrop.
     */
    val backdropRectInWindow: Rect?

    data object None : HomeOutgoingSpec {
        // Always null; the other variants require a non-null rect.
        override val backdropRectInWindow: Rect? = null
    }

    /**
     * Card stack dissolve over the backdrop.
     */
    data class CardStackDissolve(
        override val backdropRectInWindow: Rect,
        val cards: List<OutgoingCardSnapshot> = emptyList(),
    ) : HomeOutgoingSpec

    /**
     * Day-group style lateral slide.
     */
    data class DayGroupSlide(
        val direction: Direction,
        override val backdropRectInWindow: Rect,
        val durationMillis: Int = 500,
        val easing: MotionEasing = MotionEasing.EaseOut,
        val outgoingCardsAtRest: List<OutgoingCardSnapshot> = emptyList(),
        /** Optional travel distance in pixels. */
        val travelPx: Float? = null,
    ) : HomeOutgoingSpec
}
