/*
 * Shows a paged list of RecordEntity items either as one-column release card rows or as two-column
 * cover tiles, chosen by showMode. Paging diffs identify items by entityId and redraw one only
 * when the whole entity is unequal. Each holder sends debounced clicks and long clicks to the
 * callbacks given to the adapter, and a click on an offline item shows a toast instead of routing.
 * updateShowMode swaps the mode and rebinds every row, because each row's view type is just the
 * mode's ordinal.
 */
package com.solnodex.symphony.knowledge.records.want

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.solnodex.functional.ui.record.ReleaseCardViewStyle
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.databinding.ItemRecordsCollectionGridBinding
import com.solnodex.symphony.databinding.ItemRecordsCollectionLinearBinding
import com.solnodex.symphony.knowledge.records.collection.helper.ListShowMode
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.widget.toReleaseCardData

class RecordsCollectionListAdapter(
    private var showMode: ListShowMode,
    private val pageId: String?,
    private val trackClickAction: (entity: RecordEntity, pos: Int) -> Unit,
    private val longClickAction: (entity: RecordEntity, pos: Int) -> Unit,
    private val trackExposure: (itemView: View, entity: RecordEntity, pos: Int) -> Unit
) : PagingDataAdapter<RecordEntity, RecyclerView.ViewHolder>(RecordDiffCallback) {

    /**
     * Same entityId means the same item, which may move or update in place; the contents check
     * uses the entity's equals.
     */
    object RecordDiffCallback : DiffUtil.ItemCallback<RecordEntity>() {
        override fun areItemsTheSame(oldItem: RecordEntity, newItem: RecordEntity): Boolean {
            return oldItem.entityId == newItem.entityId
        }

        override fun areContentsTheSame(oldItem: RecordEntity, newItem: RecordEntity): Boolean {
            return oldItem == newItem
        }
    }
    /**
     * Every row shares one type per mode, so after a mode change, holders cached under the old
     * type are not reused for the new layout.
     */
    override fun getItemViewType(position: Int): Int {
        return showMode.ordinal
    }

    /**
     * Row holder for single-column mode; unlike GridHolder it also reports exposure on each bind.
     */
    class LinearHolder(
        private val binding: ItemRecordsCollectionLinearBinding,
        private val listCountCallback: () -> Int,
        private val trackClickAction: (entity: RecordEntity, pos: Int) -> Unit,
        private val longClickAction: (entity: RecordEntity, pos: Int) -> Unit,
        private val trackExposure: (itemView: View, entity: RecordEntity, pos: Int) -> Unit

    ) : RecyclerView.ViewHolder(binding.root) {

        fun bindData(item: RecordEntity?) {
            // getItem can return null for a paging placeholder not yet loaded; such rows are not
            // bound.
            if (item == null) {
                return
            }
            val isOffline = item.isOffline
            binding.releaseCardView.setConfig(
                ReleaseCardViewStyle.FiveLineStyle,
                item.toReleaseCardData()
            )
            // Offline rows are dimmed to 30% opacity but stay clickable, so the click can show why
            // they cannot open.
            binding.root.alpha = if (isOffline) 0.3f else 1f
            // Listeners are replaced on every bind, so each closure holds the item currently shown
            // by this recycled view.
            binding.root.onClickWithDebounce {
                onItemClick(isOffline, item, this, it)
            }
            binding.root.setOnLongClickListener {
                onItemLongClick(item, it)
            }
            val pos = bindingAdapterPosition
            // bindingAdapterPosition is NO_POSITION (-1) when the holder is not tied to an adapter
            // position; exposure is then skipped.
            if (pos >= 0) {
                trackExposure(binding.root, item, pos)
            }
        }

        /**
         * Always returns true, which consumes the long press so no click fires after it.
         */
        private fun onItemLongClick(entity: RecordEntity, view: View): Boolean {
            if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                longClickAction(entity, bindingAdapterPosition)
            }
            return true
        }

        companion object {
            /**
             * The route runs before the position check, so a holder that has lost its position
             * (for example, an item removed before the debounced click ran) still navigates but
             * records no click.
             */
            private fun onItemClick(
                isOffline: Boolean,
                entity: RecordEntity,
                holder: LinearHolder,
                view: View
            ) {
                if (isOffline) {
                    DynaToast.show(R.string.record_list_offline_unavailable)
                    return
                }

                // With a null action nothing navigates, but the click is still tracked.
                entity.action?.handleRouter()
                if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
                    return
                }
                holder.trackClickAction.invoke(entity, holder.bindingAdapterPosition)
            }
        }
    }

    /**
     * Tile holder for two-column mode; it reports no exposure and shows offline state through
     * setCoverConfig, not alpha.
     */
    class GridHolder(
        private val binding: ItemRecordsCollectionGridBinding,
        private val trackClickAction: (entity: RecordEntity, pos: Int) -> Unit,
        private val longClickAction: (entity: RecordEntity, pos: Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bindData(item: RecordEntity?) {
            if (item == null) {
                return
            }
            val coverConfig = binding.coverView
            val isOffline = item.isOffline
            coverConfig.setCoverConfig(
                item.cover,
                isOffline,
                item.formatType.default(-1),
                item.subFormatType
            )
            binding.root.onClickWithDebounce {
                onItemClick(isOffline, item, this, it)
            }
            binding.root.setOnLongClickListener {
                onItemLongClick(item, it)
            }
        }

        private fun onItemLongClick(entity: RecordEntity, view: View): Boolean {
            if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                longClickAction(entity, bindingAdapterPosition)
            }
            return true
        }

        companion object {
            /**
             * Same order as LinearHolder: toast for offline items, route, then track only while
             * the holder has a valid position.
             */
            private fun onItemClick(
                isOffline: Boolean,
                entity: RecordEntity,
                holder: GridHolder,
                view: View
            ) {
                if (isOffline) {
                    DynaToast.show(R.string.record_list_offline_unavailable)
                    return
                }

                entity.action?.handleRouter()
                if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
                    return
                }
                holder.trackClickAction.invoke(entity, holder.bindingAdapterPosition)
            }
        }
    }

    /**
     * The holder types are exclusive, so at most one branch binds; any other holder type is left
     * unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is LinearHolder -> holder.bindData(getItem(position))
        }
        when (holder) {
            is GridHolder -> holder.bindData(getItem(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Branches on showMode rather than viewType; the two agree because getItemViewType returns
        // showMode.ordinal. Because this when is an expression, a new ListShowMode value will not
        // compile until it has a branch here.
        return when (showMode) {
            ListShowMode.SINGLE_COLUMN -> {
                val layoutInflater: LayoutInflater = parent.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val binding: ItemRecordsCollectionLinearBinding =
                    ItemRecordsCollectionLinearBinding.inflate(layoutInflater, parent, false)
                // The lambda reads itemCount when called, so the holder sees the adapter's count
                // at that moment, not at creation.
                LinearHolder(binding, { itemCount }, trackClickAction, longClickAction, trackExposure)
            }

            ListShowMode.DOUBLE_COLUMN -> {
                val layoutInflater: LayoutInflater = parent.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val binding: ItemRecordsCollectionGridBinding =
                    ItemRecordsCollectionGridBinding.inflate(layoutInflater, parent, false)
                GridHolder(binding, trackClickAction, longClickAction)
            }
        }
    }

    fun updateShowMode(mode: ListShowMode) {
        // Rebinding is skipped when the mode is unchanged; otherwise every row must be recreated
        // with the other layout.
        if (showMode == mode) {
            return
        }
        showMode = mode
        notifyDataSetChanged()
    }
}
