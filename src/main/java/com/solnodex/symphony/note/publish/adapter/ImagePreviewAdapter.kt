/*
 * Shows upload images plus an optional add button that is not stored in the list and only adds one
 * extra row at the end. getItemViewType picks the add layout for that last row, so each image row
 * at index i is images[i]. Dragging swaps images in place and reports both positions; the add slot
 * can't move or be a target. Image holders read bindingAdapterPosition when clicked, so nothing
 * needs rebinding after a drag.
 */
package com.solnodex.symphony.note.publish.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.image.upload.UploadImageInfo
import com.solnodex.lib.image.extensions.load
import com.solnodex.lib.imageviewer.ImageViewerActivity
import com.solnodex.symphony.databinding.ItemImageAddPreviewBinding
import com.solnodex.symphony.databinding.ItemImagePreviewBinding
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import androidx.recyclerview.widget.RecyclerView

class ImagePreviewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchHelperAdapter {

    private var images = mutableListOf<UploadImageInfo>()
    private var onAddClickListener: (() -> Unit)? = null
    private var onDeleteClickListener: ((Int) -> Unit)? = null
    private var onItemDragListener: ((Int, Int) -> Unit)? = null
    private var showAddButton = false

    companion object {
        /**
         * Row types returned by getItemViewType and matched again in onCreateViewHolder.
         */
        private const val VIEW_TYPE_IMAGE = 1
        private const val VIEW_TYPE_ADD = 2
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            isAddButtonPosition(position) -> VIEW_TYPE_ADD
            else -> VIEW_TYPE_IMAGE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_ADD -> AddViewHolder(
                ItemImageAddPreviewBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            else -> ImageViewHolder(
                ItemImagePreviewBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Relies on itemCount, which already counts the add slot. For example, 2 images with the
     * button give 3 rows, and position 2 is the add slot.
     */
    private fun isAddButtonPosition(position: Int): Boolean = showAddButton && position == itemCount - 1

    /**
     * The add row is virtual: images.size excludes it.
     */
    override fun getItemCount(): Int = images.size + if (showAddButton) 1 else 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ImageViewHolder -> {
                // Image holders only get positions below images.size, since the add slot is last.
                holder.bind(images[position], position)
            }
            is AddViewHolder -> {
                holder.bind()
            }
        }
    }

    fun setData(newImages: List<UploadImageInfo>, showAddButton: Boolean) {
        images.clear()
        images.addAll(newImages)
        // The button is shown even with zero images, giving a single add row.
        this.showAddButton = showAddButton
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
        // 如果拖动的是添加按钮位置，不允许移动
        if (isAddButtonPosition(fromPosition) || isAddButtonPosition(toPosition)) {
            return false
        }

        // Neither index is the add slot, so both are valid indexes into images.
        java.util.Collections.swap(images, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        onItemDragListener?.invoke(fromPosition, toPosition)
        return true
    }

    override fun onDragEnd() {
        // Calls the interface's default body, which does nothing.
        super.onDragEnd()
    }

    inner class ImageViewHolder(private val binding: ItemImagePreviewBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(image: UploadImageInfo, adapterPosition: Int) {
            // The uploaded URL is used when set, and the local path when the URL is empty.
            binding.ivPreview.load(image.url.ifEmpty { image.path }) {
                crossfade(true)
            }
            binding.ivPreview.onClickWithDebounce {
                // The viewer gets every image, mapped the same way, and opens at this row's
                // current position.
                ImageViewerActivity.startNewIntent(
                    binding.ivPreview.context,
                    images.map {
                        it.url.ifEmpty { it.path }
                    },
                    bindingAdapterPosition
                )
            }
            // If the row has just been removed, bindingAdapterPosition is RecyclerView.NO_POSITION
            // (-1), and that value is passed on.
            binding.btnDelete.setOnClickListener {
                // Uses the row's current position at click time.
                onDeleteClickListener?.invoke(bindingAdapterPosition)
                // Reports the click to the analytics library by hand, since a plain click listener
                // is used here.
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    inner class AddViewHolder(private val binding: ItemImageAddPreviewBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            // Called with no argument, so the add row always gets the touch-alpha feedback.
            binding.root.bindViewTouchAlpha()
            binding.root.onClickWithDebounce {
                onAddClickListener?.invoke()
            }
        }
    }
}
