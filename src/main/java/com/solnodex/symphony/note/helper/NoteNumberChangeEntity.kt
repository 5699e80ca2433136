/*
 * Holds one note's like, comment and collect counts and statuses, with optional toggle keys that
 * default to null and an origin that defaults to NATIVE.
 */
package com.solnodex.symphony.note.helper

data class NoteNumberChangeEntity(
    val noteId: String,
    val likeStatus: Int,
    val likeCount: Int,
    val commentCount: Int,
    val collectStatus: Int,
    val totalCollect: Int,
    val toggleLikeKey: Int? = null,
    val toggleCollectionKey: Int? = null,
    val origin: NoteNumberChangeOrigin = NoteNumberChangeOrigin.NATIVE,
)
