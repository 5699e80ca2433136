/*
 * Exposes a ViewHolder's binding adapter position as a stateless function object taking the
 * holder.
 */
package com.solnodex.symphony.knowledge.records.collection

import androidx.recyclerview.widget.RecyclerView

private object BindingAdapterPositionGetter : (RecyclerView.ViewHolder) -> Int {
    override fun invoke(holder: RecyclerView.ViewHolder): Int = holder.bindingAdapterPosition
}
