/*
 * Room table row describing one audio download, unique on the echo_id and content_type pair, so a
 * second row for the same pair violates the index. Status is persisted as an Int code and read
 * back through DownloadStatus.fromCode by downloadStatus, which every state helper uses. Progress
 * is computed from downloaded_bytes against content_length, and retry eligibility from status plus
 * retry_count, so writers must keep those columns current for the helpers to report correctly.
 */
package com.solnodex.symphony.audio.download.downloader.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.solnodex.symphony.audio.download.downloader.db.DownloadStatus

/**
 * 音频下载实体
 * table: echo_download
 * 存储音频下载的完整元数据
 */
@Entity(
    tableName = "echo_download",
    indices = [
        Index(value = ["echo_id", "content_type"], unique = true),
        Index(value = ["file_md5"]),
        Index(value = ["status"])
    ]
)
/**
 * createdAt and updatedAt take the clock only at construction, and copy() keeps the old values, so
 * an update must pass updatedAt itself. canRetry allows another attempt only while status is
 * FAILED and retryCount is 0, 1 or 2.
 */
data class EchoDownloadEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Long = 0,

    @ColumnInfo(name = "echo_id")
    val echoId: Long,

    @ColumnInfo(name = "content_type")
    val contentType: Int = 12,

    @ColumnInfo(name = "download_url")
    val downloadUrl: String? = null,

    @ColumnInfo(name = "format")
    val format: String? = null,

    @ColumnInfo(name = "file_md5")
    val fileMd5: String? = null,

    @ColumnInfo(name = "expire")
    val expire: Long? = null,

    @ColumnInfo(name = "status")
    val status: Int = DownloadStatus.IDLE.code,

    @ColumnInfo(name = "error_message")
    val errorMessage: String? = null,

    @ColumnInfo(name = "retry_count")
    val retryCount: Int = 0,

    @ColumnInfo(name = "mime_type")
    val mimeType: String? = null,

    @ColumnInfo(name = "content_length")
    val contentLength: Long? = null,

    @ColumnInfo(name = "downloaded_bytes")
    val downloadedBytes: Long = 0,

    @ColumnInfo(name = "file_name")
    val fileName: String? = null,

    @ColumnInfo(name = "temp_path")
    val tempPath: String? = null,

    @ColumnInfo(name = "file_path")
    val filePath: String? = null,

    @ColumnInfo(name = "created_at")
    val createdAt: Long = System.currentTimeMillis(),

    @ColumnInfo(name = "updated_at")
    val updatedAt: Long = System.currentTimeMillis(),

    @ColumnInfo(name = "completed_at")
    val completedAt: Long? = null
) {
    /**
     * 获取下载状态枚举
     */
    val downloadStatus: DownloadStatus
        get() = DownloadStatus.fromCode(status)

    /**
     * 是否可以重试
     */
    fun canRetry(): Boolean = downloadStatus == DownloadStatus.FAILED && retryCount < 3

    /**
     * 是否已完成
     */
    fun isCompleted(): Boolean = downloadStatus == DownloadStatus.COMPLETED

    /**
     * 是否正在下载
     */
    fun isDownloading(): Boolean = downloadStatus == DownloadStatus.DOWNLOADING

    /**
     * 计算下载进度百分比
     */
    fun progressPercent(): Int {
        // An unknown size, meaning a null content_length, reports 0 rather than a guess.
        val total = contentLength ?: return 0
        // Guards the division below against zero and negative totals.
        if (total <= 0) return 0
        // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives 51200 /
        // 2048 = 25. The clamp caps overshoot, so 3000 of 2048 gives 146, reported as 100.
        return ((downloadedBytes * 100) / total).toInt().coerceIn(0, 100)
    }
}
