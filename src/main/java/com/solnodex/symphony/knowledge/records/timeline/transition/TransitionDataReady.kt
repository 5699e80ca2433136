/*
 * Readiness of timeline data for a transition: waiting, located at an index, or absent.
 */
package com.solnodex.symphony.knowledge.records.timeline.transition

sealed interface TransitionDataReady {
    data object Pending : TransitionDataReady

    data class IdentityMatched(val index: TimelineIndexPath) : TransitionDataReady

    data object NotFound : TransitionDataReady
}
