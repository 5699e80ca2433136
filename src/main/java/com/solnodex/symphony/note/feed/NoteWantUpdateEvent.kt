package com.solnodex.symphony.note.feed

/**
 * relationStatus : 当前唱片关系状态，参考[com.solnodex.symphony.common.data.solnodex.bean.note.NoteReleaseEntity]
 */
data class NoteWantUpdateEvent(
        val noteId: String?,
        val entityId: String,
        val relationStatus: Int)
