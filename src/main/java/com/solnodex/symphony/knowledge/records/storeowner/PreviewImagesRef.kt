/*
 * Passes a list of image URLs and a start index to the activity's previewImages.
 */
package com.solnodex.symphony.knowledge.records.storeowner

private class PreviewImagesRef(
    private val activity: BaseRecordStoreOwnerEditActivity,
) : Function2<List<String>, Int, Unit> {
    override fun invoke(urls: List<String>, index: Int) {
        activity.previewImages(urls, index)
    }
}
