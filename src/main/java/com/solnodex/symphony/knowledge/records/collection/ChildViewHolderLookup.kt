/*
 * Maps a child view of the held RecyclerView to its ViewHolder, as a function from View to holder.
 */
package com.solnodex.symphony.knowledge.records.collection

import android.view.View

import androidx.recyclerview.widget.RecyclerView

private class ChildViewHolderLookup(
    private val recyclerView: RecyclerView,
) : (View) -> RecyclerView.ViewHolder? {
    override fun invoke(view: View): RecyclerView.ViewHolder? = recyclerView.getChildViewHolder(view)
}
