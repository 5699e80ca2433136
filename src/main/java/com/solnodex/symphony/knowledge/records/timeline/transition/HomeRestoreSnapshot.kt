/*
 * Data holder pairing a selected day index with optional focus and axis-anchor keys and a
 * deck-order token.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

data class HomeRestoreSnapshot(
    val selectedDayIndex: Int,
    val selectedFocusKey: String?,
    val axisAnchorKey: String?,
    val deckOrderToken: Long,
)
