/*
 * Shows one header row of collection statistics. updateData replaces the single stored
 * RecordFavouriteStatistics and redraws position 0, where the view holder writes the total count
 * and purchase total into the layout. updateShowMode also redraws that row when the mode changes.
 */
package com.solnodex.symphony.knowledge.records.collection.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.format.NumberUtils
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordFavouriteStatistics
import com.solnodex.symphony.databinding.ItemRecordsCollectionHeaderBinding
import com.solnodex.symphony.knowledge.records.collection.helper.ListShowMode
import splitties.init.appCtx

class StatisticsHeaderAdapter(
    private var showMode: ListShowMode,
    private val onHeaderDecClick: ((View) -> Unit)? = null,
) : RecyclerView.Adapter<StatisticsHeaderAdapter.HeaderViewHolder>() {

    /**
     * Holds at most one element, because updateData clears it before adding.
     */
    private val data = mutableListOf<RecordFavouriteStatistics>()

    inner class HeaderViewHolder(private val binding: ItemRecordsCollectionHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        // A null or empty purchase total shows a placeholder at 13sp and hides the description.
        // Both branches set size and visibility because holders are reused.
        fun bind(data: RecordFavouriteStatistics) {
            binding.tvTotalCollection.text = data.totalCount?.toString()
            if (data.totalPurchasePrice.isNullOrEmpty()){
                binding.tvTotalSpendDec.visibility = View.GONE
                binding.tvTotalSpend.text = appCtx.getString(R.string.no_record_price_has_been_recorded)
                binding.tvTotalSpend.textSize = 13f
            } else {
                binding.tvTotalSpendDec.visibility = View.VISIBLE
                binding.tvTotalSpend.text = NumberUtils.formatStringWithComma(data.totalPurchasePrice)
                binding.tvTotalSpend.textSize = 16f
            }

            // The listener is replaced on each bind and passes the title view itself to the
            // callback. Without a callback the tap does nothing.
            binding.totalSpendTitle.onClickWithDebounce { onHeaderDecClick?.invoke(binding.totalSpendTitle) }
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HeaderViewHolder {
        val binding = (parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater).let {
            ItemRecordsCollectionHeaderBinding.inflate(it, parent, false)
        }
        return HeaderViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: HeaderViewHolder,
        position: Int
    ) {
        // Before the first updateData the list is empty, so the row keeps its layout defaults.
        holder.bind(data.getOrNull(position) ?: return)
    }

    override fun getItemCount(): Int {
        return 1
    }

    fun updateData(data: RecordFavouriteStatistics) {
        this.data.clear()
        this.data.add(data)
        notifyItemChanged(0)
    }

    /**
     * An unchanged mode returns early and skips the redraw.
     */
    fun updateShowMode(mode: ListShowMode){
        if (showMode == mode){
            return
        }
        showMode = mode
        notifyItemChanged(0)
    }

}
