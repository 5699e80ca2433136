/*
 * Shows one row of five record slots as an endlessly repeating carousel, where adapter position p
 * maps to slot p % 5. setData fills the slots from a flat list by sortNo, and this row owns sortNo
 * mainIndex*5 through mainIndex*5+4. setPickRecord writes a picked record into one slot, and the
 * delete button clears a slot while edit mode is on. Click handlers read the shared slot array
 * when clicked, so every repeated copy of a slot shows the same record.
 */
package com.solnodex.symphony.mine.mine.recordwall

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.lib.image.extensions.load
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.CollectionRecordEntity
import com.solnodex.symphony.databinding.ItemRecordWallBinding

/**
 * mainIndex selects which block of five sortNo values this row owns; isMyself picks the cover
 * background and the touch-feedback rule.
 */
class RecordWallAdapter(
    private val mainIndex: Int,
    private var isMyself: Boolean = false
) : RecyclerView.Adapter<RecordWallAdapter.ViewHolder>() {

    /**
     * Fixed at five slots; a null entry is an empty slot.
     */
    private val records: Array<CollectionRecordEntity?> = arrayOfNulls(5)

    private var isEditMode = false
    private var onItemClickListener: ((entity: CollectionRecordEntity?, position: Int) -> Unit)? = null

    val currentRecords: List<CollectionRecordEntity>
        get() = records.filterNotNull()

    /**
     * Returns the live array itself, nulls included, so writes through it change what binds next.
     */
    val data: Array<CollectionRecordEntity?>
        get() = records

    // Effectively endless list; positions wrap around the fixed record slots
    override fun getItemCount(): Int {
        return Int.MAX_VALUE
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Example: position 12 binds slot 12 % 5 = 2.
        holder.bind(records[position % records.size])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemRecordWallBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    fun setData(data: List<CollectionRecordEntity>) {
        // Each slot takes the first record with the matching sortNo; for mainIndex 2, slot 3 wants
        // sortNo 13, and a slot with no match becomes null, dropping what it held before.
        for (index in 0 until 5) {
            val sortNo = mainIndex * 5 + index
            records[index] = data.firstOrNull { it.sortNo == sortNo }
        }
        notifyDataSetChanged()
    }

    /**
     * The row's filled slots in slot order, each carrying its sortNo.
     */
    @JvmName("currentRecordsInSlotOrder")
    fun getCurrentRecords(): List<CollectionRecordEntity> = records.filterNotNull()

    fun setEditMode(isEdit: Boolean) {
        isEditMode = isEdit
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (entity: CollectionRecordEntity?, position: Int) -> Unit) {
        this.onItemClickListener = listener
    }

    fun setPickRecord(
        entityId: String?,
        cover: String?,
        action: Action?,
        pickerRecordIndex: Int,
        pickerAdapterIndex: Int
    ) {
        // The picker index may be a wrapped position, so it is reduced to a slot; index 7 with
        // pickerAdapterIndex 1 gives slot 2 and sortNo 7.
        val position = pickerRecordIndex % records.size
        val sortNo = pickerAdapterIndex * 5 + position
        records[position] = CollectionRecordEntity(entityId, cover, "", action, sortNo = sortNo)
        // Refreshes only the given position, not the other positions that map to the same slot.
        notifyItemChanged(pickerRecordIndex)
    }

    inner class ViewHolder(
        private val binding: ItemRecordWallBinding
    ) : RecyclerView.ViewHolder(binding.root){

        init {
            binding.root.onClickWithDebounce { onRecordClick(this, this@RecordWallAdapter, it) }
            binding.btnDelete.bindViewTouchAlpha()
            binding.btnDelete
                .onClickWithDebounce { onRemoveRecordClick(this, this@RecordWallAdapter, it) }
        }

        private fun onRemoveRecordClick(
            holder: ViewHolder,
            adapter: RecordWallAdapter,
            view: View
        ) {
            // Deleting is ignored unless edit mode is on.
            if (adapter.isEditMode.not()) return
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return
            // Clearing the slot empties every position that maps to it.
            adapter.records[position % adapter.records.size] = null
            adapter.notifyItemChanged(position)
        }

        private fun onRecordClick(
            holder: ViewHolder,
            adapter: RecordWallAdapter,
            view: View
        ) {
            val position = holder.bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) return
            // The listener gets the slot's record, which is null for an empty slot, together with
            // the unwrapped adapter position.
            adapter.onItemClickListener?.invoke(adapter.records[position % adapter.records.size], position)
        }

        fun bind(record: CollectionRecordEntity?) {
            // Touch feedback only for filled slots of others, or own slots outside edit mode
            binding.root.bindViewTouchAlpha(alphaEnable = {
                (!isMyself || !isEditMode || record == null) && (isMyself || record != null)
            })
            binding.ivCoverBg.setImageResource(
                if (isMyself) R.drawable.ic_record_wall_item_cover
                else R.drawable.ic_record_wall_item_cover_other
            )
            if (record == null) {
                binding.ivCover.load(null)
                binding.btnDelete.visibility = View.GONE
            } else {
                if (record.isOffline()) {
                    binding.ivCover.load(R.drawable.ic_image_record_cover_placeholder_logo_medium)
                } else {
                    binding.ivCover.load(record.cover) {
                        placeholder(R.drawable.ic_image_record_cover_placeholder_logo_medium)
                        error(R.drawable.ic_image_record_cover_placeholder_logo_medium)
                    }
                }
                // The delete button appears only on filled slots in edit mode.
                binding.btnDelete.visibility = if (isEditMode) View.VISIBLE else View.GONE
            }
        }
    }

}
