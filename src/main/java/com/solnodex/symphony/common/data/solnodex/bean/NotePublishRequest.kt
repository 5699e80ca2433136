/*
 * Request body for publishing a note, which Gson serializes under the listed keys. Only
 * authCookie, relateIds, text and topicIds have no default. noteId, title, images and
 * relateTypeOrder default to null, storeIds defaults to an empty list, and viewStatus defaults to
 * VIEW_STATUS_PUBLIC.
 */
package com.solnodex.symphony.common.data.solnodex.bean

import com.google.gson.annotations.SerializedName

data class NotePublishRequest(
    @SerializedName("authCookie")
    val authCookie: String,
    @SerializedName("noteId")
    val noteId: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("relateIds")
    val relateIds:List<String>,
    @SerializedName("text")
    val text: String,
    @SerializedName("images")
    val images: List<NoteImage>? = null,

    @SerializedName("viewStatus")
    val viewStatus: Int = VIEW_STATUS_PUBLIC,

    @SerializedName("topicIds")
    val topicIds:List<String>,
    @SerializedName("storeIds")
    val storeIds: List<String> = emptyList(),
    @SerializedName("relateTypeOrder")
    val relateTypeOrder: List<Int>? = null,

)
{
    /**
     * 笔记可见性状态
     * value: 1
     * desc: 公开
     */
    companion object {
        /**
         * Default for viewStatus; VIEW_STATUS_PRIVATE (2) makes the note visible only to its
         * author.
         */
        const val VIEW_STATUS_PUBLIC = 1

        /**
         * 笔记可见性状态
         * value: 2
         * desc: 仅自己可见
         */
        const val VIEW_STATUS_PRIVATE = 2
    }

}
