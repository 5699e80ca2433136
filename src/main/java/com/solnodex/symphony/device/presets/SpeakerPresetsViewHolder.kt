/*
 * Binds one preset row and owns its drag handle, delete button and slot label. bind stores the
 * item and the stop-drag callback, then shows either the filled layout (cover, title, source,
 * delete and drag) or the empty layout. Finally it writes the holder's adapter index back into the
 * preset. onDrag and onStopDragging switch the row's shadow outline on and off, and onStopDragging
 * also calls the stored callback, which must be set by an earlier bind.
 */
package com.solnodex.symphony.device.presets

import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.infra.tool.extensions.bindViewTouchAlpha
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.lib.image.extensions.load
import com.solnodex.symphony.common.data.network.dyna.SpeakerPreset
import com.solnodex.symphony.databinding.ItemPresetsMovableBinding

class SpeakerPresetsViewHolder(private val binding: ItemPresetsMovableBinding) :
    RecyclerView.ViewHolder(binding.root) {

    private fun isPresetPopulated(item: SpeakerPreset): Boolean = item.hasData()

    /**
     * Set on each bind, so it always refers to the callback passed by the most recent bind.
     */
    private var mOnStopDraggingListener: (() -> Unit)? = null

    fun bind(
        position: Int,
        item: SpeakerPreset,
        dragListener: ((RecyclerView.ViewHolder) -> Unit)?,
        onStopDraggingListener: (() -> Unit)?,
        clickRemoveListener: ((Int) -> Unit)?,
    ) {
        this.mItem = item
        this.mOnStopDraggingListener = onStopDraggingListener

        binding.drag.apply {
            isClickable = true
            isFocusable = true
            isFocusableInTouchMode = true
        }

        // 根据是否分组调整移动按钮的左边缘
        binding.indexNoData.apply {
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                // The margin is given in dp and converted to pixels. At density 2.0, a speaker
                // with presets gets 54 × 2 = 108 px and one without gets 18 × 2 = 36 px.
                marginStart = ((if (item.speakerHasPresets) 54 else 18) * itemView.context.resources.displayMetrics.density).toInt()
            }
        }


        val presetPopulated = isPresetPopulated(item)
        if (presetPopulated) {
            binding.noDataGroup.visibility = View.GONE
            binding.hasDataGroup.visibility = View.VISIBLE
            binding.delete.visibility = View.VISIBLE

            // A missing type falls back to GOERDYNA, so the cover always has a placeholder, and
            // the same image is shown when loading fails.
            val scenePlaceHolder = (item.type ?: SpeakerPreset.Type.GOERDYNA).defaultPlaceHolder
            binding.cover.load(item.goerdynaShowCover) {
                placeholder(scenePlaceHolder)
                error(scenePlaceHolder)
                crossfade(false)
            }
            binding.name.text = item.showTitle

            val showSource = item.showSource
            binding.sourceText.apply {
                // A null or empty source hides the line instead of leaving a blank gap.
                visibility = if (showSource.isNullOrEmpty()) View.GONE else View.VISIBLE

                text = showSource
            }

            binding.delete.onClickWithDebounce {
                // item.position is the slot that setPositionLabel last wrote, so the remove
                // callback gets the adapter index.
                clickRemoveListener?.invoke(item.position)
            }

            binding.delete.bindViewTouchAlpha()
            // Touching down on the handle starts the drag through the adapter's listener.
            // Returning true consumes every touch event on the handle.
            binding.drag.bindViewTouchAlpha { event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    dragListener?.invoke(this)
                }
                true
            }
            binding.drag.visibility = View.VISIBLE
            binding.delete.visibility = View.VISIBLE
            binding.delete.apply {
                isClickable = true
                isFocusable = true
            }
        } else {
            // Empty slots show only the placeholder group and its index label, with no source line
            // or delete button.
            binding.noDataGroup.visibility = View.VISIBLE
            binding.hasDataGroup.visibility = View.GONE
            binding.sourceText.visibility = View.GONE
            binding.delete.visibility = View.GONE
        }

        setPositionLabel()
    }

    fun onDrag() {
        binding.root.outlineProvider = ViewOutlineProvider.BACKGROUND
    }

    fun onStopDragging() {
        binding.root.outlineProvider = null
        mOnStopDraggingListener?.invoke()
    }

    /**
     * Assigned at the start of bind. Calling setPositionLabel before any bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mItem: SpeakerPreset

    fun setPositionLabel() {
        // The preset's position is kept equal to the row's adapter index, and the label is
        // one-based: index 0 shows "1".
        mItem.position = absoluteAdapterPosition
        val positionNumberString = (absoluteAdapterPosition + 1).toString()

        binding.index.text = positionNumberString
        binding.indexNoData.text = positionNumberString
    }
}
