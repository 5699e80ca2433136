/*
 * Room table row holding the playback position and total length for one echo_id and content_type
 * pair, unique over that pair. An index on updated_at supports ordering by recency. Completion is
 * not stored but derived from the progress percentage.
 */
package com.solnodex.symphony.audio.download.downloader.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * 播放历史实体
 * table: play_history
 * 简单的听友播放历史，包含播放进度和时长统计
 */
@Entity(
    tableName = "play_history",
    indices = [
        Index(value = ["echo_id", "content_type"], unique = true),
        Index(value = ["updated_at"])
    ]
)
/**
 * Both timestamps take the clock only at construction, and copy() keeps them unless updatedAt is
 * passed.
 */
data class PlayHistoryEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Long = 0,

    @ColumnInfo(name = "echo_id")
    val echoId: Long,

    @ColumnInfo(name = "content_type")
    val contentType: Int,

    @ColumnInfo(name = "play_duration")
    val playDuration: Long = 0,  // 已播放时长

    @ColumnInfo(name = "total_duration")
    val totalDuration: Long? = null,  // 内容总时长

    @ColumnInfo(name = "created_at")
    val createdAt: Long = System.currentTimeMillis(),

    @ColumnInfo(name = "updated_at")
    val updatedAt: Long = System.currentTimeMillis()
) {
    /**
     * 计算播放进度百分比
     */
    fun progressPercent(): Int {
        // Without a known total length progress is 0, so isCompleted returns false.
        val total = totalDuration ?: return 0
        // Avoids dividing by zero or a negative length. For example, playDuration 57 against
        // totalDuration 60000 gives 5700000 / 60000 = 95, which isCompleted counts as done.
        if (total <= 0) return 0
        // playDuration 与 totalDuration 的单位相差 1000 倍
        return ((playDuration * 100000) / total).toInt().coerceIn(0, 100)
    }

    /**
     * 是否播放完成（超过95%就算完成）
     */
    fun isCompleted(): Boolean = progressPercent() >= 95
}
