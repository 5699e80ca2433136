/*
 * Four outcomes: wait for data, do nothing, align to the top, or align to the bottom.
 */
package com.solnodex.symphony.knowledge.records.timeline

internal enum class TimelineEdgeAlignmentPlan {
    AwaitingData,
    NotRequired,
    AlignTop,
    AlignBottom,
}
