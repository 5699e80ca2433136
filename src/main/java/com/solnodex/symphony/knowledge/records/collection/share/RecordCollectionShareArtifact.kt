/*
 * Bundles one share request's rendered bitmap, its file, the JPEG bytes and an optional thumbnail,
 * tagged with the request id.
 */
package com.solnodex.symphony.knowledge.records.collection.share

import android.graphics.Bitmap
import java.io.File

data class RecordCollectionShareArtifact(
    val requestId: Long,
    val bitmap: Bitmap,
    val file: File,
    val jpegBytes: ByteArray,
    val thumbData: ByteArray?,
)
