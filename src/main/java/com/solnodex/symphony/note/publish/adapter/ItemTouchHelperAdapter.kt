/*
 * Drag contract: onItemMove reports if the move happened; onDragEnd defaults to nothing.
 */
package com.solnodex.symphony.note.publish.adapter

interface ItemTouchHelperAdapter {
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
    fun onDragEnd() {}
}
