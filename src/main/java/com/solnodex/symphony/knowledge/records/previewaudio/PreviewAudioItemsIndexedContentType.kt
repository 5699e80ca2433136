/*
 * Gives every row a null content type, but indexes items first, so an out-of-range index still
 * throws.
 */
package com.solnodex.symphony.knowledge.records.previewaudio

import com.solnodex.symphony.common.data.solnodex.bean.knowledge.PreviewTrack

class PreviewAudioItemsIndexedContentType(
    private val items: List<PreviewTrack>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
