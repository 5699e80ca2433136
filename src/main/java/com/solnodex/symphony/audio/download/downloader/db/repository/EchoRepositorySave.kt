/*
 * Writes an episode bean into the three echo tables. Audio info is always upserted, while the
 * favourite and play-history rows are written only when the bean carries that section. Existing
 * rows are read first so that their id and createdAt carry over into the upsert, and updatedAt is
 * reset to the current time on every row written.
 */
package com.solnodex.symphony.audio.download.downloader.db.repository

import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.audio.download.downloader.db.entity.AudioInfoEntity
import com.solnodex.symphony.audio.download.downloader.db.entity.FavouriteEntity
import com.solnodex.symphony.audio.download.downloader.db.entity.PlayHistoryEntity
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean

/**
 * EchoRepository 的保存实现。
 */
internal suspend fun EchoRepository.saveEcho(bean: EpisodesBean, userId: String) {
    DynaLog.d("\u4fdd\u5b58\u97f3\u9891\u4fe1\u606f\uff1a${bean.contentType}-${bean.echoId}, isPlayableEcho=${bean.isPlayableEcho()}")
    audioInfoDao.upsert(AudioInfoEntity.fromEpisodesBean(bean))

    // Favourites are scoped per user, and a null favourite section leaves any stored favourite row
    // untouched.
    bean.favourite?.let { favourite ->
        val existing = favouriteDao.getByKey(userId, bean.contentType, bean.echoId)
        favouriteDao.upsert(
            FavouriteEntity(
                id = existing?.id ?: 0L,
                echoId = bean.echoId,
                contentType = bean.contentType,
                userId = userId,
                isFavourite = favourite.isFavourite,
                createdAt = existing?.createdAt ?: System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis()
            )
        )
    }

    bean.play?.let { play ->
        val existing = playHistoryDao.getByKey(bean.contentType, bean.echoId)
        // A null bean duration keeps the stored total: if the bean's duration is null and 300000
        // is stored, the total stays 300000; if both are null, null is saved.
        val totalDuration = bean.duration ?: existing?.totalDuration
        playHistoryDao.upsert(
            PlayHistoryEntity(
                id = existing?.id ?: 0L,
                echoId = bean.echoId,
                contentType = bean.contentType,
                playDuration = play.playDuration ?: 0L,
                totalDuration = totalDuration,
                createdAt = existing?.createdAt ?: System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis()
            )
        )
    }
}
