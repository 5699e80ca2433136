package com.solnodex.symphony.note.details

import com.solnodex.symphony.common.data.solnodex.bean.note.NoteCommentEntity

/**
 * Combine transform: keeps the comments of the state that pass [CommentListState.filterValidComments]
 * for the given id set.
 */
private class FilteredCommentListTransform {
    /**
     * Only forwards the call; the rule for which comments pass lives entirely in
     * filterValidComments.
     */
    suspend operator fun invoke(list: CommentListState, set: Set<String>): List<NoteCommentEntity> = list.filterValidComments(set)
}
