package com.solnodex.symphony.knowledge.records.storeowner

private class PreviewImagesRef(
    private val activity: BaseRecordStoreOwnerEditActivity,
) : Function2<List<String>, Int, Unit> {
    override fun invoke(p1: List<String>, p2: Int) {
        // The index is not checked against the list size here.
        activity.previewImages(p1, p2)
    }
}
