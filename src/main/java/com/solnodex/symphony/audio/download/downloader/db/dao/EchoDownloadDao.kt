/*
 * Keeps per-user download records in echo_downloads, keyed by (contentType, echoId) and a row id,
 * and joins each record to audio_infos for its outline. The status column drives most reads:
 * progress writes set it to 1, completion to 2 and failure to 4, and the lists, counts and paging
 * sources select by fixed status sets. User-facing lists filter by userId, while the status
 * observers, bulk updates, deletes and counts span every user's rows. Most updates address a row
 * only by the id that insert returns or a lookup reads.
 */
package com.solnodex.symphony.audio.download.downloader.db.dao

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.solnodex.symphony.audio.download.downloader.db.entity.EchoDownloadEntity
import com.solnodex.symphony.audio.download.downloader.db.model.EchoDownload
import kotlinx.coroutines.flow.Flow

/**
 * Echo下载任务DAO
 */
@Dao
interface EchoDownloadDao {
    // ==================== 插入操作 ====================
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entity: EchoDownloadEntity): Long

    /**
     * Identical to insert: REPLACE overwrites any conflicting row whole, and the returned Long is
     * the row id of the inserted row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entity: EchoDownloadEntity): Long

    // ==================== 查询操作 ====================
    @Query("SELECT * FROM echo_downloads WHERE id = :id")
    suspend fun getById(id: Long): EchoDownloadEntity?

    @Query("SELECT * FROM echo_downloads WHERE contentType = :contentType AND echoId = :echoId LIMIT 1")
    suspend fun getByKey(contentType: Int, echoId: Long): EchoDownloadEntity?

    @Query("SELECT * FROM echo_downloads WHERE contentType = :contentType AND echoId = :echoId LIMIT 1")
    fun observeByKey(contentType: Int, echoId: Long): Flow<EchoDownloadEntity?>

    @Query("SELECT * FROM echo_downloads")
    fun observeAllEntities(): Flow<List<EchoDownloadEntity>>

    @Query("""
        SELECT d.*, i.outline
        FROM echo_downloads d 
        LEFT JOIN audio_infos i on d.contentType = i.contentType and d.echoId = i.echoId 
        WHERE d.userId = :userId 
        ORDER BY d.createdAt DESC
    """)
    /**
     * The LEFT JOIN keeps records whose audio_infos row is gone, with outline null; newest
     * createdAt comes first.
     */
    fun observeAll(userId: String): Flow<List<EchoDownload>>


    /**
     * 这里使用 LEFT JOIN，因为删除字段后，字段对应的数据也删除了，即查询不到。不应该因此导致查不到他的状态。
     */
    @Query("""
        SELECT d.*, i.outline
        FROM echo_downloads d 
        LEFT JOIN audio_infos i on d.contentType = i.contentType and d.echoId = i.echoId 
        WHERE d.userId = :userId 
        AND d.status in (0, 1, 3, 5, 6) 
        ORDER BY 
            CASE d.status 
                WHEN 1 THEN 0
                WHEN 0 THEN 1
                WHEN 5 THEN 2
                WHEN 6 THEN 3 
                WHEN 3 THEN 4 
            END,
            d.createdAt DESC
    """)
    /**
     * Rank comes from the CASE: status 1 first, then 0, 5, 6 and 3, with newest createdAt breaking
     * ties. For example, a status 3 row created later still lists after a status 1 row created
     * earlier. Rows with status 2 or 4 are excluded.
     */
    fun observeDownloading(userId: String): Flow<List<EchoDownload>>

    @Query("""
        SELECT d.*, i.outline
        FROM echo_downloads d 
        LEFT JOIN audio_infos i on d.contentType = i.contentType and d.echoId = i.echoId 
        WHERE d.userId = :userId 
        AND d.status = 2 
        ORDER BY d.completedAt DESC
    """)
    /**
     * completedAt is the value markCompleted writes, so the most recently finished downloads come
     * first.
     */
    fun observeCompleted(userId: String): Flow<List<EchoDownload>>


    /**
     * No userId filter and no LIMIT; Room emits the first matching row's value, or null when no
     * row has this key, and the status query below behaves the same.
     */
    @Query("SELECT d.downloadProgress FROM echo_downloads d WHERE d.contentType = :contentType AND d.echoId = :echoId")
    fun observeDownloadProgress(contentType: Int, echoId: Long): Flow<Int?>

    @Query("SELECT d.status FROM echo_downloads d WHERE d.contentType = :contentType AND d.echoId = :echoId")
    fun observeDownloadStatus(contentType: Int, echoId: Long): Flow<Int?>


    @Query("""
        SELECT *
        FROM echo_downloads 
        WHERE status = :status 
        ORDER BY priority DESC, createdAt DESC
    """)
    /**
     * Spans all users; higher priority first, then newest createdAt.
     */
    fun observeByStatus(status: Int): Flow<List<EchoDownloadEntity>>

    @Query("""
        SELECT *
        FROM echo_downloads 
        WHERE status IN (0, 1, 3, 5, 6)
        ORDER BY priority DESC, createdAt DESC
    """)
    /**
     * Same status set as observeDownloading, but across all users and ranked by priority instead
     * of by status.
     */
    fun observeIncomplete(): Flow<List<EchoDownloadEntity>>


    /**
     * Returns null when no row has this key.
     */
    @Query("SELECT status FROM echo_downloads WHERE contentType = :contentType AND echoId = :echoId")
    suspend fun getDownloadStatus(contentType: Int, echoId: Long): Int?

    /**
     * 这里使用 LEFT JOIN，因为删除字段后，字段对应的数据也删除了，即查询不到。不应该因此导致查不到他的状态。
     */
    @Query("""
        SELECT d.*, i.outline
        FROM echo_downloads d 
        LEFT JOIN audio_infos i on d.contentType = i.contentType and d.echoId = i.echoId 
        WHERE d.userId = :userId 
        AND d.contentType = :contentType 
        AND d.echoId = :echoId 
        LIMIT 1
    """)
    /**
     * userId filters the download row in WHERE, so another user's record for the same key is never
     * returned; outline is null when the content row is missing.
     */
    suspend fun getEchoDownload(userId: String, contentType: Int, echoId: Long): EchoDownload?

    /**
     * 这里使用 LEFT JOIN，因为删除字段后，字段对应的数据也删除了，即查询不到。不应该因此导致查不到他的状态。
     */
    @Query("""
        SELECT d.*, i.outline
        FROM echo_downloads d 
        LEFT JOIN audio_infos i on d.contentType = i.contentType and d.echoId = i.echoId 
        WHERE d.userId = :userId 
        AND d.contentType = :contentType 
        AND d.echoId = :echoId 
        LIMIT 1
    """)
    fun observeEchoDownload(userId: String, contentType: Int, echoId: Long): Flow<EchoDownload?>

    // ==================== 更新操作 ====================

    @Query("""
        UPDATE echo_downloads 
        SET status = :status,
            updatedAt = :updatedAt
        WHERE id = :id
    """)
    /**
     * The default updatedAt is evaluated on each call, so omitting it stamps the current time; an
     * unknown id updates nothing.
     */
    suspend fun updateStatus(id: Long, status: Int, updatedAt: Long = System.currentTimeMillis())

    @Query("""
        UPDATE echo_downloads 
        SET status = :status,
            updatedAt = :updatedAt
        WHERE contentType = :contentType 
        AND echoId IN (:echoIds)
    """)
    /**
     * Touches every user's rows with these echoIds; an empty list changes no row.
     */
    suspend fun updateStatusByKeys(
        contentType: Int,
        echoIds: List<Long>,
        status: Int,
        updatedAt: Long = System.currentTimeMillis(),
    )

    @Query("""
        UPDATE echo_downloads 
        SET downloadedBytes = :downloadedBytes,
            totalBytes = :contentLength,
            tempPath = :tempPath,
            downloadProgress = (CASE WHEN :contentLength > 0 THEN CAST(:downloadedBytes * 100.0 / :contentLength AS INTEGER) ELSE 0 END),
            status = 1,
            updatedAt = :updatedAt
        WHERE id = :id
    """)
    /**
     * Progress is a truncated integer percent: 1023 of 1024 bytes gives 99.9, stored as 99, and a
     * contentLength of 0 or less stores 0. The call also forces status to 1. Because tempPath
     * defaults to null, it clears a stored temp path unless the caller passes it again.
     */
    suspend fun updateProgress(
        id: Long,
        downloadedBytes: Long,
        contentLength: Long,
        tempPath: String? = null,
        updatedAt: Long = System.currentTimeMillis()
    )

    @Query("""
        UPDATE echo_downloads 
        SET status = 2,
            filePath = :filePath,
            fileName = :fileName,
            completedAt = :completedAt,
            updatedAt = :updatedAt,
            downloadProgress = 100
        WHERE id = :id
    """)
    /**
     * Sets progress to 100 along with status 2; completedAt and updatedAt take separate defaults,
     * each read from the clock when the call is made.
     */
    suspend fun markCompleted(
        id: Long,
        filePath: String,
        fileName: String,
        completedAt: Long = System.currentTimeMillis(),
        updatedAt: Long = System.currentTimeMillis()
    )

    @Query("""
        UPDATE echo_downloads 
        SET status = 4,
            errorMessage = :errorMessage,
            updatedAt = :updatedAt
        WHERE id = :id
    """)
    /**
     * Only status, errorMessage and updatedAt change; downloadedBytes, progress and tempPath are
     * left as they were.
     */
    suspend fun markFailed(
        id: Long,
        errorMessage: String?,
        updatedAt: Long = System.currentTimeMillis()
    )

    @Query("""
        UPDATE echo_downloads 
        SET downloadUrl = :downloadUrl,
            format = :format,
            fileMd5 = :fileMd5,
            expire = :expire,
            updatedAt = :updatedAt
        WHERE id = :id
    """)
    /**
     * A null format, fileMd5 or expire overwrites the stored value with null; status and progress
     * are left untouched.
     */
    suspend fun updateDownloadUrl(
        id: Long,
        downloadUrl: String,
        format: String?,
        fileMd5: String?,
        expire: Long?,
        updatedAt: Long = System.currentTimeMillis()
    )

    // ==================== 删除操作 ====================

    @Query("DELETE FROM echo_downloads WHERE id = :id")
    suspend fun deleteById(id: Long)

    /**
     * Removes the row of every user holding this key, not just one record.
     */
    @Query("DELETE FROM echo_downloads WHERE contentType = :contentType AND echoId = :echoId")
    suspend fun deleteByKey(contentType: Int, echoId: Long)

    @Query("DELETE FROM echo_downloads WHERE contentType = :contentType AND echoId IN (:echoIds)")
    suspend fun deleteByContentTypeAndEchoIds(contentType: Int, echoIds: List<Long>)

    @Query("DELETE FROM echo_downloads WHERE status = 2")
    suspend fun deleteCompleted()

    /**
     * Empties the table for all users; audio_infos is not touched.
     */
    @Query("DELETE FROM echo_downloads")
    suspend fun deleteAll()

    // ==================== 统计操作 ====================
    @Query("SELECT COUNT(*) FROM echo_downloads")
    suspend fun getCount(): Int

    @Query("SELECT COUNT(*) FROM echo_downloads WHERE status = :status")
    suspend fun getCountByStatus(status: Int): Int

    @Query("SELECT COUNT(*) FROM echo_downloads WHERE status = 2")
    suspend fun getCompletedCount(): Int

    @Query("SELECT COUNT(*) FROM echo_downloads WHERE status IN (0, 1, 3, 5, 6)")
    suspend fun getDownloadingCount(): Int

    @Query("SELECT COUNT(*) FROM echo_downloads WHERE status = 2")
    fun observeCompletedCount(): Flow<Int>

    /**
     * Counts every user's rows, while observeDownloading lists only one user's.
     */
    @Query("SELECT COUNT(*) FROM echo_downloads WHERE status IN (0, 1, 3, 5, 6)")
    fun observeDownloadingCount(): Flow<Int>

    @Query("SELECT EXISTS(SELECT 1 FROM echo_downloads WHERE contentType = :contentType AND echoId = :echoId)")
    suspend fun exists(contentType: Int, echoId: Long): Boolean

    // ==================== 用户特定查询 ====================


    /**
     * 分页查询已完成列表，支持 Paging3 增量加载。
     */
    /**
     * 这里使用 LEFT JOIN，因为删除字段后，字段对应的数据也删除了，即查询不到。不应该因此导致查不到他的状态。
     */
    @Query("""
        SELECT d.*,i.outline
        FROM echo_downloads d 
        LEFT JOIN audio_infos i on d.contentType = i.contentType and d.echoId = i.echoId 
        WHERE d.userId = :userId 
        AND d.status = 2
        ORDER BY d.completedAt DESC
    """)
    /**
     * Room's generated PagingSource loads pages of this query and invalidates itself when
     * echo_downloads or audio_infos changes, prompting a fresh load.
     */
    fun getCompletedPagingSource(userId: String): PagingSource<Int, EchoDownload>


    /**
     * 这里使用 LEFT JOIN，因为删除字段后，字段对应的数据也删除了，即查询不到。不应该因此导致查不到他的状态。
     */
    @Query("""
        SELECT d.*,i.outline
        FROM echo_downloads d 
        LEFT JOIN audio_infos i on d.contentType = i.contentType and d.echoId = i.echoId 
        WHERE d.userId = :userId 
        AND d.status IN (0, 1, 3, 5, 6, 4)
        ORDER BY d.createdAt DESC
    """)
    /**
     * Unlike observeDownloading, this set also includes status 4, the value markFailed writes, and
     * it orders by createdAt only, without the status ranking.
     */
    fun getDownloadingPagingSource(userId: String): PagingSource<Int, EchoDownload>

    @Query("""
        SELECT d.*,i.outline
         FROM echo_downloads d 
        LEFT JOIN audio_infos i on d.contentType = i.contentType and d.echoId = i.echoId 
        WHERE d.userId = :userId 
        AND d.status = 2 
        ORDER BY d.completedAt DESC
    """)
    /**
     * One-shot counterpart of observeCompleted that loads the whole list at once.
     */
    suspend fun getAllCompleted(userId: String): List<EchoDownload>

    /**
     * Spans all users without DISTINCT, so an echoId held by several rows appears once per row.
     */
    @Query("SELECT d.echoId FROM echo_downloads d WHERE d.contentType = :contentType")
    suspend fun getAllEchoIds(contentType: Int): List<Long>
}
