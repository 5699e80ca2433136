package com.solnodex.symphony.note.details

/**
 * UI状态数据类
 */
data class CommentListDisplayState(
    val items: List<CommentListItem> = emptyList(),
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasReachedEnd: Boolean = false,
    val error: String? = null
)

/**
 * The comment section as NoteDetailsViewModel builds it: one entry per top-level comment.
 */
data class CommentDisplayState(
    val items: List<NoteCommentDisplayUiModel> = emptyList(),
    val hasNextPage: Boolean = true,
    val isLoadingMore: Boolean = false,
    val isLoading: Boolean = false,
)
