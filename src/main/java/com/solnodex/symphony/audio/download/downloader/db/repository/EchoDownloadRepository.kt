/*
 * Wraps the download, audio-info and play-history DAOs of one Room database behind an injected
 * singleton that callers read and write through. Reads come as Room-backed Flows, Paging3 pagers
 * or one-shot suspend queries, and the per-key observers reduce a row to a status or a
 * status/percent pair while dropping repeated values. Writes change the status, URL, progress or
 * completion of one row by id, or of several rows by (contentType, echoId). Both createDownload
 * overloads and deleteByKeys run on Dispatchers.IO inside a database transaction, so their writes
 * commit together or not at all.
 */
package com.solnodex.symphony.audio.download.downloader.db.repository

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.room.withTransaction
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.audio.download.downloader.db.DownloadStatus
import com.solnodex.symphony.audio.download.downloader.db.RadioDatabase
import com.solnodex.symphony.audio.download.downloader.db.dao.AudioInfoDao
import com.solnodex.symphony.audio.download.downloader.db.dao.EchoDownloadDao
import com.solnodex.symphony.audio.download.downloader.db.dao.PlayHistoryDao
import com.solnodex.symphony.audio.download.downloader.db.entity.AudioInfoEntity
import com.solnodex.symphony.audio.download.downloader.db.entity.EchoDownloadEntity
import com.solnodex.symphony.audio.download.downloader.db.entity.PlayHistoryEntity
import com.solnodex.symphony.audio.download.downloader.db.model.EchoDownload
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.music.bean.SongUrlResponse
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * Keeps no mutable state of its own; every result comes straight from the DAOs or the database
 * passed in.
 */
