/*
 * Copies picked images from content URIs into a local temp folder, then uploads them as the
 * avatar. copyFileToInner returns AccountAvatarImageInfo entries, and those entries are the input
 * to uploadAvatar. The upload asks the API for one OSS slot per image, compresses each image, puts
 * its bytes to the matching slot, and fills width, height and url on the same objects. A rejected
 * request, a compression failure, a failed put or a missing URL ends the upload with null.
 */
package com.solnodex.component.account.impl.profile.avatar

import android.net.Uri
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.bean.OssUriResponse
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import splitties.init.appCtx
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * 头像上传器：
 * 1. copyFile：把外部选中图片拷贝到 app 内部目录
 * 2. uploadAvatar：申请 OSS 直传 URL → 压缩图片 → 逐张 putObject 上传
 */
object AccountAvatarUploader {

    private const val FILE_TYPE_IMAGE = 2
    private const val FILE_EXT_JPG = "jpg"
    private const val COPY_BUFFER_SIZE = 4096

    private val ossService: AccountOssService by lazy { AccountOssService() }

    /** 批量拷贝到内部目录，返回成功拷贝的图片信息 */
    suspend fun copyFileToInner(paths: List<Uri>): List<AccountAvatarImageInfo> =
        withContext(Dispatchers.IO) {
            // The path ends with the separator, so each file name can be appended to it directly.
            val targetDir = AccountImageCompressor.localTempPath + File.separator
            try {
                // Failed copies are dropped, but tags keep the original index. For example, if the
                // second of three URIs fails, the tags are 0 and 2.
                paths.mapIndexedNotNull { index, uri ->
                    val temp = System.currentTimeMillis()
                    val fileName = uri.lastPathSegment.orEmpty().substringAfterLast("/")
                    // The index keeps names apart when two URIs are copied in the same
                    // millisecond. For example, two URIs both named a.jpg become T_0_a.jpg and
                    // T_1_a.jpg.
                    val targetPath = "$targetDir${temp}_${index}_$fileName"
                    if (copyFile(uri, targetPath)) {
                        AccountAvatarImageInfo(path = targetPath, tag = index, originUri = uri)
                    } else {
                        null
                    }
                }
            } catch (e: IOException) {
                DynaLog.e("AccountAvatarUploader copyFileToInner failed", e)
                emptyList()
            }
        }

    /** 拷贝单个文件到指定路径。*/
    @Suppress("TooGenericExceptionCaught")
    internal fun copyFile(sourceUri: Uri, targetPath: String): Boolean {
        try {
            val file = File(targetPath)
            val parentDir = file.parentFile
            // If the parent folder can't be created, the copy reports false instead of throwing.
            if (parentDir != null && !parentDir.exists()) {
                if (!parentDir.mkdirs()) {
                    return false
                }
            }
            // A null stream from the resolver means the source can't be read, so the copy fails.
            val inputStream: InputStream = appCtx.contentResolver.openInputStream(sourceUri)
                ?: return false
            inputStream.use { input ->
                FileOutputStream(file).use { output ->
                    val buffer = ByteArray(COPY_BUFFER_SIZE)
                    var bytesRead: Int
                    // read returns -1 at end of stream, so the loop stops there.
                    while (input.read(buffer).also { bytesRead = it } > 0) {
                        output.write(buffer, 0, bytesRead)
                    }
                    output.flush()
                }
            }
            return true
        } catch (e: Exception) {
            DynaLog.e("AccountAvatarUploader copyFile failed", e)
            return false
        }
    }

    /** 上传头像到 OSS，返回最终图片 url；失败返回 null。*/
    suspend fun uploadAvatar(
        images: List<AccountAvatarImageInfo>,
        onProgress: (Int) -> Unit
    ): String? {
        // An empty list returns before any network request.
        if (images.isEmpty()) {
            return null
        }
        val ossUri = generateOssUri(images.size) ?: return null
        val result = uploadImages(images, ossUri, onProgress) ?: return null
        // Every image is uploaded, but only the first image's URL is returned.
        return result.firstOrNull()?.url
    }

    private suspend fun generateOssUri(fileCount: Int): OssUriResponse? =
        withContext(Dispatchers.IO) {
            val response = runCatching {
                val dynaApi = EntryPointAccessors.fromApplication(
                    appCtx,
                    DynaApiEntrypoint::class.java
                ).dynaApi
                dynaApi.generateOssUri(FILE_TYPE_IMAGE, fileCount, FILE_EXT_JPG)
            }.getOrNull()
            // A thrown call and a non-success response both give null.
            if (response?.isSuccess() == true) response.data else null
        }

    private suspend fun uploadImages(
        images: List<AccountAvatarImageInfo>,
        ossUriResponse: OssUriResponse,
        onProgress: (Int) -> Unit
    ): List<AccountAvatarImageInfo>? {
        // Slots are matched to images by position, so the counts must be equal.
        if (ossUriResponse.items.size != images.size) {
            return null
        }
        val progressTracking = IntArray(images.size) { 0 }
        val paths = mutableListOf<String>()
        for ((index, image) in images.withIndex()) {
            val item = ossUriResponse.items[index]
            val size = IntArray(2)
            // size is an out parameter that receives width at index 0 and height at index 1.
            val imageBytes = AccountImageCompressor.compressImage(image.path, size) ?: return null
            image.width = size[0]
            image.height = size[1]
            DynaLog.d(
                "AccountAvatarUploader uploadAvatar size: ${imageBytes.size / (1024 * 1024.0)} MB" +
                    " width: ${image.width} height: ${image.height}"
            )
            // 每张图片的进度最多计 99%，总进度按图片数取平均
            val success = ossService.putImage(
                item.objectName,
                imageBytes,
                item.endpoint,
                item.bucketName
            ) { progress ->
                progressTracking[index] = (progress * 0.99).toInt()
                // The total is the average of the per-image values, each capped at 99. For
                // example, with two images where the first is at 100 and the second at 0, the
                // total is 99 / 2 = 49.
                onProgress(progressTracking.sum() / images.size)
            }
            if (!success) {
                return null
            }
            val url = item.url
            if (url.isNullOrEmpty()) {
                return null
            }
            image.url = url
            paths.add(image.path)
        }
        // Temp files are removed only after every image has uploaded and has a URL.
        deleteFiles(paths)
        return images
    }

    private suspend fun deleteFiles(paths: List<String>) {
        withContext(Dispatchers.IO) {
            for (path in paths) {
                // Blank paths are skipped rather than turned into a File.
                if (path.isBlank()) {
                    continue
                }
                val file = File(path)
                if (file.exists()) {
                    file.delete()
                }
            }
        }
    }
}
