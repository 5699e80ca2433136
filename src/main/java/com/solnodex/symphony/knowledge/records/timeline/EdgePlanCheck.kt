/*
 * Treats every alignment plan except AwaitingData as resolved.
 */
package com.solnodex.symphony.knowledge.records.timeline

internal fun TimelineEdgeAlignmentPlan.isResolved(): Boolean =
    this != TimelineEdgeAlignmentPlan.AwaitingData
