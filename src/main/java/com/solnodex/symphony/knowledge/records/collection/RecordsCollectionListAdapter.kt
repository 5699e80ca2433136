/*
 * Lists the records of one collection group with paging, drawing each record as a linear row or a
 * grid card according to the current ListShowMode. Items are matched across pages by
 * collectionIdentityKey and compared in full for content changes. Both holder types follow the
 * same click rules: an offline record is dimmed and a tap only shows a toast, an online tap routes
 * its action and then reports the record with its adapter position, and a long press reports it
 * when the position is valid. updateShowMode switches every row to the other layout at once.
 */
package com.solnodex.symphony.knowledge.records.collection

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.functional.ui.record.RecordMediumType
import com.solnodex.functional.ui.record.ReleaseCardViewStyle
import com.solnodex.infra.tool.extensions.default_
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.databinding.ItemRecordsCollectionGridBinding
import com.solnodex.symphony.databinding.ItemRecordsCollectionLinearBinding
import com.solnodex.symphony.knowledge.records.collection.helper.ListShowMode
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.widget.toReleaseCardData

/**
 * showMode is mutable so updateShowMode can change the layout without a new adapter; every row
 * uses the same mode at any moment.
 */
internal class RecordsCollectionListAdapter(
    private var showMode: ListShowMode,
    private val trackClickAction: (RecordEntity, Int) -> Unit,
    private val longClickAction: (RecordEntity, Int) -> Unit,
) : PagingDataAdapter<RecordEntity, RecyclerView.ViewHolder>(RecordDiffCallback) {

    /**
     * Identity is decided by collectionIdentityKey alone, so an edited record keeps its row and
     * only triggers a rebind when == reports a change.
     */
    object RecordDiffCallback : DiffUtil.ItemCallback<RecordEntity>() {

        override fun areItemsTheSame(
            oldItem: RecordEntity,
            newItem: RecordEntity,
        ): Boolean = oldItem.collectionIdentityKey == newItem.collectionIdentityKey

        override fun areContentsTheSame(
            oldItem: RecordEntity,
            newItem: RecordEntity,
        ): Boolean = oldItem == newItem

    }

    class LinearHolder(
        private val binding: ItemRecordsCollectionLinearBinding,
        private val listCountCallback: () -> Int,
        private val trackClickAction: (RecordEntity, Int) -> Unit,
        private val longClickAction: (RecordEntity, Int) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        companion object {

            private fun handleClick(
                offline: Boolean,
                entity: RecordEntity,
                holder: LinearHolder,
                it: View,
            ) {
                if (offline) {
                    DynaToast.show(R.string.record_list_offline_unavailable)
                } else {
                    entity.action?.handleRouter()
                    // The action is routed before this check, so a row already removed from the
                    // adapter still navigates but is not tracked.
                    if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
                    holder.trackClickAction(entity, holder.bindingAdapterPosition)
                }
            }

            private fun handleLongClick(
                holder: LinearHolder,
                entity: RecordEntity,
                it: View?,
            ): Boolean {
                // A long press is always consumed by returning true, even when the position is
                // invalid and nothing is reported, so no click follows it.
                if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    holder.longClickAction(entity, holder.bindingAdapterPosition)
                }
                return true
            }

        }

        fun bindData(item: RecordEntity?) {
            // A null item, such as a paging placeholder, hides the row's content and drops its
            // listeners, so a recycled row does not keep its previous record.
            if (item == null) {
                binding.releaseCardView.visibility = View.INVISIBLE
                binding.root.setOnClickListener(null)
                binding.root.setOnLongClickListener(null)
                return
            }
            binding.releaseCardView.visibility = View.VISIBLE
            // offline is read once here and captured by the click listener, so a tap uses the
            // state from the last bind.
            val offline = item.isOffline
            with(binding.releaseCardView) {
                setConfig(ReleaseCardViewStyle.FourLineNoPriceStyle, item.toReleaseCardData())
            }
            binding.root.alpha = if (offline) 0.3f else 1f
            // Both listeners are replaced on every bind and capture this item, so a recycled row
            // never acts on its previous record.
            binding.root.onClickWithDebounce { handleClick(offline, item, this, it) }
            binding.root.setOnLongClickListener { handleLongClick(this, item, it) }
        }

    }


    class GridHolder(
        private val binding: ItemRecordsCollectionGridBinding,
        private val trackClickAction: (RecordEntity, Int) -> Unit,
        private val longClickAction: (RecordEntity, Int) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        companion object {

            private fun handleClick(
                offline: Boolean,
                entity: RecordEntity,
                holder: GridHolder,
                it: View,
            ) {
                if (offline) {
                    DynaToast.show(R.string.record_list_offline_unavailable)
                } else {
                    entity.action?.handleRouter()
                    if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
                    holder.trackClickAction(entity, holder.bindingAdapterPosition)
                }
            }

            private fun handleLongClick(
                holder: GridHolder,
                entity: RecordEntity,
                it: View?,
            ): Boolean {
                if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    holder.longClickAction(entity, holder.bindingAdapterPosition)
                }
                return true
            }

        }

        fun bindData(item: RecordEntity?) {
            // For a null item only the cover's archive info is cleared before returning.
            item ?: return binding.coverView.setArchiveInfo(null, null)
            val offline = item.isOffline
            binding.root.alpha = if (offline) 0.3f else 1f
            binding.coverView.setCoverConfig(
                item.cover,
                offline,
                item.formatType.default_(-1),
                item.subFormatType,
                item.sortNo,
                item.archiveCount,
                true,
            )
            // The same formatType reading picks the shadow: a TAPE medium gets the tape shadow,
            // any other value, including an unrecognised one, gets the default shadow.
            binding.ivShadow.setImageResource(
                if (RecordMediumType.fromValue(item.formatType.default_(-1)) == RecordMediumType.TAPE) {
                    R.drawable.ic_records_collection_grid_tape_shadow
                } else {
                    R.drawable.ic_records_collection_grid_shadow
                }
            )
            binding.root.onClickWithDebounce { handleClick(offline, item, this, it) }
            binding.root.setOnLongClickListener { handleLongClick(this, item, it) }
        }

    }

    /**
     * Every position reports the current mode's ordinal, so after a mode change RecyclerView
     * cannot reuse holders of the old layout and creates new ones.
     */
    override fun getItemViewType(position: Int): Int {
        return showMode.ordinal
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        // Built from showMode rather than viewType; the two agree because getItemViewType always
        // returns the current mode's ordinal.
        return when (showMode) {
            ListShowMode.SINGLE_COLUMN -> LinearHolder(
                ItemRecordsCollectionLinearBinding.inflate(
                    parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
                    parent,
                    false,
                ),
                { itemCount },
                trackClickAction,
                longClickAction,
            )

            ListShowMode.DOUBLE_COLUMN -> GridHolder(
                ItemRecordsCollectionGridBinding.inflate(
                    parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
                    parent,
                    false,
                ),
                trackClickAction,
                longClickAction,
            )
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // getItem returns null for placeholders and also tells paging which position was accessed,
        // which can trigger loading further pages.
        val item = getItem(position)
        when (holder) {
            is LinearHolder -> holder.bindData(item)
            is GridHolder -> holder.bindData(item)
        }
    }

    fun updateShowMode(mode: ListShowMode) {
        // Returning early when the mode is unchanged avoids a full rebind of every row.
        if (showMode == mode) return
        showMode = mode
        notifyDataSetChanged()
    }
}
