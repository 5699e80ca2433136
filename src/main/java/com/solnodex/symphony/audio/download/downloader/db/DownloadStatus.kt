/*
 * Lists the download states together with the integer codes stored for them.
 */
package com.solnodex.symphony.audio.download.downloader.db

/**
 * 下载状态枚举
 */
enum class DownloadStatus(val code: Int) {
    IDLE(0),            // 闲置
    QUEUED(1),          // 等待下载
    DOWNLOADING(2),     // 下载中
    PAUSED(3),          // 已暂停
    COMPLETED(4),       // 下载完成
    FAILED(5);          // 下载失败

    companion object {
        fun fromCode(code: Int): DownloadStatus {
            // Unknown codes fall back to IDLE, so 9 or -1 read as IDLE rather than throwing.
            return entries.find { it.code == code } ?: IDLE
        }
    }
}
