/*
 * Three ways a timeline event slot can be drawn.
 */
package com.solnodex.symphony.knowledge.records.timeline

internal enum class TimelineDetailEventRenderMode {
    SelectedSlot,
    Placeholder,
    RealCard,
}
