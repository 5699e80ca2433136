/*
 * Forwards an image list and a starting position to the edit activity's preview as a two-argument
 * callback.
 */
package com.solnodex.symphony.knowledge.records.storeowner

internal class ImagePreviewAction(
    private val activity: BaseRecordStoreOwnerEditActivity
) : ((List<String>, Int) -> Unit) {
    override fun invoke(images: List<String>, position: Int) {
        activity.previewImages(images, position)
    }
}
