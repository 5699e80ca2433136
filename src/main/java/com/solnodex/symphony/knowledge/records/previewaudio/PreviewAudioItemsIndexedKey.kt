/*
 * Turns a key function taking an index and a track into a lookup by index alone, fetching the
 * track from items at that position.
 */
package com.solnodex.symphony.knowledge.records.previewaudio

import com.solnodex.symphony.common.data.solnodex.bean.knowledge.PreviewTrack

class PreviewAudioItemsIndexedKey(
    private val key: (Int, PreviewTrack) -> Any,
    private val items: List<PreviewTrack>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
