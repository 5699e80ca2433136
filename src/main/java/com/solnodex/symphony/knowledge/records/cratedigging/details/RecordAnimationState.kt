package com.solnodex.symphony.knowledge.records.cratedigging.details

/**
 * How the record card of the crate-digging detail moves: no records, towards the next or the
 * previous page, or resting on the current page with the live swipe offset fractions.
 */
sealed class RecordAnimationState {
    data object Empty : RecordAnimationState()
    data object Next : RecordAnimationState()
    data object Pre : RecordAnimationState()
    class Current(val offsetFractions: FloatArray) : RecordAnimationState()
}
