/*
 * Shows a bottom sheet with three speaker preset slots, filled from the controller's presets flow.
 * Each emission re-renders all three slots. A slot with data shows its number, title, cover and
 * source, and an empty slot shows only its number. Tapping an empty slot passes its zero-based
 * index to clickCallback and closes the sheet. Tapping a filled slot first opens a child
 * confirmation dialog, and only confirming there does the same.
 */
package com.solnodex.symphony.player.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity

import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope

import com.solnodex.common.base.BaseViewBindingDialog
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.lib.image.extensions.load
import com.solnodex.symphony.common.data.network.dyna.SourceType
import com.solnodex.symphony.common.data.network.dyna.SpeakerPreset
import com.solnodex.symphony.databinding.DialogSelectPresetPositionBinding
import com.solnodex.symphony.databinding.ItemPresetsAddBinding
import com.solnodex.symphony.speaker.manage.SpeakerController

import kotlinx.coroutines.launch

import splitties.init.appCtx

class SelectPresetPositionDialog(
    private val speakerController: SpeakerController,
    private val clickCallback: (index: Int) -> Unit
) : BaseViewBindingDialog<DialogSelectPresetPositionBinding>() {

    init {
        setGravity(Gravity.BOTTOM)
        // The corner radius is 3 dp converted to pixels and truncated, so a density of 2.75 gives
        // 8.25, which becomes 8 px.
        setLeftTopRadius((appCtx.resources.displayMetrics.density * 3f).toInt())
        setRightTopRadius((3f * appCtx.resources.displayMetrics.density).toInt())
        setBackgroundColor(Color.WHITE)
        setPadding(0, 0, 0, 0)
    }

    override fun initView(binding: DialogSelectPresetPositionBinding) {
        // Collecting in lifecycleScope stops when the dialog is destroyed, and every new preset
        // list re-runs setupPresets on the bound views.
        lifecycleScope.launch {
            speakerController.presets
                .collect { presets ->
                    setupPresets(presets)
                }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupPreset(
        preset0: ItemPresetsAddBinding,
        index: Int,
        presets: SpeakerPreset?
    ) {
        // A null preset, meaning the list has no entry for this slot, is treated as empty.
        val isPresetData = presets?.hasData() ?: false

        preset0.hasDataGroup.isVisible = isPresetData
        preset0.noDataGroup.isVisible = !isPresetData

        val sourceType = when (presets?.type) {
            SpeakerPreset.Type.SPOTIFY -> SourceType.Spotify
            SpeakerPreset.Type.GOERDYNA -> SourceType.DynaRadio
            SpeakerPreset.Type.ITEM, SpeakerPreset.Type.CONTAINER -> SourceType.Radio
            else -> null
        }

        val sourceName = presets?.showSource
        // The source label shows only for filled slots with a non-empty showSource, though its
        // text is set either way.
        val hasSourceName = isPresetData && !sourceName.isNullOrEmpty()
        preset0.sourceText.isVisible = hasSourceName
        preset0.sourceText.text = sourceName

        if (isPresetData) {
            // Displayed numbers are one-based, so slot index 0 shows "1".
            preset0.index.text = (index + 1).toString()
            preset0.name.text = presets?.showTitle

            // A null type falls back to GOERDYNA only to choose the placeholder and error images.
            val type = presets?.type ?: SpeakerPreset.Type.GOERDYNA
            val defaultPlaceHolder = type.defaultPlaceHolder
            preset0.cover.load(presets?.goerdynaShowCover) {
                placeholder(defaultPlaceHolder)
                error(defaultPlaceHolder)
            }
        } else {
            preset0.indexNoData.text = (index + 1).toString()
        }

        // The click listener is re-bound on every emission, so it always acts on the latest filled
        // or empty state.
        preset0.root.onClickWithDebounce {
            if (isPresetData) {
                showConfirmDialog(index)
            } else {
                clickCallback(index)
                dismiss()
            }
        }
    }

    private fun setupPresets(presets: List<SpeakerPreset>) {
        // getOrNull leaves slots past a short list empty, and entries beyond the third are
        // ignored.
        val preset0 = presets.getOrNull(0)
        setupPreset(binding.preset0, 0, preset0)
        val preset1 = presets.getOrNull(1)
        setupPreset(binding.preset1, 1, preset1)
        val preset2 = presets.getOrNull(2)
        setupPreset(binding.preset2, 2, preset2)
    }

    private fun showConfirmDialog(index: Int) {
        // The callback and the dismissal of this sheet run only from the confirm action, after a
        // warning that the existing playlist will be overwritten.
        DynaDialogHelper.createConfirmDialog(
            title = "替换预设",
            content = "原播放列表将被覆盖，是否确认替换？",
        ) {
            clickCallback(index)
            dismiss()
        }.show(childFragmentManager, "confirm_preset_position")
    }

    override fun onStart() {
        super.onStart()
    }
}
