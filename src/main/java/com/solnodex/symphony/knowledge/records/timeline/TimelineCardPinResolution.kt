/*
 * Holds a timeline card's reachable top and its applied residual offset.
 */
package com.solnodex.symphony.knowledge.records.timeline

internal data class TimelineCardPinResolution(
    val reachableCardTop: Float,
    val appliedResidualOffset: Float
)
