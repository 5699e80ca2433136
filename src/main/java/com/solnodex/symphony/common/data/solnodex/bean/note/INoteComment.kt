package com.solnodex.symphony.common.data.solnodex.bean.note

/**
 * What a top-level comment and a reply have in common.
 */
interface INoteComment {
    val owner: DynaAuthor?
    val commentId: String?
    val comment: String?
    val commentTime: Long?
    val region: String?
    val likeCount: Int?
    val likeStatus: Boolean?
    val commentToOwner: DynaAuthor?
    val imageUrls: List<String>?
    val feedBackUrl: String?
}
