/*
 * Shows a list of album release entries as preview rows that have no click handling. setData hands
 * a copied list to ListAdapter, which diffs it against the current one on its own. Rows count as
 * the same item when entityId matches, and they are rebound when the entries are not equal.
 * onCreateViewHolder inflates a row binding, and onBindViewHolder passes the entry at that
 * position to ViewHolder.bind. bind styles the title text and the cover according to whether the
 * entry is offline.
 */
package com.solnodex.symphony.note.feed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.infra.tool.extensions.default
import com.solnodex.symphony.common.R
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReleaseEntity
import com.solnodex.symphony.databinding.ItemFeedAlbumPreviewBinding

class AlbumFeedPreviewAdapter : ListAdapter<NoteReleaseEntity, AlbumFeedPreviewAdapter.ViewHolder>(DiffCallback) {

    private companion object {
        val DiffCallback = object : DiffUtil.ItemCallback<NoteReleaseEntity>() {
            override fun areItemsTheSame(oldItem: NoteReleaseEntity, newItem: NoteReleaseEntity): Boolean {
                // Identity uses entityId alone, and Kotlin treats null == null as true, so any two
                // entries that both lack an entityId count as the same item.
                return oldItem.entityId == newItem.entityId
            }

            override fun areContentsTheSame(oldItem: NoteReleaseEntity, newItem: NoteReleaseEntity): Boolean {
                // Content changes are detected through NoteReleaseEntity's equals, and a false
                // result makes the row bind again.
                return oldItem == newItem
            }
        }
    }

    inner class ViewHolder(
        private val binding: ItemFeedAlbumPreviewBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(data: NoteReleaseEntity?) {
            // A null entry returns early without touching any view.
            val resolvedData = data ?: return
            // Offline entries show a fixed label in place of the title and use color a8 instead of
            // a1.
            binding.tvName.text = if (resolvedData.isOffline()) "唱片无法查看" else resolvedData.title
            binding.tvName.setTextColor(
                binding.root.context.getColor(
                    if (resolvedData.isOffline()) R.color.design_color_a8 else R.color.design_color_a1
                )
            )
            binding.coverView.setCoverConfig(
                resolvedData.cover,
                resolvedData.isOffline(),
                resolvedData.formatType.default(-1),
                resolvedData.subFormatType
            )
        }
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

    fun setData(list: List<NoteReleaseEntity>?) {
        // Null becomes an empty list, which clears the rows. toList copies the list, so later
        // changes the caller makes to its own list cannot alter the list the adapter diffs
        // against.
        submitList((list ?: emptyList()).toList())
    }
}
