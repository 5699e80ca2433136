/*
 * Enumerates five transition entry kinds, separating date and day cases.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

enum class EntryKind {
    CurrentDate,
    Stack2To3,
    PreviousDay,
    NextDay,
    MoreDate,
}
