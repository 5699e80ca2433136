/*
 * Extends a paging adapter with one footer row placed after the paged items. The footer shows only
 * once paging reports the end of data and the list has items. Subclasses create, bind and type the
 * real rows. This class sends the last position to the footer while showFooter is set, and every
 * other position to the subclass.
 */
package com.solnodex.symphony.common.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.solnodex.symphony.databinding.ItemRecommendFooterBinding

abstract class LoadMoreAdapter<T : Any, VH : RecyclerView.ViewHolder>(
    diffCallback: DiffUtil.ItemCallback<T>
) : PagingDataAdapter<T, RecyclerView.ViewHolder>(diffCallback) {

    companion object {
        const val VIEW_TYPE_FOOTER = Int.MAX_VALUE
        const val VIEW_TYPE_FOOTER_OFFLINE = Int.MAX_VALUE - 1
    }

    private var showFooter = false

    abstract fun onCreateActualViewHolder(parent: ViewGroup, viewType: Int): VH
    abstract fun onBindActualViewHolder(holder: VH, position: Int, item: T)
    abstract fun getActualItemViewType(position: Int): Int

    override fun getItemCount(): Int {
        // The footer row is counted here, so itemCount is one more than the paged items while it
        // shows. For example, 10 items give 11, and position 10 is the footer.
        return super.getItemCount() + if (showFooter) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // getActualItemViewType must return values other than VIEW_TYPE_FOOTER, because
        // onCreateViewHolder treats that type as the footer.
        return if (position == itemCount - 1 && showFooter) VIEW_TYPE_FOOTER
        else getActualItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_FOOTER) {
            val binding = ItemRecommendFooterBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            FooterViewHolder(binding)
        } else {
            onCreateActualViewHolder(parent, viewType)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == itemCount - 1 && showFooter) {
            // Footer 无需绑定数据
        } else {
            @Suppress("UNCHECKED_CAST")
            getItem(position)?.let { onBindActualViewHolder(holder as VH, position, it) }
        }
    }

    fun updateFooterState(loadState: LoadState) {
        // super.getItemCount() > 0 keeps the footer off an empty list.
        val shouldShow = loadState is LoadState.NotLoading &&
                loadState.endOfPaginationReached &&
                super.getItemCount() > 0

        if (showFooter != shouldShow) {
            showFooter = shouldShow
            // Both notifications read itemCount after showFooter has changed. With 10 items,
            // showing makes itemCount 11 and inserts at 10; hiding makes it 10 and removes at 10.
            if (shouldShow) notifyItemInserted(itemCount - 1)
            else notifyItemRemoved(itemCount)
        }
    }

    class FooterViewHolder(binding: ItemRecommendFooterBinding) :
        RecyclerView.ViewHolder(binding.root)
}
