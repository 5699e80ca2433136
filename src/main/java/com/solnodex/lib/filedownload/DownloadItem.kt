package com.solnodex.lib.filedownload

/**
 * One download task as DownloadManager tracks it: the file is [fileName] inside the [savePath]
 * directory. Status, offsets, progress (0-100), the final file path and the error are updated in
 * place while the task runs.
 */
data class DownloadItem(
    val id: Long,
    val url: String,
    val savePath: String,
    val fileName: String,
    var status: FileDownloadStatus = FileDownloadStatus.WAITING,
    var currentOffset: Long = 0,
    var totalLength: Long = 0,
    var progress: Int = 0,
    var filePath: String? = null,
    var errorMessage: String? = null,
)
