/*
 * Shows an editable list of RecordEntity rows, each with a title, joined artist names, a cover, a
 * delete button and a drag handle. The delete and drag controls do not change the list themselves;
 * they only report the row's position or holder to the two constructor callbacks. Changes to the
 * list go through moveItem and removeItem, which copy currentList, edit the copy and submit it
 * from a main-thread coroutine. DiffUtil then matches rows by entityId. The divider under the last
 * row is hidden at bind time and again after each move.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.publish.adapter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.functional.ui.record.DynaRecordCoverView
import com.solnodex.infra.tool.extensions.default_
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.databinding.ItemRecordPublishEditBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * @description 唱片盒子发布编辑列表
 */
class RecordPublishEditAdapter(
    private val onDeleteClick: (position: Int) -> Unit,
    private val onStartDrag: (viewHolder: ViewHolder) -> Unit
) : ListAdapter<RecordEntity, RecordPublishEditAdapter.ViewHolder>(RecordDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemRecordPublishEditBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val record = getItem(position)
        holder.bind(record)
    }

    fun moveItem(
        fromPosition: Int,
        toPosition: Int,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ) {
        // currentList is read-only, so the item is moved in a copy; for [A, B, C] moving 0 to 2,
        // removeAt leaves [B, C] and add at 2 gives [B, C, A].
        val list = this.currentList.toMutableList()
        val item = list.removeAt(fromPosition)
        list.add(toPosition, item)

        CoroutineScope(Dispatchers.Main).launch {
            submitList(list)

            // 拖动结束后，确保最后一项的 divider 被隐藏
            if (viewHolder is ViewHolder) {
                // The dragged row now sits at toPosition, so its divider is hidden only when it
                // lands on the last index.
                viewHolder.binding.divider.visibility =
                    if (toPosition == itemCount - 1) View.INVISIBLE else View.VISIBLE
            }
            // 再处理被挤掉的原本位置上的 item 的 divider
            if (target is ViewHolder) {
                // The target takes the slot the dragged row left, so fromPosition decides its
                // divider; in a three-row list moved from 2 to 1, the target goes to index 2 and
                // is hidden.
                target.binding.divider.visibility =
                    if (fromPosition == itemCount - 1) View.INVISIBLE else View.VISIBLE
            }
        }
    }

    fun removeItem(position: Int) {
        val list = this.currentList.toMutableList()
        // removeAt throws IndexOutOfBoundsException if position is outside the current list.
        list.removeAt(position)
        CoroutineScope(Dispatchers.Main).launch {
            submitList(list)
        }
    }

    inner class ViewHolder(val binding: ItemRecordPublishEditBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.ivDelete.onClickWithDebounce {
                // adapterPosition is NO_POSITION while the holder is being removed or its update
                // is pending, and the check skips the callback in that case.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    onDeleteClick(position)
                }
            }

            // Dragging starts as soon as the handle is pressed; returning false leaves the touch
            // event unconsumed.
            binding.ivDrag.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    onStartDrag(this@ViewHolder)
                }
                false
            }
        }

        fun bind(item: RecordEntity) {
            binding.tvTitle.text = item.title
            // 以顿号连接艺术家名
            val artistText = item.artistNames.joinToString("、")
            binding.tvArtist.text = artistText
            binding.tvArtist.visibility = if (artistText.isNotBlank()) View.VISIBLE else View.GONE

            binding.ivCover.setCoverConfig(
                item.cover,
                item.isOffline,
                item.formatType.default_(-1),
                item.subFormatType
            )


            // 处理 divider 的显示，最后一项隐藏
            val position = adapterPosition
            // INVISIBLE rather than GONE keeps the divider's space, so the last row keeps the same
            // height as the others.
            binding.divider.visibility =
                if (position == itemCount - 1) View.INVISIBLE else View.VISIBLE
        }
    }

    class RecordDiffCallback : DiffUtil.ItemCallback<RecordEntity>() {
        override fun areItemsTheSame(oldItem: RecordEntity, newItem: RecordEntity): Boolean {
            // Rows with the same entityId count as one item, so a reorder is shown as a move
            // instead of a remove plus an insert.
            return oldItem.entityId == newItem.entityId
        }

        override fun areContentsTheSame(oldItem: RecordEntity, newItem: RecordEntity): Boolean {
            // 这里简单判断为完全相等
            return oldItem == newItem

        }
    }
}
