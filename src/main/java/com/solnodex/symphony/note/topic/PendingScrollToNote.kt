package com.solnodex.symphony.note.topic

/**
 * 滚动到指定笔记的信息
 */
data class PendingScrollToNote(
    val tab: TopicDetailTab,
    val noteId: String
)
