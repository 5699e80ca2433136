/*
 * Shows album covers from one mutable list, where a trailing placeholder entry stands for an add
 * tile. setData fills the list and decides whether to append that placeholder; bind compares each
 * row's position with the list size to draw either the add tile or an album with a delete button.
 * Dragging swaps entries in the same list, and the add tile can't move or be a target. Handlers
 * capture the bind-time position, so onDragEnd rebinds every row.
 */
package com.solnodex.symphony.note.publish.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.functional.ui.record.RecordMediumType
import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.infra.tool.extensions.dpInt
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.databinding.ItemAlbumPreviewBinding

class AlbumPreviewAdapter : RecyclerView.Adapter<AlbumPreviewAdapter.ViewHolder>(), ItemTouchHelperAdapter {

    /**
     * Real albums first, then the placeholder as the last entry whenever hasAddButton is true.
     */
    private var albums = mutableListOf<RecordEntity>()
    private var onAddClickListener: (() -> Unit)? = null
    private var onDeleteClickListener: ((Int) -> Unit)? = null
    private var onItemDragListener: ((Int, Int) -> Unit)? = null
    /**
     * When true, the last entry of albums is the placeholder, not an album.
     */
    private var hasAddButton = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemAlbumPreviewBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int = albums.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(albums[position],position)
    }

    fun setData(newAlbums: List<RecordEntity>, showAddButton: Boolean = true) {
        albums.clear()
        albums.addAll(newAlbums)
        // The add tile needs at least one album, so an empty list gives zero rows even when
        // showAddButton is true. For example, 3 albums give 4 rows, and row 3 is the add tile.
        this.hasAddButton = albums.isNotEmpty() && showAddButton
        if (hasAddButton) {
            // 添加一个空项
            albums.add(RecordEntity("", "", ""))
        }
        notifyDataSetChanged()
    }

    fun setOnAddClickListener(listener: () -> Unit) {
        onAddClickListener = listener
    }

    fun setOnDeleteClickListener(listener: (Int) -> Unit) {
        onDeleteClickListener = listener
    }

    fun setOnItemDragListener(listener: (Int, Int) -> Unit) {
        onItemDragListener = listener
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // With the add tile shown, index itemCount - 1 is the placeholder. Refusing any move from
        // or to it keeps the placeholder last.
        if (hasAddButton && (fromPosition == itemCount - 1 || toPosition == itemCount - 1)) {
            return false
        }
        // Swapping inside albums keeps the placeholder's index fixed, because it is never a swap
        // endpoint.
        java.util.Collections.swap(albums, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        onItemDragListener?.invoke(fromPosition, toPosition)
        return true
    }

    override fun onDragEnd() {
        // notifyItemMoved doesn't rebind, so closures still hold old positions until this full
        // rebind.
        notifyDataSetChanged()
    }

    inner class ViewHolder(private val binding: ItemAlbumPreviewBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(album: RecordEntity, adapterPosition: Int) {
            // Same test as in onAddButtonClick: the last row is the add tile only while
            // hasAddButton holds.
            if (hasAddButton && adapterPosition+1 == albums.size) {
                binding.coverView.setCoverConfig(null, false, RecordMediumType.VINYL.value, null)
                binding.tvName.text = ""
                binding.btnDelete.isVisible = false
                binding.ivPreview.isVisible = true
            } else {
                binding.tvName.text = album.title
                binding.coverView.setCoverConfig(album.cover, album.isOffline, album.formatType ?: -1, album.subFormatType)
                binding.btnDelete.isVisible = true
                binding.btnDelete.onClickWithDebounce { onDeleteClick(album, it) }
                // 根据 formatType 设置不同的左侧边距
                val layoutParams = binding.btnDelete.layoutParams as ConstraintLayout.LayoutParams
                // Tape covers get a 20dp start margin for the delete button, and all other formats
                // get 36dp.
                layoutParams.marginStart = if (album.formatType == RecordMediumType.TAPE.value) {
                    20.dpInt
                } else {
                    36.dpInt
                }
                binding.btnDelete.layoutParams = layoutParams
                binding.ivPreview.isVisible = false
            }

            // The lambda is checked on touch with the captured position, so only the add tile
            // fades.
            binding.root.bindViewTouchAlpha(alphaEnable = {
                hasAddButton && adapterPosition+1 == albums.size
            })

            // Every row gets this click handler, but onAddButtonClick acts only for the add-tile
            // position.
            binding.root.onClickWithDebounce { onAddButtonClick(adapterPosition, it) }
        }

        private fun onDeleteClick(album: RecordEntity, view: View) {
            // The index comes from equals on the list, so with equal entries the first match is
            // reported, and -1 if the album is no longer there.
            onDeleteClickListener?.invoke(albums.indexOf(album))
        }

        private fun onAddButtonClick(position: Int, view: View) {
            if (hasAddButton && position+1 == albums.size) {
                onAddClickListener?.invoke()
            }
        }
    }
}
