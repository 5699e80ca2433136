/*
 * Holds one comment from the server's comment list. Gson maps it by the serialized names, and it
 * is exposed through INoteComment. lastId is not part of that interface, and feedBackUrl has no
 * default, so it must be given when the object is built in code.
 */
package com.solnodex.symphony.common.data.solnodex.bean.note

import com.google.gson.annotations.SerializedName

/**
 * 服务端返回的评论列表项。
 */
data class NoteReplyCommentEntity(
    @SerializedName("owner") override val owner: DynaAuthor? = null,
    @SerializedName("commentId") override val commentId: String? = null,
    @SerializedName("comment") override val comment: String? = null,
    @SerializedName("commentTime") override val commentTime: Long? = null,
    @SerializedName("region") override val region: String? = null,
    @SerializedName("likeCount") override val likeCount: Int? = null,
    @SerializedName("likeStatus") override val likeStatus: Boolean? = null,
    @SerializedName("commentToOwner") override val commentToOwner: DynaAuthor? = null,
    @SerializedName("imageUrls") override val imageUrls: List<String>? = null,
    @SerializedName("lastId") val lastId: String? = null,
    @SerializedName("feedBackUrl") override val feedBackUrl: String?,
) : INoteComment {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it, and a copy starts at
     * false again.
     */
    var isServerData: Boolean = false
}
