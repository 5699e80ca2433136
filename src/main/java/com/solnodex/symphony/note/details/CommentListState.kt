/*
 * Holds one immutable snapshot of a paged comment list, with loading flags, the next-page cursor
 * and an error, and can hide locally deleted comments without changing the stored list.
 */
package com.solnodex.symphony.note.details

import com.solnodex.symphony.common.data.solnodex.bean.note.NoteCommentEntity

/**
 * 评论列表状态
 * 包含评论列表、加载状态、分页状态等信息
 */
data class CommentListState(
    /** 评论列表 */
    val comments: List<NoteCommentEntity> = emptyList(),
    
    /** 是否正在加载首页 */
    val isLoading: Boolean = false,
    
    /** 是否正在加载更多 */
    val isLoadingMore: Boolean = false,
    
    /** 是否还有下一页 */
    val hasNextPage: Boolean = true,
    
    /** 分页游标 */
    val lastId: String? = null,
    
    /** 错误信息 */
    val error: String? = null
) {
    /**
     * 过滤后的评论列表（排除已删除的）
     */
    fun filterValidComments(
        deletedCommentIds: Set<String>
    ): List<NoteCommentEntity> {
        // Builds a new list in the original order; an empty id set returns every comment.
        return comments.filter { comment ->
            comment.commentId !in deletedCommentIds
        }
    }
}
