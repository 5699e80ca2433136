/*
 * Wraps the comment click callback in a function object that forwards each call.
 */
package com.solnodex.symphony.note.components

class CommentClick(
    private val commentClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        commentClick.invoke()
    }
}
