/*
 * Declares eight timeout kinds as distinct enum constants.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

/** 超时域。 */
enum class TimeoutKind {
    Measure,
    PrepareWatchdog,
    Fly,
    Ready,
    Align,
    Reveal,
    Settle,
    Restore,
}
