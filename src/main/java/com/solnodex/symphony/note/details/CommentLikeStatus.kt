package com.solnodex.symphony.note.details

/**
 * 评论点赞状态
 */
data class CommentLikeStatus(
    val isLiked: Boolean = false,
    val likeCount: Int = 0,
    val isUpdateLike: Boolean = false
)
