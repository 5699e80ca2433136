/*
 * Distinguishes two handoff kinds: card stack or day group.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

enum class HandoffKind {
    CardStack,
    DayGroup,
}
