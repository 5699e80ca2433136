/*
 * Stores episode rows, per-user favourite flags and play-progress rows in a Room database, and
 * exposes reads and flows over them. save writes the episode row, then passes the bean's favourite
 * and play-duration fields to updateFavourite and updatePlayDuration. The batch methods wrap those
 * single-item methods in one transaction. syncOnlineData is a fire-and-forget entry for server
 * data: it runs on a scope the repository owns, skips items not stored locally, and keeps the
 * larger play position before calling save.
 */
package com.solnodex.symphony.audio.download.downloader.db.repository

import androidx.room.withTransaction
import com.solnodex.symphony.audio.download.downloader.db.RadioDatabase
import com.solnodex.symphony.audio.download.downloader.db.dao.AudioInfoDao
import com.solnodex.symphony.audio.download.downloader.db.dao.FavouriteDao
import com.solnodex.symphony.audio.download.downloader.db.dao.PlayHistoryDao
import com.solnodex.symphony.audio.download.downloader.db.entity.AudioInfoEntity
import com.solnodex.symphony.audio.download.downloader.db.entity.FavouriteEntity
import com.solnodex.symphony.audio.download.downloader.db.entity.PlayHistoryEntity
import com.solnodex.symphony.audio.download.downloader.db.model.EchoDetails
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.detail.Play
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 内容仓库
 * 
 * 统一管理 AudioInfo、Favourite、PlayHistory 的读写操作。
 * 必须注入使用，通过传入 userId 参数支持多用户场景。
 */
