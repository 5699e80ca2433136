/*
 * Holds one saved note draft as a Gson-serialisable record. Each SerializedName fixes the JSON
 * key, so drafts that are already stored keep matching field names. The last three fields default
 * to null.
 */
package com.solnodex.symphony.note.publish.helper

import com.solnodex.infra.tool.image.upload.UploadImageInfo
import com.google.gson.annotations.SerializedName

/**
 * NoteDraftCacheHelper.saveData builds this with positional arguments, so that call must follow
 * the parameter order here.
 */
data class CacheData(
    @SerializedName("noteId")
    val noteId: String,
    @SerializedName("noteImages")
    val noteImages: List<UploadImageInfo>,

    @SerializedName("noteAlbumIds")
    val noteAlbumIds: List<String>,

    @SerializedName("noteTitle")
    val noteTitle: String,

    @SerializedName("noteContent")
    val noteContent: String,
    @SerializedName("noteState")
    val noteState: Int,
    @SerializedName("topicId")
    val topicId: String?,
    @SerializedName("topicTitle")
    val topicTitle: String?,
    @SerializedName("titlePrefix")
    val titlePrefix: String?,
    @SerializedName("recordStoreId")
    val recordStoreId: String? = null,
    @SerializedName("recordStoreTitle")
    val recordStoreTitle: String? = null,
    @SerializedName("publishMetaOrder")
    val publishMetaOrder: List<String>? = null,
)
