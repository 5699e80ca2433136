package com.solnodex.symphony.common.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.symphony.R
import com.solnodex.symphony.databinding.ItemListLoadmoreFooterBinding

/**
 * Paging footer (withLoadStateFooter): one text row, "loading" while the next page loads when
 * showLoadingText is set, "no more data" once the last page is in when showNoMoreDataText is set.
 */
class LoadMoreStateAdapter(
    private val showLoadingText: Boolean,
    private val showNoMoreDataText: Boolean,
) : LoadStateAdapter<LoadMoreStateAdapter.FooterViewHolder>() {

    override fun displayLoadStateAsItem(loadState: LoadState): Boolean =
        (loadState is LoadState.Loading && showLoadingText) ||
            (loadState is LoadState.NotLoading && loadState.endOfPaginationReached && showNoMoreDataText)

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): FooterViewHolder =
        FooterViewHolder(ItemListLoadmoreFooterBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: FooterViewHolder, loadState: LoadState) {
        holder.binding.noMoreData.setText(
            if (loadState is LoadState.Loading) R.string.load_more_loading else R.string.no_more_data
        )
    }

    class FooterViewHolder(val binding: ItemListLoadmoreFooterBinding) : RecyclerView.ViewHolder(binding.root)
}
