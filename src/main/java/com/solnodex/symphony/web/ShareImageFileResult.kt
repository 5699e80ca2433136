package com.solnodex.symphony.web

import java.io.File

/**
 * 分享图片缓存结果。成功时返回图片文件和可选缩略图，失败时用结构化错误描述。
 */
data class ShareImageFileResult(
    val imageFile: File?,
    val thumbData: ByteArray?,
    val requestId: String?,
    val errorCode: String? = null,
    val errorMessage: String? = null,
)
