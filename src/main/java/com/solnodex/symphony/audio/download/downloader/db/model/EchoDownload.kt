/*
 * Pairs an echo's stored details with its download record, so callers can read both through one
 * object. Each forwarded property reads the wrapped object on every access instead of holding its
 * own copy.
 */
package com.solnodex.symphony.audio.download.downloader.db.model

import com.solnodex.symphony.audio.download.downloader.db.DownloadStatus
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean

/**
 * EchoDetails 和 DownloadInfo 的关联数据类
 */
data class EchoDownload(
    val details: EchoDetails,

    val download: DownloadInfo
) {
    // 转发属性，提供便捷访问
    val echoId: Long get() = details.echoId
    val name: String get() = details.name
    val pic: String get() = details.pic
    val contentType: Int get() = details.contentType

    val downloadId: Long get() = download.downloadId
    val status: DownloadStatus get() = download.downloadStatus
    /**
     * These two flags come straight from DownloadInfo and are not worked out here from status.
     */
    val isCompleted: Boolean get() = download.isCompleted
    val isDownloading: Boolean get() = download.isDownloading

    /**
     * 转换为 EpisodesBean（在 details 上调用）
     */
    fun toEpisodesBean(): EpisodesBean = details.toEpisodesBean()
}
