/*
 * Flattens a comment section into sibling list items: top-level comments, replies and a load-more
 * row. Replies and load-more rows point back to their comment through parentCommentId, and a
 * Comment carries its loaded replies and its reply cursor.
 */
package com.solnodex.symphony.note.details

import com.solnodex.symphony.common.data.solnodex.bean.note.NoteCommentEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReplyCommentEntity

/**
 * 扁平列表项密封类
 * 统一表示评论列表中的所有元素（评论、回复、加载更多按钮）
 */
sealed class CommentListItem {
    abstract val id: String

    /**
     * 主评论项
     */
    data class Comment(
        val entity: NoteCommentEntity,
        val loadedReplies: List<NoteReplyCommentEntity> = emptyList(),
        val isLoadingReplies: Boolean = false,
        val hasMoreReplies: Boolean = false,
        val replyLastId: String? = null
    ) : CommentListItem() {
        /**
         * The id is an empty string when the entity has no commentId.
         */
        override val id: String = entity.commentId ?: ""
    }

    /**
     * 回复项
     */
    data class Reply(
        val entity: NoteReplyCommentEntity,
        val parentCommentId: String
    ) : CommentListItem() {
        override val id: String = entity.commentId ?: ""
    }

    /**
     * "加载更多回复"按钮项
     */
    data class LoadMoreReplies(
        val parentCommentId: String,
        val isLoading: Boolean = false,
        val totalReplyCount: Int = 0,
        val hasLoadedMore: Boolean = false
    ) : CommentListItem() {
        /**
         * The prefix keeps this id apart from the parent comment's own id: parent "c1" yields
         * "load_more_c1".
         */
        override val id: String = "load_more_$parentCommentId"
    }
}
