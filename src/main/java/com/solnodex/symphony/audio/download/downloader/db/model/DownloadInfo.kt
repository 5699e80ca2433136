/*
 * Holds one download's stored record and derives a typed status, status flags and a whole-number
 * progress figure, recomputed from the raw fields on every read.
 */
package com.solnodex.symphony.audio.download.downloader.db.model

import com.solnodex.symphony.audio.download.downloader.db.DownloadStatus

/**
 * 下载信息
 * 包含下载状态和进度信息
 */
data class DownloadInfo(
    val downloadId: Long,
    val status: Int,
    val downloadedBytes: Long,
    val contentLength: Long?,
    val downloadUrl: String?,
    val format: String?,
    val filePath: String?,
    val errorMessage: String?,
    val createdAt: Long,
    val updatedAt: Long,
    val completedAt: Long?
) {
    /**
     * The raw status code goes through DownloadStatus.fromCode, and the four flags below compare
     * against that result.
     */
    val downloadStatus: DownloadStatus
        get() = DownloadStatus.fromCode(status)

    val isCompleted: Boolean
        get() = downloadStatus == DownloadStatus.COMPLETED

    val isDownloading: Boolean
        get() = downloadStatus == DownloadStatus.DOWNLOADING

    val isFailed: Boolean
        get() = downloadStatus == DownloadStatus.FAILED

    val isPaused: Boolean
        get() = downloadStatus == DownloadStatus.PAUSED

    fun progressPercent(): Int {
        val total = contentLength ?: return 0
        if (total <= 0) return 0
        // An unknown or non-positive length gives 0. Otherwise 512 of 2048 bytes gives 25, and a
        // count past the length is clamped to 100.
        return ((downloadedBytes * 100) / total).toInt().coerceIn(0, 100)
    }
}