@Singleton
class EchoDownloadRepository @Inject constructor(
    private val database: RadioDatabase,
    private val downloadDao: EchoDownloadDao,
    private val audioInfoDao: AudioInfoDao,
    private val playHistoryDao: PlayHistoryDao
) {

    // ==================== Flow 观察（用户维度） ====================

    fun observeAll(userId: String): Flow<List<EchoDownload>> =
        downloadDao.observeAll(userId)

    fun observeCompleted(userId: String): Flow<List<EchoDownload>> =
        downloadDao.observeCompleted(userId)

    fun observeDownloading(userId: String): Flow<List<EchoDownload>> =
        downloadDao.observeDownloading(userId)

    /**
     * Looks up one download by user, content type and echo id; the Flow carries null while no
     * matching row exists.
     */
    fun observe(userId: String, contentType: Int, echoId: Long): Flow<EchoDownload?> =
        downloadDao.observeEchoDownload(userId, contentType, echoId)

    // ==================== Flow 观察（全局） ====================

    fun observeCompletedCount(): Flow<Int> =
        downloadDao.observeCompletedCount().distinctUntilChanged()

    /**
     * distinctUntilChanged stops collectors from seeing a repeat when Room re-runs the count after
     * a table write that leaves the number unchanged, e.g. 3 then 3 reaches the collector once.
     */
    fun observeDownloadingCount(): Flow<Int> =
        downloadDao.observeDownloadingCount().distinctUntilChanged()

    // ==================== Paging3 ====================

    /**
     * 已完成下载列表（分页）
     */
    fun getCompletedPagingData(userId: String, pageSize: Int = 20): Flow<PagingData<EchoDownload>> {
        // The factory builds a fresh PagingSource each time the previous one is invalidated; with
        // placeholders on, unloaded positions appear as null items so the list has its full size
        // from the start.
        return Pager(
            config = PagingConfig(pageSize = pageSize, enablePlaceholders = true),
            pagingSourceFactory = { downloadDao.getCompletedPagingSource(userId) }
        ).flow
    }

    /**
     * 下载中列表（分页）
     */
    fun getDownloadingPagingData(userId: String, pageSize: Int = 20): Flow<PagingData<EchoDownload>> {
        // Same pager setup as the completed list, backed by the DAO's downloading query for the
        // user.
        return Pager(
            config = PagingConfig(pageSize = pageSize, enablePlaceholders = true),
            pagingSourceFactory = { downloadDao.getDownloadingPagingSource(userId) }
        ).flow
    }

    // ==================== Suspend 查询 ====================

    suspend fun get(userId: String, contentType: Int, echoId: Long): EchoDownload? =
        downloadDao.getEchoDownload(userId, contentType, echoId)

    /**
     * Unlike get, this check takes no userId, so it answers for a matching row of any user.
     */
    suspend fun exists(contentType: Int, echoId: Long): Boolean =
        downloadDao.exists(contentType, echoId)

    suspend fun getAllCompleted(userId: String): List<EchoDownload> =
        downloadDao.getAllCompleted(userId)

    /**
     * These three counts are global, with no user filter, like the observed counts above.
     */
    suspend fun getCount(): Int = downloadDao.getCount()

    suspend fun getCompletedCount(): Int = downloadDao.getCompletedCount()

    suspend fun getDownloadingCount(): Int = downloadDao.getDownloadingCount()

    // ==================== 按 key 查询 ====================

    /**
     * 获取指定 contentType 的所有 echoId 列表
     */
    suspend fun getAllEchoIds(contentType: Int): List<Long> =
        downloadDao.getAllEchoIds(contentType)

    /**
     * 根据 contentType 和 echoId 查询下载记录
     */
    suspend fun getByKey(contentType: Int, echoId: Long): EchoDownloadEntity? =
        downloadDao.getByKey(contentType, echoId)

    /**
     * 查询下载状态和进度百分比，无记录时均为 null
     */
    suspend fun getDownloadInfo(contentType: Int, echoId: Long): Pair<DownloadStatus?, Int?> {
        // Both values come from one read of the row, so status and percent always describe the
        // same state.
        val entity = downloadDao.getByKey(contentType, echoId)
        // A missing row yields (null, null) through the safe calls; a present row gives its status
        // with whatever progressPercent returns.
        return entity?.downloadStatus to entity?.progressPercent()
    }

    fun observeByKey(contentType: Int, echoId: Long): Flow<EchoDownloadEntity?> =
        downloadDao.observeByKey(contentType, echoId)

    /**
     * 只关注 status 和进度，其他字段变化时不重复 emit
     */
    fun observeDownloadInfo(contentType: Int, echoId: Long): Flow<Pair<DownloadStatus?, Int?>> {
        // Each row is reduced to a (status, percent) pair before distinctUntilChanged, so a change
        // to fields like the URL or temp path gives an equal pair and is not emitted; only a new
        // status or percentage passes.
        return downloadDao.observeByKey(contentType, echoId)
            .map { entity ->
                entity?.let {
                    it.downloadStatus to it.progressPercent()
                } ?: (null to null)
            }
            .distinctUntilChanged()
    }

    fun observeDownloadStatus(contentType: Int, echoId: Long): Flow<DownloadStatus?> {
        // The DAO emits the raw status code; fromCode turns it into the enum, a null code (no row)
        // stays null, and equal consecutive statuses are dropped.
        return downloadDao.observeDownloadStatus(contentType, echoId)
            .map { code -> code?.let { DownloadStatus.fromCode(it) } }
            .distinctUntilChanged()
    }

    // ==================== 下载控制 ====================

    suspend fun pauseDownload(id: Long) = updateStatus(id, DownloadStatus.PAUSED)

    /**
     * Resuming puts the row back to QUEUED, not DOWNLOADING; startDownload is the call that sets
     * DOWNLOADING.
     */
    suspend fun resumeDownload(id: Long) = updateStatus(id, DownloadStatus.QUEUED)

    suspend fun startDownload(id: Long) = updateStatus(id, DownloadStatus.DOWNLOADING)

    // ==================== 删除操作 ====================

    suspend fun delete(id: Long) {
        downloadDao.deleteById(id)
    }

    /**
     * Deletes by the (contentType, echoId) key instead of the row id.
     */
    suspend fun deleteByKey(contentType: Int, echoId: Long) {
        downloadDao.deleteByKey(contentType, echoId)
    }

    suspend fun deleteAll() {
        downloadDao.deleteAll()
    }

    suspend fun deleteCompleted() {
        downloadDao.deleteCompleted()
    }

    /**
     * 批量删除下载记录
     * @param keys 待删除的 keys 列表 [(contentType, echoId), ...]
     */
    suspend fun deleteByKeys(keys: List<Pair<Int, Long>>) {
        // An empty list returns before any thread switch or transaction is opened.
        if (keys.isEmpty()) return
        withContext(Dispatchers.IO) {
            // Keys are grouped by content type so each type needs one DAO call, e.g.
            // [(3,1),(3,2),(7,9)] becomes {3:[1,2], 7:[9]} and two deletes; the transaction makes
            // these deletes all-or-nothing.
            database.withTransaction {
                // 按 contentType 分组
                val grouped = keys.groupBy({ it.first }, { it.second })

                // 逐个 contentType 批量删除
                grouped.forEach { (contentType, echoIds) ->
                    downloadDao.deleteByContentTypeAndEchoIds(contentType, echoIds)
                }
            }
        }
    }

    // ==================== 更新操作 ====================

    suspend fun updateDownloadUrl(id: Long, songUrl: SongUrlResponse) {
        // Copies url, format, md5 and expire from the response onto the row with this id.
        downloadDao.updateDownloadUrl(id, songUrl.url, songUrl.format, songUrl.fileMd5, songUrl.expire)
    }

    /**
     * Bytes so far and total length are passed through as given; no check here that
     * downloadedBytes stays within contentLength.
     */
    suspend fun updateProgress(id: Long, downloadedBytes: Long, contentLength: Long, tempPath: String? = null) {
        downloadDao.updateProgress(id, downloadedBytes, contentLength, tempPath)
    }

    suspend fun updateStatus(id: Long, status: DownloadStatus) {
        // The enum is stored as its integer code, the same code observeDownloadStatus decodes with
        // fromCode.
        downloadDao.updateStatus(id, status.code)
    }

    /**
     * 批量更新 status
     */
    suspend fun updateStatus(contentType: Int, echoIds: List<Long>, status: DownloadStatus) {
        // An empty id list returns early, so the DAO is never called with no ids.
        if (echoIds.isEmpty()) return
        downloadDao.updateStatusByKeys(contentType, echoIds, status.code)
    }

    /**
     * Records the failure and its message on the row with this id.
     */
    suspend fun markFailed(id: Long, errorMessage: String) {
        downloadDao.markFailed(id, errorMessage)
    }

    /**
     * Stores where the finished file was written and its name on the row with this id.
     */
    suspend fun markCompleted(id: Long, filePath: String, fileName: String) {
        downloadDao.markCompleted(id, filePath, fileName)
    }

    // ==================== 播放进度 ====================

    /**
     * 更新节目播放进度
     *
     * - 只更新支持的 contentType，其他类型直接跳过
     * - playDuration 不大于 0 时不更新
     */
    suspend fun updatePlayDuration(
        contentType: Int,
        echoId: Long,
        playDuration: Long,
        totalDuration: Long? = null
    ) {
        // Support is decided by EchoRepository.isSupportedContentType, not by the companion of
        // this class.
        if (!EchoRepository.isSupportedContentType(contentType)) {
            DynaLog.d("updatePlayDuration: echoId=$echoId, contentType=$contentType not supported, skip")
            return
        }
        // Zero or negative positions are ignored, so a stored position is never overwritten by 0
        // here.
        if (playDuration <= 0) return

        withContext(Dispatchers.IO) {
            // Read-then-upsert: the existing row supplies id, createdAt and, when totalDuration is
            // null, the old total. E.g. existing {id 5, total 3600, created T0} with playDuration
            // 120 and no total writes {id 5, play 120, total 3600, created T0, updated now}.
            val existing = playHistoryDao.getByKey(contentType, echoId)
            DynaLog.d("updatePlayDuration: echoId=$echoId, update ${existing?.playDuration ?: 0} -> $playDuration")
            playHistoryDao.upsert(
                PlayHistoryEntity(
                    id = existing?.id ?: 0,
                    echoId = echoId,
                    contentType = contentType,
                    playDuration = playDuration,
                    totalDuration = totalDuration ?: existing?.totalDuration,
                    createdAt = existing?.createdAt ?: System.currentTimeMillis(),
                    updatedAt = System.currentTimeMillis()
                )
            )
        }
    }

    // ==================== 创建下载 ====================

    /**
     * 创建下载记录（仅创建记录，不获取下载 URL）
     *
     * @param bean 节目数据
     * @param userId 用户ID
     */
    suspend fun createDownload(bean: EpisodesBean, userId: String): EchoDownloadEntity {
        // Audio info, optional play history and the new IDLE download row are written in one
        // transaction on IO.
        return withContext(Dispatchers.IO) {
            database.withTransaction {
                // 1. 存储/更新 AudioInfo
                audioInfoDao.upsert(AudioInfoEntity.fromEpisodesBean(bean))

                // 2. 存储/更新 PlayHistory
                // 仅当 bean.play 存在时,同步播放历史"时长":
                // - 已有记录：更新播放时长(保留原有的 id/totalDuration(如 bean.duration 为空)/createdAt)
                // - 无记录：创建新记录 INSERT
                bean.play?.let { play ->
                    val existing = playHistoryDao.getByKey(bean.contentType, bean.echoId)
                    // Unlike updatePlayDuration, a null play.playDuration is written as 0 and
                    // there is no positive check, so an existing position can become 0.
                    playHistoryDao.upsert(
                        PlayHistoryEntity(
                            id = existing?.id ?: 0,
                            echoId = bean.echoId,
                            contentType = bean.contentType,
                            playDuration = play.playDuration ?: 0L,
                            totalDuration = bean.duration ?: existing?.totalDuration,
                            createdAt = existing?.createdAt ?: System.currentTimeMillis(),
                            updatedAt = System.currentTimeMillis()
                        )
                    )
                }

                // 3. 创建下载记录（初始状态：IDLE）
                // 特点：url、format 等都为 null，表示尚未获取
                val download = EchoDownloadEntity(
                    echoId = bean.echoId,
                    contentType = bean.contentType,
                    status = DownloadStatus.IDLE.code,
                )
                // insert returns the new row id; the copy hands the caller an entity carrying that
                // id, since download was built without an id argument.
                val id = downloadDao.insert(download)
                download.copy(id = id)
            }
        }
    }

    /**
     * 创建下载记录（获取下载链接后调用）
     * 操作：
     * 1. 存储 AudioInfo
     * 2. 存储 PlayHistory（如有）
     * 3. 创建 EchoDownload（QUEUED 状态）
     *
     * @param bean 节目数据
     * @param songUrl API 返回的下载链接信息
     * @param userId 用户ID
     */
    suspend fun createDownload(bean: EpisodesBean, songUrl: SongUrlResponse, userId: String): EchoDownloadEntity {
            // Same three steps as the IDLE overload, but the row starts QUEUED and already holds
            // url, format, md5 and expire from songUrl.
            return withContext(Dispatchers.IO) {
            database.withTransaction {
                // 1. 存储/更新 AudioInfo
                audioInfoDao.upsert(AudioInfoEntity.fromEpisodesBean(bean))

                // 2. 存储/更新 PlayHistory
                // 仅当 bean.play 存在时,同步播放历史"时长":
                // - 已有记录：更新播放时长(保留原有的 id/totalDuration(如 bean.duration 为空)/createdAt)
                // - 无记录：创建新记录 INSERT
                bean.play?.let { play ->
                    val existing = playHistoryDao.getByKey(bean.contentType, bean.echoId)
                    playHistoryDao.upsert(
                        PlayHistoryEntity(
                            id = existing?.id ?: 0,
                            echoId = bean.echoId,
                            contentType = bean.contentType,
                            playDuration = play.playDuration ?: 0L,
                            totalDuration = bean.duration ?: existing?.totalDuration,
                            createdAt = existing?.createdAt ?: System.currentTimeMillis(),
                            updatedAt = System.currentTimeMillis()
                        )
                    )
                }

                // 3. 创建 EchoDownload（初始状态：QUEUED）
                val download = EchoDownloadEntity(
                    echoId = bean.echoId,
                    contentType = bean.contentType,
                    downloadUrl = songUrl.url,
                    format = songUrl.format,
                    fileMd5 = songUrl.fileMd5,
                    expire = songUrl.expire,
                    status = DownloadStatus.QUEUED.code,
                )
                // Returns the inserted row with its generated id, as in the IDLE overload.
                val id = downloadDao.insert(download)
                download.copy(id = id)
            }
        }
    }

    /**
     * Membership is a set lookup on one entry; any other contentType gives false.
     */
    companion object {
        /**
         * 支持下载的 contentType 列表
         */
        private val SUPPORTED_CONTENT_TYPES = setOf(
            12,
        )

        /**
         * 检查 contentType 是否支持下载
         */
        fun isSupportedContentType(contentType: Int): Boolean =
            contentType in SUPPORTED_CONTENT_TYPES
    }
}
