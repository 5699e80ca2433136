package com.solnodex.symphony.common.data.solnodex.bean.note

import com.google.gson.annotations.SerializedName

/**
 * A page of collected notes. message tells about collected notes that went offline; it is shown
 * for the first page only.
 */
data class NoteCollectionListEntity(
    @SerializedName("total")
    val total: Int = 0,
    @SerializedName("lastId")
    val lastId: String? = null,
    @SerializedName("items")
    val items: List<NoteDetailsEntity>? = null,
    @SerializedName("hasMore")
    val hasMore: Boolean? = null,
    @SerializedName("message")
    private val message: String? = null,
) {
    fun getMessage(): String? = message
}
