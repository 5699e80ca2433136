/*
 * Adapts a key function of index and image into one of index alone by looking up the image.
 */
package com.solnodex.symphony.note.details

import com.solnodex.infra.tool.image.upload.UploadImageInfo

internal class ImageItemKey(private val key: (index: Int, item: UploadImageInfo) -> Any, private val items: List<UploadImageInfo>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
