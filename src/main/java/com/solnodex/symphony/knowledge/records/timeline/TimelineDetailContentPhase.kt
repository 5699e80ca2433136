/*
 * The two phases of detail content: a skeleton first, then refreshed.
 */
package com.solnodex.symphony.knowledge.records.timeline

internal enum class TimelineDetailContentPhase {
    HomeSkeleton,
    Refreshed,
}
