/*
 * A caller-implemented upload of image bytes to a target, with Int progress and a Boolean
 * completion callback.
 */
package com.solnodex.infra.tool.image.upload

/**
 * 上传图片二进制数据的接口，由使用方实现。
 */
fun interface ImageBinaryUploader {
    fun upload(
        target: ImageUploadTarget,
        uploadData: ByteArray,
        onProgress: (Int) -> Unit,
        onComplete: (Boolean) -> Unit
    )
}
