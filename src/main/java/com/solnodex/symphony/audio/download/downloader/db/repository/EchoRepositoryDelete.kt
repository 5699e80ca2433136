/*
 * Deletes an echo's audio info and play history, and, for the given user only, its favourite row.
 */
package com.solnodex.symphony.audio.download.downloader.db.repository

/**
 * EchoRepository 的删除实现。
 */
internal suspend fun EchoRepository.deleteEcho(contentType: Int, echoId: Long, userId: String) {
    audioInfoDao.deleteByKey(contentType, echoId)
    favouriteDao.deleteByKey(userId, contentType, echoId)
    playHistoryDao.deleteByKey(contentType, echoId)
}
