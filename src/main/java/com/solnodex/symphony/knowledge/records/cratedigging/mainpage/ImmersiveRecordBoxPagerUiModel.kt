/*
 * Wraps an immutable page list with a data key, so callers can index, probe and size the pager
 * without touching the list.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage

import kotlinx.collections.immutable.ImmutableList

data class ImmersiveRecordBoxPagerUiModel(
    val items: ImmutableList<ImmersiveRecordBoxPageUiModel>,
    val dataKey: String,
) {
    /**
     * Throws on an out-of-range index; getOrNull returns null instead.
     */
    operator fun get(index: Int): ImmersiveRecordBoxPageUiModel = items[index]

    fun getOrNull(index: Int): ImmersiveRecordBoxPageUiModel? = items.getOrNull(index)

    val size: Int
        get() = items.size

    fun isEmpty(): Boolean = items.isEmpty()
}
