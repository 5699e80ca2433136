package com.solnodex.symphony.note.details

import com.solnodex.symphony.common.data.solnodex.bean.note.NoteCommentEntity

/**
 * Combine transform: drops every comment whose id is contained in the given id set.
 */
private class FilteredFakeCommentListTransform {
    /**
     * A comment with a null commentId is never in the set, so it is always kept.
     */
    suspend operator fun invoke(list: List<NoteCommentEntity>, set: Set<String>): List<NoteCommentEntity> = list.filter { it.commentId !in set }
}
