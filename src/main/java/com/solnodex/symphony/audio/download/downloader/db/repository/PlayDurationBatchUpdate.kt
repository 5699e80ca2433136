/*
 * Writes each content-id to play-duration entry of the map into play history for one content type.
 * Each entry reads the current row first, so the new row keeps the stored fields described below.
 */
package com.solnodex.symphony.audio.download.downloader.db.repository

import com.solnodex.symphony.audio.download.downloader.db.entity.PlayHistoryEntity

/**
 * 将实时播放进度快照 merge 写入数据库。
 * 已有记录时沿用其 id、totalDuration 与 createdAt，updatedAt 每次写入当前时间。
 * 首次 insert 时用 currentTimeMillis 当 createdAt。
 */
internal suspend fun applyPlayDurationBatch(
    updates: Map<Long, Long>,
    repository: EchoRepository,
    contentType: Int,
) {
    // An empty map skips the loop and makes no DAO calls.
    for ((contentId, durationMs) in updates) {
        val dao = repository.playHistoryDao
        val existing = dao.getByKey(contentType, contentId)
        val merged = PlayHistoryEntity(
            id = existing?.id ?: 0L,
            echoId = contentId,
            contentType = contentType,
            playDuration = durationMs,
            totalDuration = existing?.totalDuration,
            createdAt = existing?.createdAt ?: System.currentTimeMillis(),
            updatedAt = System.currentTimeMillis(),
        )
        dao.upsert(merged)
    }
}
