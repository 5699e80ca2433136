/*
 * Tells a list differ whether two episode entries are the same row, by echoId plus contentType,
 * and whether that row must be redrawn.
 */
package com.solnodex.symphony.player.adapter

import androidx.recyclerview.widget.DiffUtil

import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean

class PlayListDiffUtil : DiffUtil.ItemCallback<EpisodesBean>() {
    override fun areItemsTheSame(oldItem: EpisodesBean, newItem: EpisodesBean): Boolean {
        return oldItem.echoId == newItem.echoId &&
                oldItem.contentType == newItem.contentType
    }

    override fun areContentsTheSame(oldItem: EpisodesBean, newItem: EpisodesBean): Boolean {
        // A null favourite equals only another null, so null and false count as a change and
        // trigger a redraw.
        return oldItem.name == newItem.name &&
                oldItem.favourite?.booleanValue() == newItem.favourite?.booleanValue() &&
                oldItem.isPlaying == newItem.isPlaying
    }
}
