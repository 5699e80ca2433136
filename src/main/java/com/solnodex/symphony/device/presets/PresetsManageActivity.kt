/*
 * Binds the current speaker controller's presets flow to SpeakerPresetsAdapter and turns drag and
 * remove gestures into controller calls. initView must find a controller first. initData then
 * turns off controller.syncPresets and collects presets into the adapter, marking each preset with
 * whether any slot has data. A drag moves rows in the adapter only; when the drag stops, the whole
 * adapter list is saved, and a failed save puts the controller's list back. onDestroy turns
 * syncPresets on again.
 */
package com.solnodex.symphony.device.presets

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.common.data.network.dyna.SpeakerPreset
import com.solnodex.symphony.databinding.ActivityPresetsManageBinding
import com.solnodex.symphony.speaker.manage.SpeakerController
import com.solnodex.symphony.speaker.manage.SpeakerManager
import com.solnodex.symphony.speaker.manage.SpeakerResult
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Lists the current speaker's presets: a row is dragged by its handle to swap slots, and its
 * remove button clears the slot. Reordering is saved to the speaker when a drag ends.
 */
@AndroidEntryPoint
class PresetsManageActivity : Hilt_PresetsManageActivity<ActivityPresetsManageBinding>() {

    @Inject
    lateinit var presetsAdapter: SpeakerPresetsAdapter

    @Inject
    lateinit var speakerManager: SpeakerManager

    private lateinit var controller: SpeakerController

    /**
     * Only up and down drags are enabled, and the swipe flags are 0, so rows cannot be swiped
     * away.
     */
    private val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
    ) {
        // Dragging starts only from the row's handle, through the adapter's drag listener.
        override fun isLongPressDragEnabled(): Boolean = false

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Each step of a drag moves the row within the adapter only. Nothing is saved here;
            // saving waits for the adapter's stop-dragging listener.
            presetsAdapter.moveItem(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                (viewHolder as? SpeakerPresetsViewHolder)?.onDrag()
            }
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            (viewHolder as? SpeakerPresetsViewHolder)?.onStopDragging()
        }
    })

    override fun initView() {
        // Without a current speaker the page shows an error toast and closes. controller then
        // stays uninitialized, which is why initData and onDestroy check it.
        controller = speakerManager.currentSpeakerController ?: run {
            DynaToast.show("数据错误，请稍候再试")
            finish()
            return
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = presetsAdapter
        itemTouchHelper.attachToRecyclerView(binding.recyclerView)

        presetsAdapter.setOnDragListener { itemTouchHelper.startDrag(it) }
        presetsAdapter.setOnStopDraggingListener { savePresets(presetsAdapter.currentList) }
        presetsAdapter.setOnClickRemoveListener { removePreset(it) }
    }

    override fun initData() {
        if (!::controller.isInitialized) return
        // The speaker's own preset updates are held back while this page edits the list.
        controller.syncPresets = false
        lifecycleScope.launch {
            controller.presets.collect { presets ->
                val hasPresets = presets.any { it.hasData() }
                // Each preset object is changed in place with the same page-wide flag. Example:
                // presets [empty, data, empty] give hasPresets = true on all three.
                presetsAdapter.submitList(presets.map { it.also { preset -> preset.speakerHasPresets = hasPresets } })
            }
        }
    }

    private fun savePresets(list: List<SpeakerPreset>) {
        lifecycleScope.launch {
            controller.savePresets(list).collect { result ->
                if (result is SpeakerResult.Failure) {
                    DynaToast.show(result.msg)
                    // The list the speaker still holds is shown again.
                    presetsAdapter.submitList(controller.presets.value)
                }
            }
        }
    }

    private fun removePreset(position: Int) {
        lifecycleScope.launch {
            // Only a failure is handled, by showing a toast; the adapter is not changed here.
            controller.removePreset(position).collect { result ->
                if (result is SpeakerResult.Failure) {
                    DynaToast.show(result.msg)
                }
            }
        }
    }

    override fun onDestroy() {
        // The check is needed because initView may have finished before controller was set. This
        // gives the speaker's own preset updates back to the controller.
        if (::controller.isInitialized) controller.syncPresets = true
        super.onDestroy()
    }
}
