package com.solnodex.symphony.note.details

import kotlinx.coroutines.flow.Flow

/**
 * Allocates an empty value array with one slot per combined flow.
 */
class CombineArrayFactory(private val flows: Array<Flow<*>>) : () -> Array<Any?> {
    /**
     * The array length always equals flows.size, so each flow's value has a fixed slot.
     */
    override fun invoke() = arrayOfNulls<Any?>(flows.size)
}
