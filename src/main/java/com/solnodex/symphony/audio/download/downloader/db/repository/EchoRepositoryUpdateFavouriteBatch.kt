/*
 * For each echo id in the map, reads the user's favourite row for the given content type and
 * upserts it with isFavourite set to 1 or 0. An existing id and createdAt are kept, while an empty
 * map writes nothing.
 */
package com.solnodex.symphony.audio.download.downloader.db.repository

import com.solnodex.symphony.audio.download.downloader.db.entity.FavouriteEntity

/**
 * 批量设置收藏状态。
 */
suspend fun EchoRepository.updateFavouriteBatch(
    updates: Map<Long, Boolean>,
    userId: String,
    contentType: Int
) {
    updates.forEach { (echoId, isFav) ->
        val existing = favouriteDao.getByKey(userId, contentType, echoId)
        favouriteDao.upsert(
            FavouriteEntity(
                id = existing?.id ?: 0,
                echoId = echoId,
                contentType = contentType,
                userId = userId,
                isFavourite = if (isFav) 1 else 0,
                createdAt = existing?.createdAt ?: System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis()
            )
        )
    }
}
