/*
 * Holds selected albums and images, a record store, ordering data and flags as plain mutable
 * fields that callers change directly, with no locking.
 */
package com.solnodex.symphony.note.publish

import com.solnodex.infra.tool.image.upload.UploadImageInfo
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity

class NotePublishRetainedState {
    val selectedAlbums = mutableListOf<RecordEntity>()
    val selectedImages = mutableListOf<UploadImageInfo>()
    val localSelectedImages = mutableListOf<UploadImageInfo>()
    /**
     * A linked map keeps keys in insertion order, and the Long values record sequence numbers.
     */
    val metaOrderSeq = linkedMapOf<String, Long>()

    var selectedRecordStore: SelectedRecordStore? = null
    var submittedRecordStoreId: String? = null

    var initialized: Boolean = false
    var initialAlbumsApplied: Boolean = false
    var noteDetailsApplied: Boolean = false

    var isUseDraft: Boolean = false
    var viewStatus: Int = 1
    var metaSeqCounter: Long = 0
}
