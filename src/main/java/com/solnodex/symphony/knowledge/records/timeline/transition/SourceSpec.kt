/*
 * Describes where a card starts: an existing card, or an offscreen card that enters from an edge.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

import androidx.compose.ui.geometry.Rect

sealed interface SourceSpec {
    val card: CardSnapshot

    /**
     * The depth defaults to StackDepthSnapshot.Main when the caller does not pass one.
     */
    data class ExistingCard(
        val sourceKey: String,
        val rectInWindow: Rect,
        val layoutScale: Float,
        val depth: StackDepthSnapshot = StackDepthSnapshot.Main,
        override val card: CardSnapshot,
    ) : SourceSpec

    data class OffscreenCard(
        val edge: Edge,
        val initialY: OffscreenInitialY,
        override val card: CardSnapshot,
    ) : SourceSpec
}
