@file:JvmName("AlbumPreviewAdapterKt")

package com.solnodex.symphony.note.feed

import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReleaseEntity

/**
 * Without an entityId, records with the same title, cover and formatType get the same id. The id
 * is an Int hash widened to Long.
 */
internal fun NoteReleaseEntity.stableItemId(): Long {
    // 无 entityId 时用标题、封面与格式拼接后的哈希作为稳定 id
    val id = entityId?.hashCode()
        ?: listOf(title, cover, formatType?.toString()).joinToString(separator = "#").hashCode()
    return id.toLong()
}
