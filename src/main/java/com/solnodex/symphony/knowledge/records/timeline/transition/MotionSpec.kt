/*
 * Pairs a base duration and easing with a minimum remaining duration, all in milliseconds,
 * defaulting to TransitionMotionDefaults.MIN_REMAINING_MILLIS.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

data class MotionSpec(
    val baseDurationMillis: Int,
    val easing: MotionEasing,
    val minRemainingDurationMillis: Int = TransitionMotionDefaults.MIN_REMAINING_MILLIS,
)
