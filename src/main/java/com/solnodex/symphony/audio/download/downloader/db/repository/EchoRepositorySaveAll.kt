/*
 * Stores each bean's audio info, then its favourite and play data where present, one bean at a
 * time through the repository's three DAOs. For each of the two optional parts, any existing row
 * is read first so the upsert keeps its id and createdAt.
 */
package com.solnodex.symphony.audio.download.downloader.db.repository

import com.solnodex.symphony.audio.download.downloader.db.entity.AudioInfoEntity
import com.solnodex.symphony.audio.download.downloader.db.entity.FavouriteEntity
import com.solnodex.symphony.audio.download.downloader.db.entity.PlayHistoryEntity
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean

/**
 * 批量保存 EpisodesBean 列表到音频信息、收藏和播放历史三张表。
 */
suspend fun EchoRepository.saveAll(beans: List<EpisodesBean>, userId: String) {
    for (bean in beans) {
        val entity = AudioInfoEntity.fromEpisodesBean(bean)
        audioInfoDao.upsert(entity)
        bean.favourite?.let {
            // The lookup is keyed by user, content type and echo id; with no match, id falls back
            // to 0, and updatedAt is refreshed on every save.
            val existing = favouriteDao.getByKey(userId, bean.contentType, bean.echoId)
            val favourite = FavouriteEntity(
                id = existing?.id ?: 0,
                echoId = bean.echoId,
                contentType = bean.contentType,
                userId = userId,
                isFavourite = it.isFavourite,
                createdAt = existing?.createdAt ?: System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis()
            )
            favouriteDao.upsert(favourite)
        }
        bean.play?.let {
            // This lookup takes no userId, so play history is matched by content type and echo id
            // only.
            val existing = playHistoryDao.getByKey(bean.contentType, bean.echoId)
            // totalDuration prefers the bean's value and otherwise keeps the stored one. For
            // example, a null duration and a stored 300000 keep 300000, while a null playDuration
            // is saved as 0.
            val playHistory = PlayHistoryEntity(
                id = existing?.id ?: 0,
                echoId = bean.echoId,
                contentType = bean.contentType,
                playDuration = it.playDuration ?: 0L,
                totalDuration = bean.duration ?: existing?.totalDuration,
                createdAt = existing?.createdAt ?: System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis()
            )
            playHistoryDao.upsert(playHistory)
        }
    }
}
