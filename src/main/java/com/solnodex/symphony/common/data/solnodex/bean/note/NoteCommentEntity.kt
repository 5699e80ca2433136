/*
 * Gson-mapped comment record implementing INoteComment, with each property filled from the JSON
 * key named in its annotation. Every field except feedBackUrl defaults to null, so code that
 * builds one directly must pass feedBackUrl. A comment can be turned into a reply entity through
 * convertToReplyEntity.
 */
package com.solnodex.symphony.common.data.solnodex.bean.note

import com.google.gson.annotations.SerializedName

data class NoteCommentEntity(
    @SerializedName("owner")
    override val owner: DynaAuthor? = null,
    @SerializedName("commentId")
    override val commentId: String? = null,
    @SerializedName("comment")
    override val comment: String? = null,
    @SerializedName("commentTime")
    override val commentTime: Long? = null,
    @SerializedName("region")
    override val region: String? = null,
    @SerializedName("likeCount")
    override val likeCount: Int? = null,
    @SerializedName("likeStatus")
    override val likeStatus: Boolean? = null,
    @SerializedName("commentToOwner")
    override val commentToOwner: DynaAuthor? = null,
    @SerializedName("imageUrls")
    override val imageUrls: List<String>? = null,

    @SerializedName("firstReply")
    val firstReply: NoteReplyCommentEntity? = null,
    @SerializedName("replyCount")
    val replyCount: Int? = null,
    @SerializedName("lastId")
    val lastId: String? = null,
    @SerializedName("feedBackUrl")
    override val feedBackUrl: String?
) : INoteComment {
    /**
     * Copies the shared INoteComment fields by name into a NoteReplyCommentEntity. firstReply,
     * replyCount and lastId are not passed on, so the result carries none of this comment's
     * reply-thread data.
     */
    fun convertToReplyEntity(): NoteReplyCommentEntity {
        return NoteReplyCommentEntity(
            owner = owner,
            commentId = commentId,
            comment = comment,
            commentTime = commentTime,
            region = region,
            likeCount = likeCount,
            likeStatus = likeStatus,
            commentToOwner = commentToOwner,
            imageUrls = imageUrls,
            feedBackUrl = feedBackUrl
        )
    }
}
