/*
 * Shows play-history items in a paged list, each as a title and cover, dimmed when the item can no
 * longer be played. PagingDataAdapter supplies items through getItem, and PlayHistoryComparator
 * decides which rows are rebound. All binding runs in the payload overload of onBindViewHolder.
 * Clicks go through a debounced listener that checks the row position, the item and whether it is
 * playable before calling itemClickCallback.
 */
package com.solnodex.symphony.mine.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.image.extensions.load
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.MyMusicBeanBase
import com.solnodex.symphony.databinding.ItemMinePlayHistoryMusicBinding

/**
 * When isPreload is true every row is an empty View and nothing is bound or clickable.
 * itemClickCallback receives the adapter position and the item, and only for playable items.
 */
class MinePlayHistoryAdapter(
    private val isPreload: Boolean,
    private val itemClickCallback: (Int, MyMusicBeanBase) -> Unit
) : PagingDataAdapter<MyMusicBeanBase, RecyclerView.ViewHolder>(PlayHistoryComparator) {

    class PreloadViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class SingleMusicViewHolder(
        private val binding: ItemMinePlayHistoryMusicBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Must run once per holder before it is used, as onCreateViewHolder does, so the listener
         * reads the holder's current position on each click.
         */
        fun init() {
            binding.root.onClickWithDebounce {
                val position = bindingAdapterPosition
                // The holder can be clicked while removed or mid-layout, when
                // bindingAdapterPosition is NO_POSITION and getItem would be out of range.
                if (position == RecyclerView.NO_POSITION) return@onClickWithDebounce

                // getItem returns null for placeholders that are not loaded yet, and then the
                // click does nothing.
                val item = getItem(position) ?: return@onClickWithDebounce
                // Unplayable rows stay clickable but only show a toast, matching the 0.3 alpha
                // that bind gives them.
                if (!item.isPlayableEcho) {
                    DynaToast.show(R.string.echo_expired_tip)
                    return@onClickWithDebounce
                }
                itemClickCallback(position, item)
            }
            binding.root.bindViewTouchAlpha()
        }

        fun bind(item: MyMusicBeanBase?, position: Int, payloads: MutableList<Any>) {
            // A non-null first payload means a partial change, and the views keep what the last
            // full bind set.
            if (payloads.firstOrNull() != null) {
                return
            }
            // Items of contentType 12 are titled by albumName; any other type, or a null item,
            // uses name.
            if (item?.contentType == 12) {
                binding.title.text = item.albumName
            } else {
                binding.title.text = item?.name
            }
            binding.cover.load(item?.pic)
            // A null item or a null isPlayableEcho counts as unplayable, so the row is drawn at
            // 0.3.
            binding.root.alpha = if (item?.isPlayableEcho == true) 1f else 0.3f
        }
    }

    object PlayHistoryComparator : DiffUtil.ItemCallback<MyMusicBeanBase>() {
        override fun areItemsTheSame(oldItem: MyMusicBeanBase, newItem: MyMusicBeanBase): Boolean {
            // Row identity is the pair of contentType and echoId, so the same echoId under two
            // types gives two distinct rows.
            return oldItem.contentType == newItem.contentType && oldItem.echoId == newItem.echoId
        }

        override fun areContentsTheSame(oldItem: MyMusicBeanBase, newItem: MyMusicBeanBase): Boolean {
            // A change in any of these fields makes DiffUtil rebind the row.
            return oldItem.contentType == newItem.contentType && oldItem.echoId == newItem.echoId && oldItem.isPlaying == newItem.isPlaying &&
                oldItem.isPlayableEcho == newItem.isPlayableEcho && oldItem.name == newItem.name &&
                oldItem.albumName == newItem.albumName && oldItem.pic == newItem.pic
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The base call only forwards to the two-argument overload below, which is empty.
        super.onBindViewHolder(holder, position, payloads)
        (holder as? SingleMusicViewHolder)?.bind(getItem(position), position, payloads)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The check ignores viewType, so in preload mode every holder is blank.
        if (isPreload) {
            return PreloadViewHolder(View(parent.context))
        }
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding = ItemMinePlayHistoryMusicBinding.inflate(inflater, parent, false)
        return SingleMusicViewHolder(binding).apply { init() }
    }
}
