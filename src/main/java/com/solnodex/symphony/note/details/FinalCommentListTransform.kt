package com.solnodex.symphony.note.details

import com.solnodex.symphony.common.data.solnodex.bean.note.NoteCommentEntity

/**
 * Combine transform: concatenates the two comment lists.
 */
private class FinalCommentListTransform {
    /**
     * Order is kept: all of list, then all of list1.
     */
    suspend operator fun invoke(list: List<NoteCommentEntity>, list1: List<NoteCommentEntity>): List<NoteCommentEntity> = list + list1
}
