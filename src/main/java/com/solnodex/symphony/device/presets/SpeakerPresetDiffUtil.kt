/*
 * Tells a list diff when two speaker presets are the same row and when that row must be redrawn,
 * comparing the visible fields one by one.
 */
package com.solnodex.symphony.device.presets

import androidx.recyclerview.widget.DiffUtil
import com.solnodex.symphony.common.data.network.dyna.SpeakerPreset

internal class SpeakerPresetDiffUtil : DiffUtil.ItemCallback<SpeakerPreset>() {
    /**
     * Identity includes position and speakerHasPresets, so if an old and a new item differ only in
     * slot number, the diff sees them as different rows rather than as one changed row.
     */
    override fun areItemsTheSame(oldItem: SpeakerPreset, newItem: SpeakerPreset): Boolean {
        return oldItem.title == newItem.title
                && oldItem.playUrl == newItem.playUrl
                && oldItem.position == newItem.position
                && oldItem.speakerHasPresets == newItem.speakerHasPresets
    }

    /**
     * Position is not compared here, because items that reach this check already match on position
     * in areItemsTheSame.
     */
    override fun areContentsTheSame(oldItem: SpeakerPreset, newItem: SpeakerPreset): Boolean {
        return oldItem.description == newItem.description
                && oldItem.title == newItem.title
                && oldItem.playUrl == newItem.playUrl
                && oldItem.type == newItem.type
                && oldItem.speakerHasPresets == newItem.speakerHasPresets
    }

}
