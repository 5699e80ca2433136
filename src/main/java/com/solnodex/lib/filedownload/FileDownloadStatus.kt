package com.solnodex.lib.filedownload

/** 文件下载状态 */
enum class FileDownloadStatus {
    /** 等待开始 */
    WAITING,

    /** 下载中 */
    DOWNLOADING,

    /** 已暂停 */
    PAUSED,

    /** 已完成 */
    COMPLETED,

    /** 失败 */
    ERROR
}