@Singleton
class EchoRepository @Inject constructor(
    private val database: RadioDatabase,
    internal val audioInfoDao: AudioInfoDao,
    internal val favouriteDao: FavouriteDao,
    internal val playHistoryDao: PlayHistoryDao
) {
    /**
     * The singleton holds this scope, so jobs launched by syncOnlineData are not tied to the
     * lifecycle of the caller that started them.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)

    // ==================== AudioInfo 操作 ====================

    suspend fun save(bean: EpisodesBean, userId: String): Unit = withContext(Dispatchers.IO) {
        // The upsert, favourite and play-duration writes commit together. When called from saveAll,
        // this joins the outer transaction, so the whole list commits or rolls back as one.
        database.withTransaction {
            audioInfoDao.upsert(AudioInfoEntity.fromEpisodesBean(bean))
            // A null favourite leaves the stored flag untouched; a present one is written only for
            // this userId.
            bean.favourite?.let { updateFavourite(userId, bean.contentType, bean.echoId, it.booleanValue()) }
            // Progress is written only when the bean carries a play duration; bean.duration goes
            // in as the total, and updatePlayDuration keeps the stored total when that is null.
            val playDuration = bean.play?.playDuration
            if (playDuration != null) {
                updatePlayDuration(bean.contentType, bean.echoId, playDuration, bean.duration)
            }
        }
    }

    /**
     * The outer transaction opens first, so each nested save joins it and one failing bean rolls
     * back the whole list; an empty list writes nothing.
     */
    suspend fun saveAll(beans: List<EpisodesBean>, userId: String): Unit = withContext(Dispatchers.IO) {
        database.withTransaction {
            beans.forEach { bean -> save(bean, userId) }
        }
    }

    suspend fun get(userId: String, contentType: Int, echoId: Long): EchoDetails? =
        audioInfoDao.getEchoDetails(userId, contentType, echoId)

    fun observe(userId: String, contentType: Int, echoId: Long): Flow<EchoDetails?> =
        audioInfoDao.observeEchoDetails(userId, contentType, echoId)

    /**
     * Audio and play-history rows are removed by content type and echo id alone, so they go for
     * every user, while only this user's favourite row is deleted.
     */
    suspend fun delete(userId: String, contentType: Int, echoId: Long): Unit = withContext(Dispatchers.IO) {
        database.withTransaction {
            audioInfoDao.deleteByKey(contentType, echoId)
            favouriteDao.deleteByKey(userId, contentType, echoId)
            playHistoryDao.deleteByKey(contentType, echoId)
        }
    }

    suspend fun exists(contentType: Int, echoId: Long): Boolean =
        audioInfoDao.exists(contentType, echoId)

    // ==================== 收藏操作 ====================

    fun observeFavourite(userId: String, contentType: Int, echoId: Long): Flow<Int?> =
        favouriteDao.observeIsFavourite(userId, contentType, echoId)

    /**
     * The DAO result is compared with true, so a null result counts as not favourite.
     */
    suspend fun isFavourite(userId: String, contentType: Int, echoId: Long): Boolean =
        favouriteDao.isFavourite(userId, contentType, echoId) == true

    /**
     * The current row is read first so the upsert keeps its id and original createdAt; with no
     * row, id 0 and the current time are used, so a first favourite at time T gets createdAt =
     * updatedAt = T.
     */
    suspend fun updateFavourite(userId: String, contentType: Int, echoId: Long, isFavourite: Boolean): Unit = withContext(Dispatchers.IO) {
        val existing = favouriteDao.getByKey(userId, contentType, echoId)
        val entity = FavouriteEntity(
            id = existing?.id ?: 0,
            echoId = echoId,
            contentType = contentType,
            userId = userId,
            isFavourite = if (isFavourite) 1 else 0,
            createdAt = existing?.createdAt ?: System.currentTimeMillis(),
            updatedAt = System.currentTimeMillis()
        )
        favouriteDao.upsert(entity)
    }

    /**
     * Each map entry is echoId to the wanted flag; the per-item writes run inside this
     * transaction, so the batch commits as one, and an empty map writes nothing.
     */
    suspend fun updateFavouriteBatch(userId: String, contentType: Int, updates: Map<Long, Boolean>): Unit = withContext(Dispatchers.IO) {
        database.withTransaction {
            updates.forEach { (echoId, isFavourite) ->
                updateFavourite(userId, contentType, echoId, isFavourite)
            }
        }
    }

    /**
     * A missing row counts as 0, so the first toggle sets 1; any stored value other than 1 also
     * becomes 1, and 1 becomes 0. Returns true when the item is now a favourite.
     */
    suspend fun toggleFavourite(userId: String, contentType: Int, echoId: Long): Boolean = withContext(Dispatchers.IO) {
        val current = favouriteDao.getIsFavourite(userId, contentType, echoId) ?: 0
        val newStatus = if (current == 1) 0 else 1

        val existing = favouriteDao.getByKey(userId, contentType, echoId)
        val entity = FavouriteEntity(
            id = existing?.id ?: 0,
            echoId = echoId,
            contentType = contentType,
            userId = userId,
            isFavourite = newStatus,
            createdAt = existing?.createdAt ?: System.currentTimeMillis(),
            updatedAt = System.currentTimeMillis()
        )
        favouriteDao.upsert(entity)
        newStatus == 1
    }

    // ==================== 播放历史操作 ====================

    suspend fun getPlayDuration(contentType: Int, echoId: Long): Long? =
        playHistoryDao.getPlayDuration(contentType, echoId)

    /**
     * totalDuration falls back to the stored total, so passing null keeps it: with a stored total
     * of 3600, a call with 120 and null writes progress 120 and total 3600.
     */
    suspend fun updatePlayDuration(contentType: Int, echoId: Long, playDuration: Long, totalDuration: Long? = null): Unit =
        withContext(Dispatchers.IO) {
            val existing = playHistoryDao.getByKey(contentType, echoId)
            val entity = PlayHistoryEntity(
                id = existing?.id ?: 0,
                echoId = echoId,
                contentType = contentType,
                playDuration = playDuration,
                totalDuration = totalDuration ?: existing?.totalDuration,
                createdAt = existing?.createdAt ?: System.currentTimeMillis(),
                updatedAt = System.currentTimeMillis()
            )
            playHistoryDao.upsert(entity)
        }

    /**
     * Map keys are echo ids and values are play durations; no total is passed, so each row keeps
     * its stored total.
     */
    suspend fun updatePlayDurationBatch(contentType: Int, updates: Map<Long, Long>): Unit = withContext(Dispatchers.IO) {
        database.withTransaction {
            updates.forEach { (echoId, playDuration) ->
                updatePlayDuration(contentType, echoId, playDuration)
            }
        }
    }

    // ==================== API 数据同步 ====================

    fun syncOnlineData(onlineData: EpisodesBean) {
        // Unsupported content types return before any user lookup or launch.
        if (!SUPPORTED_CONTENT_TYPES.contains(onlineData.contentType)) return

        val userId = AccountProfileProvider.getUserIdString()
        // Favourites are stored per user, so an empty user id from the account provider ends the
        // sync here.
        if (userId.isEmpty()) return

        ioScope.launch {
            syncOnlineDataInternal(onlineData, userId)
        }
    }

    private suspend fun syncOnlineDataInternal(onlineData: EpisodesBean, userId: String) {
        withContext(Dispatchers.IO) {
            try {
                // Only items already in the local table are updated; this path never inserts new
                // episodes.
                if (!exists(onlineData.contentType, onlineData.echoId)) return@withContext

                // Missing local or online durations count as 0. Local 300 and online 120 makes the
                // bean carry 300; local 120 and online 300 keeps the server's 300.
                val localPlayDuration = getPlayDuration(onlineData.contentType, onlineData.echoId) ?: 0L
                val onlinePlayDuration = onlineData.play?.playDuration ?: 0L

                // 本地播放进度更大时以本地为准
                if (localPlayDuration > onlinePlayDuration) {
                    // This mutates the caller's bean, replacing its Play with one built from the
                    // local duration only.
                    onlineData.play = Play(playDuration = localPlayDuration)
                }

                save(onlineData, userId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private val SUPPORTED_CONTENT_TYPES = setOf(12)

        /**
         * Lets callers test a content type against the same set that syncOnlineData checks.
         */
        fun isSupportedContentType(contentType: Int): Boolean =
            contentType in SUPPORTED_CONTENT_TYPES
    }
}
