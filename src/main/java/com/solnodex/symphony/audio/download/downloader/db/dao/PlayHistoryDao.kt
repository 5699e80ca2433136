/*
 * Declares Room queries over play_history, whose rows are found by contentType and echoId; Room
 * generates the implementation.
 */
package com.solnodex.symphony.audio.download.downloader.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert

import com.solnodex.symphony.audio.download.downloader.db.entity.PlayHistoryEntity

/**
 * 播放历史 DAO：one row per (contentType, echoId), holding the played duration.
 */
@Dao
interface PlayHistoryDao {

    /**
     * Inserts the entity, or updates the existing row when the insert conflicts on its key.
     */
    @Upsert
    suspend fun upsert(entity: PlayHistoryEntity)

    @Upsert
    suspend fun upsertAll(entities: List<PlayHistoryEntity>)

    @Query("""
        DELETE FROM play_history 
        WHERE contentType = :contentType AND echoId = :echoId
    """)
    suspend fun deleteByKey(contentType: Int, echoId: Long)

    @Query("""
        SELECT * FROM play_history 
        WHERE contentType = :contentType AND echoId = :echoId
        LIMIT 1
    """)
    /**
     * LIMIT 1 returns at most one row; the result is null when none matches.
     */
    suspend fun getByKey(contentType: Int, echoId: Long): PlayHistoryEntity?

    @Query("""
        SELECT playDuration FROM play_history 
        WHERE contentType = :contentType AND echoId = :echoId
        LIMIT 1
    """)
    /**
     * The result is null when no row matches or playDuration is NULL.
     */
    suspend fun getPlayDuration(contentType: Int, echoId: Long): Long?
}
