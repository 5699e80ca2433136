/*
 * Shows album release entries as preview rows and passes a tapped row's entry to a click callback.
 * Each ViewHolder sets its image loader and registers its click listener once, in init. Each bind
 * then stores the entry it shows, so the listener reports whatever entry the holder currently
 * shows. Stable ids come from stableItemId. The diff treats rows as the same only when entityId,
 * title and cover all match. submitRecords hands a copied list to ListAdapter.
 */
package com.solnodex.symphony.note.feed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.lib.image.scroll.ScrollAwareImageLoader
import com.solnodex.symphony.common.R
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReleaseEntity
import com.solnodex.symphony.databinding.ItemFeedAlbumPreviewBinding

class AlbumPreviewAdapter(
    private val onAlbumClick: (NoteReleaseEntity) -> Unit,
    private val scrollAwareLoader: ScrollAwareImageLoader? = null
) : ListAdapter<NoteReleaseEntity, AlbumPreviewAdapter.ViewHolder>(DiffCallback) {

    constructor(callback: AlbumPreviewViewHolder.Callback, scrollAwareLoader: ScrollAwareImageLoader? = null) :
        this(callback::onAlbumClick, scrollAwareLoader)

    private companion object {
        val DiffCallback = object : DiffUtil.ItemCallback<NoteReleaseEntity>() {
            override fun areItemsTheSame(oldItem: NoteReleaseEntity, newItem: NoteReleaseEntity): Boolean {
                // Title and cover are part of identity here. When either one changes, the row is
                // treated as removed and re-added instead of updated in place.
                return oldItem.entityId == newItem.entityId &&
                    oldItem.title == newItem.title &&
                    oldItem.cover == newItem.cover
            }

            override fun areContentsTheSame(oldItem: NoteReleaseEntity, newItem: NoteReleaseEntity): Boolean {
                return oldItem == newItem
            }
        }
    }

    inner class ViewHolder(
        private val binding: ItemFeedAlbumPreviewBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * This stays null until the first bind, so a click before that does nothing.
         */
        private var currentRecord: NoteReleaseEntity? = null

        init {
            // 初始化时设置 scrollAwareLoader
            binding.coverView.setScrollAwareImageLoader(scrollAwareLoader)
            // 初始化点击监听器
            binding.root.onClickWithDebounce {
                currentRecord?.let(onAlbumClick)
            }
        }

        fun bind(record: NoteReleaseEntity) {
            currentRecord = record
            val invalid = record.isOffline()
            binding.tvName.text = if (invalid) {
                "唱片无法查看"
            } else {
                record.title
            }
            binding.tvName.setTextColor(
                binding.root.context.getColor(
                    if (invalid) R.color.design_color_a8 else R.color.design_color_a1
                )
            )
            binding.coverView.setCoverConfig(
                record.cover,
                invalid,
                record.formatType.default(-1),
                record.subFormatType
            )
        }
    }

    init {
        // RecyclerView then tracks rows by getItemId instead of by position. Two entries whose
        // stableItemId values collide share an id.
        setHasStableIds(true)
        // PREVENT_WHEN_EMPTY holds back restoring saved scroll state until the adapter has items.
        // A position saved before recreation is therefore applied once data arrives, instead of
        // being lost on an empty list.
        stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
    }

    override fun getItemId(position: Int): Long {
        return getItem(position).stableItemId()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemFeedAlbumPreviewBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    fun submitRecords(newItems: List<NoteReleaseEntity>?) {
        submitList((newItems ?: emptyList()).toList())
    }
}

internal fun NoteReleaseEntity.stableItemId(): Long {
    // 无 entityId 时用标题、封面与格式拼接后的哈希作为稳定 id
    val id = entityId?.hashCode()
        ?: listOf(title, cover, formatType?.toString()).joinToString(separator = "#").hashCode()
    // toLong sign-extends the value, so a negative hash gives a negative id.
    return id.toLong()
}
