@file:JvmName("NoteNumberHelperKt")

package com.solnodex.symphony.note.helper

/**
 * Bit 63 holds likeStatus, bit 62 collectStatus, bits 42–61 likeCount, 21–41 commentCount and 0–20
 * totalCollect. Negative counts become 0, and larger ones keep only their low bits, so likeCount
 * 1048577 reads back as 1.
 */
internal fun packNoteNumbers(
    likeStatus: Int,
    collectStatus: Int,
    likeCount: Int,
    commentCount: Int,
    totalCollect: Int,
): Long {
    val likeStatusBits = (likeStatus and 0x1).toLong() shl 63
    val collectStatusBits = (collectStatus and 0x1).toLong() shl 62
    val likeCountBits = (likeCount.coerceAtLeast(0) and 0xFFFFF).toLong() shl 42
    val commentCountBits = (commentCount.coerceAtLeast(0) and 0x1FFFFF).toLong() shl 21
    val totalCollectBits = (totalCollect.coerceAtLeast(0) and 0x1FFFFF).toLong()
    return likeStatusBits or
            collectStatusBits or
            likeCountBits or
            commentCountBits or
            totalCollectBits
}

/**
 * ushr is needed because likeStatus 1 sets the sign bit.
 */
internal fun unpackNoteNumber(noteId: String, packed: Long): NoteNumberChangeEntity {
    return NoteNumberChangeEntity(
        noteId = noteId,
        likeStatus = ((packed ushr 63) and 0x1L).toInt(),
        likeCount = ((packed ushr 42) and 0xFFFFFL).toInt(),
        commentCount = ((packed ushr 21) and 0x1FFFFFL).toInt(),
        collectStatus = ((packed ushr 62) and 0x1L).toInt(),
        totalCollect = (packed and 0x1FFFFFL).toInt(),
    )
}
