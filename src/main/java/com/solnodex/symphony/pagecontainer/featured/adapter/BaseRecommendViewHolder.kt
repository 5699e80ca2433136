/*
 * Common base for every holder the recommend adapter creates: one bind per item, plus attach and
 * detach hooks that are empty by default.
 */
package com.solnodex.symphony.pagecontainer.featured.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail

abstract class BaseRecommendViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bind(item: CardListDetail, position: Int)

    open fun onViewAttachedToWindow() {}

    open fun onViewDetachedFromWindow() {}

}
