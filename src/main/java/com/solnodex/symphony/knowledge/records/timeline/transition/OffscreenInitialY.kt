/*
 * Selects one of three reference points for an offscreen initial Y value.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

enum class OffscreenInitialY {
    DetailSlot,
    CurrentDeckCenter,
    NaturalEdge,
}
