/*
 * Holds fixed limits for note comments: text length, image counts and publish timeout.
 */
package com.solnodex.symphony.note

object NoteConstants {
    /**
     * Sits 30 characters below MAX_COMMENT_LENGTH.
     */
    const val SHOW_COMMENT_COUNT_LENGTH = 470
    const val MAX_COMMENT_LENGTH = 500
    const val MAX_COMMENT_IMAGES = 9
    // 评论展示的图片上限
    const val MAX_COMMENT_DISPLAY_IMAGES = 3

    // 评论发布超时：1 分钟
    const val COMMENT_PUBLISH_TIMEOUT_MS = 60_000L
}
