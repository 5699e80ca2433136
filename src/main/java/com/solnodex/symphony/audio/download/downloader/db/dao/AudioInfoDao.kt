/*
 * Reads and writes audio_infos rows keyed by the pair (contentType, echoId), with no user filter
 * of their own. The two detail queries attach one user's echo_downloads status and progress
 * through a LEFT JOIN. The content row comes back whether or not that user has a download record.
 */
package com.solnodex.symphony.audio.download.downloader.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.solnodex.symphony.audio.download.downloader.db.entity.AudioInfoEntity
import com.solnodex.symphony.audio.download.downloader.db.model.EchoDetails
import kotlinx.coroutines.flow.Flow

/**
 * AudioInfo DAO
 *
 * 按 (contentType, echoId) 管理跨用户共享内容；详情查询按 userId 关联当前用户的下载记录。
 */
@Dao
interface AudioInfoDao {

    // ==================== 查询操作 ====================
    @Query("SELECT * FROM audio_infos WHERE contentType = :contentType AND echoId = :echoId LIMIT 1")
    suspend fun getByKey(contentType: Int, echoId: Long): AudioInfoEntity?

    @Query("SELECT * FROM audio_infos WHERE contentType = :contentType AND echoId = :echoId LIMIT 1")
    fun observeByKey(contentType: Int, echoId: Long): Flow<AudioInfoEntity?>

    @Query("SELECT * FROM audio_infos WHERE contentType = :contentType ORDER BY echoId DESC")
    fun observeByContentType(contentType: Int): Flow<List<AudioInfoEntity>>

    /**
     * An empty echoIds list matches no row and yields an empty list; ids without a row are simply
     * absent from the result.
     */
    @Query("SELECT * FROM audio_infos WHERE contentType = :contentType AND echoId IN (:echoIds)")
    suspend fun getByEchoIds(contentType: Int, echoIds: List<Long>): List<AudioInfoEntity>

    @Query("""
        SELECT * FROM audio_infos 
        WHERE contentType = :contentType 
        ORDER BY echoId DESC 
        LIMIT :limit OFFSET :offset
    """)
    /**
     * OFFSET counts rows in echoId DESC order: limit 20 with offset 40 returns the 41st to 60th
     * highest echoIds of that contentType.
     */
    suspend fun getByContentTypePaged(
        contentType: Int,
        limit: Int,
        offset: Int
    ): List<AudioInfoEntity>

    @Query("SELECT EXISTS(SELECT 1 FROM audio_infos WHERE contentType = :contentType AND echoId = :echoId)")
    suspend fun exists(contentType: Int, echoId: Long): Boolean

    /**
     * 查询内容详情，并关联当前用户的下载状态
     */
    @Query("""
        SELECT i.*, d.status AS downloadStatus, d.downloadProgress AS downloadProgress
        FROM audio_infos i 
        LEFT JOIN echo_downloads d on i.contentType = d.contentType and i.echoId = d.echoId and d.userId = :userId 
        WHERE i.contentType = :contentType 
        AND i.echoId = :echoId 
        LIMIT 1
    """)
    /**
     * userId sits in the ON clause rather than WHERE, so content without this user's download
     * still returns, with downloadStatus and downloadProgress null.
     */
    suspend fun getEchoDetails(userId: String, contentType: Int, echoId: Long): EchoDetails?

    @Query("""
        SELECT i.*, d.status AS downloadStatus, d.downloadProgress AS downloadProgress
        FROM audio_infos i 
        LEFT JOIN echo_downloads d on i.contentType = d.contentType and i.echoId = d.echoId and d.userId = :userId 
        WHERE i.contentType = :contentType 
        AND i.echoId = :echoId 
        LIMIT 1
    """)
    /**
     * Room re-runs this query when either audio_infos or echo_downloads changes, so progress
     * writes reach observers.
     */
    fun observeEchoDetails(userId: String, contentType: Int, echoId: Long): Flow<EchoDetails?>

    // ==================== 写入操作 ====================
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: AudioInfoEntity)

    /**
     * REPLACE overwrites a conflicting row with the whole new entity; nothing from the old row is
     * merged in.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(entities: List<AudioInfoEntity>)

    // ==================== 删除操作 ====================
    @Query("DELETE FROM audio_infos WHERE contentType = :contentType AND echoId = :echoId")
    suspend fun deleteByKey(contentType: Int, echoId: Long)

}
