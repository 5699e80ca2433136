package com.solnodex.symphony.note.details

/**
 * UI状态数据类
 */
data class CommentDisplayState(
    val items: List<CommentListItem> = emptyList(),
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasReachedEnd: Boolean = false,
    val error: String? = null
)
