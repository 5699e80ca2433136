/*
 * Request body serialized by Gson under the @SerializedName keys; only noteId is required, and
 * commentId, text and imageUrls default to null.
 */
package com.solnodex.symphony.common.data.solnodex.bean

import com.google.gson.annotations.SerializedName

data class CommentPublishRequest(
    @SerializedName("noteId")
    val noteId: String,

    @SerializedName("commentId")
    val commentId: String? = null,

    @SerializedName("text")
    val text: String? = null,

    @SerializedName("imageUrls")
    val imageUrls: List<String>? = null
)
