/*
 * Three outcomes for an offset: leave it, jump to zero, or animate to zero.
 */
package com.solnodex.symphony.knowledge.records.timeline

internal enum class TimelineOffsetNormalizationPlan {
    NoOp,
    SnapToZero,
    AnimateToZero,
}
