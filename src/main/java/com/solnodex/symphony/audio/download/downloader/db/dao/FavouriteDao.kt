/*
 * Declares Room queries over the favourites table, each keyed by userId, contentType and echoId or
 * by a leading part of that key. Writes go through upsert or a targeted update, and removals use
 * one of three delete scopes. Reads come either as one-shot suspend calls or as Flows that Room
 * re-runs whenever the favourites table changes. isFavourite is written as an Int and read back as
 * Int or Boolean.
 */
package com.solnodex.symphony.audio.download.downloader.db.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert

import com.solnodex.symphony.audio.download.downloader.db.entity.FavouriteEntity

import kotlinx.coroutines.flow.Flow

/**
 * 收藏 DAO。
 */
@Dao
interface FavouriteDao {

    // ─────────────────────────────────────────────
    // 写入
    // ─────────────────────────────────────────────

    /** 插入或覆盖单条收藏记录 */
    @Upsert
    suspend fun upsert(entity: FavouriteEntity)

    /** 批量插入或覆盖 */
    @Upsert
    suspend fun upsertAll(entities: List<FavouriteEntity>)

    /**
     * 更新收藏状态 + 刷新更新时间戳。
     */
    @Query("""
        UPDATE favourites
        SET isFavourite = :isFavourite,
            updatedAt   = :updatedAt
        WHERE userId = :userId
          AND contentType = :contentType
          AND echoId      = :echoId
    """)
    /**
     * updatedAt defaults to the current time, evaluated at each call. Only existing rows change:
     * if no row matches all three keys the update does nothing, so a record that does not exist
     * yet must be created through upsert.
     */
    suspend fun updateFavourite(
        userId: String,
        contentType: Int,
        echoId: Long,
        isFavourite: Int,
        updatedAt: Long = System.currentTimeMillis()
    )

    // ─────────────────────────────────────────────
    // 删除
    // ─────────────────────────────────────────────

    /** 删除单条收藏记录 */
    @Query("""
        DELETE FROM favourites
        WHERE userId = :userId
          AND contentType = :contentType
          AND echoId      = :echoId
    """)
    /**
     * Deleting a key with no matching row is not an error; the call simply removes nothing.
     */
    suspend fun deleteByKey(userId: String, contentType: Int, echoId: Long)

    /** 删除某用户下某类型的所有记录 */
    @Query("DELETE FROM favourites WHERE userId = :userId AND contentType = :contentType")
    suspend fun deleteByUserAndType(userId: String, contentType: Int)

    /** 删除某用户的全部收藏记录 */
    @Query("DELETE FROM favourites WHERE userId = :userId")
    suspend fun deleteAllByUser(userId: String)

    // ─────────────────────────────────────────────
    // 查询（单次读取）
    // ─────────────────────────────────────────────

    /** 按主键查询单条记录 */
    @Query("""
        SELECT * FROM favourites
        WHERE userId = :userId
          AND contentType = :contentType
          AND echoId      = :echoId
    """)
    suspend fun getByKey(userId: String, contentType: Int, echoId: Long): FavouriteEntity?

    /** 查询是否已收藏（不返回完整实体） */
    @Query("""
        SELECT isFavourite FROM favourites
        WHERE userId = :userId
          AND contentType = :contentType
          AND echoId      = :echoId
    """)
    /**
     * Returns null when no row exists, so a caller can tell an absent record from one stored with
     * flag 0.
     */
    suspend fun getIsFavourite(userId: String, contentType: Int, echoId: Long): Int?

    /** 批量查询指定 ID 列表中的记录 */
    @Query("""
        SELECT * FROM favourites
        WHERE userId = :userId
          AND contentType = :contentType
          AND echoId IN (:echoIds)
    """)
    /**
     * Room expands the list into one placeholder per id, and an empty list matches nothing and
     * returns an empty list.
     */
    suspend fun getByEchoIds(userId: String, contentType: Int, echoIds: List<Long>): List<FavouriteEntity>

    // ─────────────────────────────────────────────
    // 观察（Flow）
    // ─────────────────────────────────────────────

    /** 观察某条记录的收藏状态（单条 Flow） */
    @Query("""
        SELECT * FROM favourites
        WHERE userId = :userId
          AND contentType = :contentType
          AND echoId      = :echoId
    """)
    /**
     * Emits a new value after each change to the favourites table, and emits null while no
     * matching row exists.
     */
    fun observeByKey(userId: String, contentType: Int, echoId: Long): Flow<FavouriteEntity?>

    /** 观察收藏状态（仅返回 isFavourite 标志） */
    @Query("""
        SELECT isFavourite FROM favourites
        WHERE userId = :userId
          AND contentType = :contentType
          AND echoId      = :echoId
    """)
    fun observeIsFavourite(userId: String, contentType: Int, echoId: Long): Flow<Int?>

    /** 观察某用户下某类型的全部收藏（按更新时间降序） */
    @Query("""
        SELECT * FROM favourites
        WHERE userId = :userId
          AND contentType = :contentType
        ORDER BY updatedAt DESC
    """)
    /**
     * Rows come newest first by updatedAt. If updateFavourite stamps a row at 1000 while the
     * others sit at 900 and 800, that row moves to the head of the next emission.
     */
    fun observeFavouritesByUserAndType(userId: String, contentType: Int): Flow<List<FavouriteEntity>>

    /** 观察某用户的全部收藏 */
    @Query("SELECT * FROM favourites WHERE userId = :userId ORDER BY updatedAt DESC")
    fun observeFavouritesByUser(userId: String): Flow<List<FavouriteEntity>>

    /** suspend 版单条查询，返回是否已收藏 */
    @Query("""
        SELECT isFavourite FROM favourites
        WHERE userId = :userId AND contentType = :contentType AND echoId = :echoId
    """)
    /**
     * Room reads the integer column as a Boolean, so 0 gives false, any other value gives true,
     * and a missing row gives null.
     */
    suspend fun isFavourite(userId: String, contentType: Int, echoId: Long): Boolean?
}
