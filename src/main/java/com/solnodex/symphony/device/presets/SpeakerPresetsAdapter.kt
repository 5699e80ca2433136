/*
 * Shows a speaker's presets as a diffed list of draggable rows and passes row events on to the
 * screen that owns the list. The screen registers the remove, drag-start and drag-stop callbacks
 * through the setters. Each bind passes whatever callbacks are set at that moment to the holder,
 * so rows bound before a setter runs keep null callbacks until they are bound again. moveItem
 * swaps two presets and their position fields, then submits the reordered list.
 */
package com.solnodex.symphony.device.presets

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.symphony.common.data.network.dyna.SpeakerPreset
import com.solnodex.symphony.databinding.ItemPresetsMovableBinding
import java.util.Objects
import javax.inject.Inject

class SpeakerPresetsAdapter @Inject constructor() :
    ListAdapter<SpeakerPreset, SpeakerPresetsViewHolder>(SpeakerPresetDiffUtil()) {
    private var mDragListener: ((RecyclerView.ViewHolder) -> Unit)? = null
    private var mClickRemoveListener: ((Int) -> Unit)? = null
    private var mOnStopDraggingListener: (() -> Unit)? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SpeakerPresetsViewHolder {
        return SpeakerPresetsViewHolder(
            Objects.requireNonNull(
                ItemPresetsMovableBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        )
    }

    override fun onBindViewHolder(
        holder: SpeakerPresetsViewHolder,
        position: Int
    ) {
        // Bound holders are marked non-recyclable, so RecyclerView does not put them into the view
        // pool for reuse at another position.
        holder.setIsRecyclable(false)
        // The holder takes its slot label from its own adapter position, not from the position
        // argument.
        holder.bind(position, getItem(position), mDragListener, mOnStopDraggingListener, mClickRemoveListener)
    }

    override fun onFailedToRecycleView(holder: SpeakerPresetsViewHolder): Boolean {
        return super.onFailedToRecycleView(holder)
    }

    override fun onViewDetachedFromWindow(holder: SpeakerPresetsViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Both indexes must be valid in currentList, or the list access throws. For example, swapping
     * 0 and 2 in [A, B, C] gives [C, B, A], with A.position set to 2 and C.position set to 0.
     */
    fun moveItem(from: Int, to: Int) {
        val asMutableList = currentList.toMutableList()
        val itemFrom = asMutableList[from]
        val itemTo = asMutableList[to]

        // toMutableList copies only the references, so these writes change the same objects that
        // the old list holds.
        itemFrom.position = to
        itemTo.position = from
        asMutableList[from] = itemTo
        asMutableList[to] = itemFrom
        // The items changed above are also in the old list, so the diff sees only a move, which does
        // not rebind; the rows are rebound with a payload, keeping their holders and so a drag in
        // progress, to show their new slot numbers.
        submitList(asMutableList) { notifyItemRangeChanged(0, itemCount, Unit) }
    }

    fun setOnClickRemoveListener(listener: (Int) -> Unit) {
        mClickRemoveListener = listener
    }

    fun setOnDragListener(listener: (RecyclerView.ViewHolder) -> Unit) {
        mDragListener = listener
    }

    fun setOnStopDraggingListener(listener: () -> Unit) {
        mOnStopDraggingListener = listener
    }
}
