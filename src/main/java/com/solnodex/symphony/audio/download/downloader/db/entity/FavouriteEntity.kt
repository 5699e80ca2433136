/*
 * Room table row recording whether one user has favourited one echo_id under one content_type. The
 * unique index over those three columns allows a single row per user and item. Separate indices
 * support lookups by user_id and by is_favourite.
 */
package com.solnodex.symphony.audio.download.downloader.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * 收藏实体
 * table: favourite
 * 简单的content_type + echo_id 收藏关系表
 * user_id 作为自定义标识，用于用户收藏隔离
 */
@Entity(
    tableName = "favourite",
    indices = [
        Index(value = ["echo_id", "content_type", "user_id"], unique = true),
        Index(value = ["user_id"]),
        Index(value = ["is_favourite"])
    ]
)
/**
 * The flag is stored as an Int, and isFavouriteBoolean treats only 1 as favourited, so any other
 * value, not just 0, reads as false.
 */
data class FavouriteEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Long = 0,

    @ColumnInfo(name = "echo_id")
    val echoId: Long,

    @ColumnInfo(name = "content_type")
    val contentType: Int,

    @ColumnInfo(name = "user_id")
    val userId: String,  // 自定义标识，使用 string 类型

    @ColumnInfo(name = "is_favourite")
    val isFavourite: Int = 0,  // 0: 未收藏, 1: 已收藏

    @ColumnInfo(name = "created_at")
    val createdAt: Long = System.currentTimeMillis(),

    @ColumnInfo(name = "updated_at")
    val updatedAt: Long = System.currentTimeMillis()
) {
    /**
     * 是否已收藏（将int转为boolean）
     */
    fun isFavouriteBoolean(): Boolean = isFavourite == 1
}
