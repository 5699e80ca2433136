/*
 * Pairs a direction with the progress value an outgoing transition starts from.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

data class FrozenHomeOutgoing(
    val direction: Direction,
    val initialProgress: Float,
)
