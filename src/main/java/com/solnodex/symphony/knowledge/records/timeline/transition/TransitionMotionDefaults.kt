/*
 * Fixed timings for timeline transitions, all in milliseconds: the Int values are animation
 * durations and delays, and the Long values are timeout and watchdog limits. Card-to-card and
 * day-switch animations share a 500 ms duration.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

internal object TransitionMotionDefaults {
    const val CARD_TO_CARD_MILLIS: Int = 500
    const val DAY_SWITCH_MILLIS: Int = 500
    const val SETTLE_MILLIS: Int = 400
    const val REVEAL_DELAY_MILLIS: Int = 200
    const val MIN_REMAINING_MILLIS: Int = 80
    const val READY_TIMEOUT_MILLIS: Long = 3_000L
    const val MEASURE_TIMEOUT_MILLIS: Long = 450L
    const val ALIGN_TIMEOUT_MILLIS: Long = 1_000L
    const val SETTLE_TIMEOUT_MILLIS: Long = 1_000L
    const val REVEAL_TIMEOUT_MILLIS: Long = 1_200L
    const val FLY_TIMEOUT_SLACK_MILLIS: Long = 400L
    const val RESTORE_TIMEOUT_MILLIS: Long = 300L
    const val PREPARE_WATCHDOG_MILLIS: Long = 3_000L
}
