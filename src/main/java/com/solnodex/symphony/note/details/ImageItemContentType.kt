/*
 * Gives a list content type for each image position; every index maps to null.
 */
package com.solnodex.symphony.note.details

import com.solnodex.infra.tool.image.upload.UploadImageInfo

internal class ImageItemContentType(private val items: List<UploadImageInfo>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
