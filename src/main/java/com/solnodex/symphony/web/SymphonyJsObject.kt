package com.solnodex.symphony.web

import com.solnodex.symphony.note.helper.NoteNumberChangeEntity
import com.google.gson.Gson
import com.google.gson.JsonElement

/**
 * 用 [Gson] 解析网页传入的本地草稿状态，取出布尔类型的 status；解析失败时返回 null。
 */
fun parseLocalDraftStatus(param: String): Boolean? {
    // Malformed JSON, a non-object root, a missing status or a non-boolean status such as the
    // string "true" all yield null.
    return runCatching {
        Gson().fromJson(param, JsonElement::class.java)
            ?.takeIf { it.isJsonObject }
            ?.asJsonObject
            ?.get("status")
            ?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isBoolean }
            ?.asBoolean
    }.getOrNull()
}

/** 将点赞/收藏变更转换为网页可消费 JSON 结构。 */
private fun NoteNumberChangeEntity.toWebNoteNumberChange(): WebNoteNumberChange {
    return WebNoteNumberChange(
        noteId = noteId,
        likeStatus = likeStatus,
        likeCount = likeCount,
        commentCount = commentCount,
        collectStatus = collectStatus,
        totalCollect = totalCollect
    )
}
