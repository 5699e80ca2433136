package com.solnodex.symphony.note.details

import com.solnodex.symphony.common.data.solnodex.bean.note.NoteCommentEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReplyCommentEntity

/**
 * One top-level comment as the note details page shows it: the comment, its first reply (shown
 * inline), the replies loaded with "more replies", and where reply paging stands.
 */
data class NoteCommentDisplayUiModel(
    val comment: NoteCommentEntity,
    val firstReply: NoteReplyCommentEntity?,
    val loadedReplies: List<NoteReplyCommentEntity>,
    val replyLoadingState: Boolean,
    val replyPagination: ReplyPagination,
) {
    /**
     * @param displayRepliesCount replies still counted on the "more replies" entry
     * @param lastId paging key of the next reply page; null before the first page
     */
    data class ReplyPagination(
        val displayRepliesCount: Int,
        val lastId: String?,
        val hasMore: Boolean,
    )
}
