/*
 * Holds any binding's root view as a list item, with no binding logic.
 */
package com.solnodex.symphony.note.feed

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class EmptyViewHolder(binding: ViewBinding) :  RecyclerView.ViewHolder(binding.root)
