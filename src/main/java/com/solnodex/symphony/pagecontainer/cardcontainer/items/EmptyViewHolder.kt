/*
 * Provides a blank card slot: the holder's view is a plain `View` built from the application
 * context, and binding leaves it untouched.
 */
package com.solnodex.symphony.pagecontainer.cardcontainer.items

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.symphony.pagecontainer.cardcontainer.CardContainerListAdapter
import splitties.init.appCtx

class EmptyViewHolder : RecyclerView.ViewHolder(View(appCtx)), CardItemHolder {
    override fun bind(
        data: CardContainerListAdapter.CardListDetailAdapterWrapper,
        position: Int
    ) {

    }
}
