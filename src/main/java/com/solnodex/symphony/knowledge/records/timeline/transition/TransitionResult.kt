/*
 * Pairs the next transition state with the effects to run, none by default.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

data class TransitionResult(
    val state: TimelineTransitionState,
    val effects: List<TransitionEffect> = emptyList(),
)
