/*
 * Shows a fixed row of record covers, one item for each array slot, empty slots included. The
 * frame behind each cover depends on isMyself. The cover image depends on the record: an offline
 * record gets the placeholder, and any other record loads its cover, using the same placeholder
 * while loading and on error. Callers either swap in a whole new array with setData, or change the
 * stored array in place and then call notifyData to redraw.
 */
package com.solnodex.symphony.mine.mine.recordwall

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.lib.image.extensions.load
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.CollectionRecordEntity
import com.solnodex.symphony.databinding.ItemRecordWallPreBinding

class RecordWallPreAdapter(private var isMyself: Boolean = false) :
    RecyclerView.Adapter<RecordWallPreAdapter.ViewHolder>() {

    /**
     * Starts as five empty slots, so five items show before any data arrives.
     */
    private var records = arrayOfNulls<CollectionRecordEntity>(5)

    inner class ViewHolder(private val binding: ItemRecordWallPreBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(record: CollectionRecordEntity?) {
            binding.ivCoverBg.setImageResource(
                if (isMyself) {
                    R.drawable.ic_record_wall_item_cover
                } else {
                    R.drawable.ic_record_wall_item_cover_other
                }
            )
            record?.let {
                // Offline records get the placeholder, with no cover fetched.
                if (it.isOffline()) {
                    binding.ivCover.load(R.drawable.ic_image_record_cover_placeholder_logo_medium)
                } else {
                    binding.ivCover.load(it.cover) {
                        placeholder(R.drawable.ic_image_record_cover_placeholder_logo_medium)
                        error(R.drawable.ic_image_record_cover_placeholder_logo_medium)
                    }
                }
            } ?: binding.ivCover.load(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemRecordWallPreBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(records[position])
    }

    override fun getItemCount() = records.size

    fun setData(data: Array<CollectionRecordEntity?>) {
        // The caller's array itself is kept, which is why later edits to it in place appear after
        // notifyData.
        this.records = data
        notifyDataSetChanged()
    }

    fun notifyData() {
        notifyDataSetChanged()
    }

}
