/*
 * Wraps the like click callback in a function object that forwards each call.
 */
package com.solnodex.symphony.note.components

class LikeClick(
    private val likeClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        likeClick.invoke()
    }
}
