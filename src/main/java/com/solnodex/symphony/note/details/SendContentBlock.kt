/*
 * Sends one comment or reply for the note. Images are prepared first, then a CommentPublishRequest
 * goes out, and handleCommentResponse handles the result. Publish progress is raised to at least
 * 0.95 once images are ready and set to 1 after the call returns.
 */
package com.solnodex.symphony.note.details

import com.solnodex.symphony.common.data.solnodex.bean.CommentPublishRequest
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteCommentEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReplyCommentEntity
import kotlin.math.max

/**
 * Issues the comment/reply network call. Construct on main, run inside viewModelScope.
 */
private class SendContentBlock(
    private val model: NoteDetailsViewModel,
    private val replyToReply: NoteReplyCommentEntity?,
    private val replyToComment: NoteCommentEntity?,
    private val comment: String,
) {
    suspend fun run() {
        // A null result aborts the send before any request; only the sending and publishing flags
        // are cleared.
        val imageUrls = model.prepareImagesForSend() ?: run {
            model.contentSending = false
            model._isPublishing.value = false
            return
        }

        // Images uploaded — now sending the comment body
        model._publishProgress.value = max(model._publishProgress.value, 0.95f)

        // 构建请求
        val targetCommentId = if (replyToReply != null) {
            // A reply to a reply wins over a comment target; with neither, commentId is null.
            replyToReply.commentId
        } else {
            replyToComment?.commentId
        }
        // An empty image list is sent as null.
        val request = CommentPublishRequest(
            noteId = model.noteId,
            commentId = targetCommentId,
            text = comment,
            imageUrls = imageUrls.takeIf { it.isNotEmpty() }
        )

        val result = model.communityApi.comment(request)

        model._publishProgress.value = 1f

        model.handleCommentResponse(result, replyToComment, replyToReply)
    }
}
