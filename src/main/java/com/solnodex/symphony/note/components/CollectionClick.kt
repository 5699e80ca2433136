/*
 * Wraps the collection click callback in a function object that forwards each call.
 */
package com.solnodex.symphony.note.components

class CollectionClick(
    private val collectionClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        collectionClick()
    }
}
