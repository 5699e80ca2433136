/*
 * Fetches one page of comments for the note and publishes a new CommentListState on the view
 * model. An initial load sends no anchor and replaces the list. A later load passes the state's
 * lastId as the anchor and appends to the list. Kept comments get their like state and first
 * replies set up before the state is written. Every initial load ends in checkAndScrollToComment,
 * whether it succeeds, fails or throws.
 */
package com.solnodex.symphony.note.details

import com.solnodex.infra.log.DynaLog

/**
 * Per-page comment-list fetch. Fetches a page, skips comments whose id was already loaded
 * and publishes the resulting state; failures are reported through the state's error.
 */
private class LoadCommentsBlock(
    private val isInitial: Boolean,
    private val currentState: CommentListState,
    private val model: NoteDetailsViewModel,
) {
    suspend fun run() {
        val anchor = if (isInitial) null else currentState.lastId
        try {
            // Initial loads ask for three pages at once; with a default of 10 that is 30.
            val pageSize = if(isInitial) model.pageSizeDefault * 3 else model.pageSizeDefault
            val result = model.communityApi.commentList(model.noteId, model.targetCommentId, anchor, pageSize)
            if (result.isSuccess()) {
                // A comment is kept only when add returns true, so the shared collection both
                // records ids and decides which comments count as new.
                val inserts = result.data.items.orEmpty().filter { comment ->
                    model.loadedCommentIds.add(comment.commentId ?: "")
                }
                if (anchor != null && inserts.isNotEmpty()) {
                    model.repliesLoadedMoreThanOnce = true
                }
                model.initializeCommentsLikeState(inserts)
                model.initializeFirstReplies(inserts)
                val comments = if (!isInitial) currentState.comments + inserts else inserts
                // The new state is copied from the state captured at construction. hasNextPage
                // stays true only while the server returns a non-empty lastId that differs from
                // the previous one, so a repeated cursor ends paging.
                model._commentListState.value = currentState.copy(
                    comments = comments,
                    isLoading = false,
                    hasNextPage = !result.data.lastId.isNullOrEmpty() && result.data.lastId != currentState.lastId,
                    lastId = result.data.lastId,
                    error = null,
                )
                if (isInitial) model.checkAndScrollToComment()
            } else {
                // The server message wins; the fallback text depends on whether this was the first
                // page.
                val errorMsg = result.message ?: if (isInitial) "加载评论失败" else "加载更多评论失败"
                model._commentListState.value =
                    currentState.copy(isLoading = false, error = errorMsg)
                if (isInitial) model.checkAndScrollToComment()
            }
        } catch (e: Exception) {
            DynaLog.e(if (isInitial) "加载评论列表报错" else "加载更多评论报错", e)
            // On exception the comments already in the state stay; only loading and error change.
            model._commentListState.value =
                currentState.copy(isLoading = false, error = "网络连接异常")
            if (isInitial) model.checkAndScrollToComment()
        }
    }
}
