/*
 * Copies picked images into the compressor's temp directory, then compresses them and uploads them
 * to OSS. copyFileToInner streams each Uri into a timestamped local file and wraps each copied
 * file as UploadImageInfo with a running sort index. uploadImages pairs those images with the
 * response items by position, compresses each image and puts its bytes through a shared, lazily
 * created OssService. Per-image progress is averaged into one total, and onComplete fires once,
 * after every upload callback has returned. Local copies are deleted only after a fully successful
 * batch, and clearCache empties the temp directory in the background.
 */
package com.solnodex.symphony.note.publish.helper

import android.net.Uri
import androidx.compose.runtime.internal.StabilityInferred
import com.solnodex.infra.tool.image.upload.ImageCompressor
import com.solnodex.symphony.common.data.solnodex.bean.OssUriResponse
import com.solnodex.infra.tool.image.upload.UploadImageInfo
import com.solnodex.symphony.oss.service.OssService
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import splitties.init.appCtx
import timber.log.Timber

// 图片上传
@StabilityInferred(parameters = 0)
object ImageUploadHelper {
    // OSS服务
    private val ossService: OssService by lazy {
        // Created on first access and reused by every upload.
        OssService()
    }

    // 图片上传到OSS上
    fun uploadImages(
        scope: CoroutineScope,
        images: List<UploadImageInfo>,
        ossResponse: OssUriResponse,
        onProgress: (Int) -> Unit,
        onComplete: (List<UploadImageInfo>?) -> Unit
    ) {
        // Items and images are matched by index, so a count mismatch reports null without
        // uploading anything.
        if (ossResponse.items.size != images.size) {
            onComplete(null)
            return
        }
        // Counts finished uploads, successful or not, so the last callback to return decides the
        // outcome.
        var completedUploads = 0
        val progressArray = IntArray(images.size)

        var uploadedImages: MutableList<String> = mutableListOf()
        ossResponse.items.forEachIndexed { index, item ->
            // 压缩后图片的宽高
            val options = IntArray(2)
            val imageInfo = images[index]
            // Compression writes the output width and height into options before the callback
            // receives the bytes.
            ImageCompressor.compressImage(scope, imageInfo.path, options) { bytes ->

                imageInfo.width = options[0]
                imageInfo.height = options[1]
                Timber.d("ImageCompressor uploadImages 质量大小: ${bytes.size.toDouble() / (1024 * 1024)} MB options.outWidth: ${imageInfo.width} options.outHeight: ${imageInfo.height}")
                // Progress is scaled by 0.99 before it is stored, so a raw value of 100 is stored
                // as 99.
                ossService.asyncPutImage(item.objectName, bytes, item.endpoint, item.bucketName, { progress ->
                    progressArray[index] = (progress * 0.99).toInt()
                    updateTotalProgress(progressArray, images, onProgress)
                }, { success ->
                    if (success && !item.url.isNullOrEmpty()) {
                        images[index].url = item.url ?: ""
                        uploadedImages.add(images[index].path)
                    }
                    // Every item's url must be non-empty for success, and on success its local
                    // path is queued for deletion.
                    if (++completedUploads == images.size) {
                        // 全部上传成功才返回数据
                        if (images.any { it.url.isEmpty() }){
                            // If any image is left without a url, the whole batch reports null and
                            // no local copies are deleted.
                            onComplete(null)
                            return@asyncPutImage
                        }

                        onComplete(images)
                        // Deletes only the local copies of uploaded images, after the caller has
                        // been given the results.
                        deleteFiles(uploadedImages)
                    }
                })
            }
        }
    }

    // 更新总进度
    private fun updateTotalProgress(
        progressArray: IntArray,
        images: List<UploadImageInfo>,
        onProgress: (Int) -> Unit
    ) {
        // Integer average of all slots, e.g. 99, 50 and 0 over three images gives 149 / 3 = 49.
        val totalProgress = progressArray.sum() / images.size
        onProgress(totalProgress)
    }

    // 清理缓存目录压缩文件
    fun clearCache(){
        // Runs on the IO dispatcher in a new scope and returns immediately; only the directory's
        // direct entries are deleted.
        MainScope().launch(Dispatchers.IO) {
            val cacheDir = File(ImageCompressor.localTempPath)
            if (!cacheDir.exists() || !cacheDir.isDirectory) return@launch

            // 删除目录中的所有文件
            cacheDir.listFiles()?.forEach { file ->
                file.delete()
            }
        }
    }

    // 构建图片信息
    private fun buildImageInfo(path: String, index: Int): UploadImageInfo {
        return UploadImageInfo(path = path, width = 0, height = 0, sortIndex = index)
    }

    // 删除文件
    fun deleteFiles(paths: List<String>) {
        // Runs in the background, and paths that are blank or no longer exist are skipped.
        MainScope().launch(Dispatchers.IO) {
            paths.forEach { path ->
                if (!path.isNullOrBlank()) {
                    val file = File(path)
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
        }
    }

    // 将外部选择的图片地址复制到应用本地目录中
    suspend fun copyFileToInner(paths: List<Uri>): List<UploadImageInfo> =
        withContext(Dispatchers.IO) {
            val localCacheDirPath = "${ImageCompressor.localTempPath}${File.separator}"
            try {
                // Each name is the current millis followed by the Uri's last path segment, and
                // failed copies are dropped before indexing, so sort indexes stay 0..n-1.
                return@withContext paths
                    .mapNotNull { uri ->
                        val localPath = localCacheDirPath + System.currentTimeMillis() + uri.lastPathSegment
                        if (copyFile(uri, localPath)) {
                            localPath
                        } else {
                            null
                        }
                    }
                    .mapIndexed { index, path -> buildImageInfo(path, index) }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Reached only after an IOException, which turns the whole batch into an empty list.
            return@withContext emptyList()
        }


    private fun copyFile(sourceUri: Uri, destinationPath: String): Boolean {
        return try {
            val destinationFile = File(destinationPath)
            // 确保目标文件的父目录存在
            destinationFile.parentFile?.let { parentDir ->
                if (!parentDir.exists()) {
                    if (!parentDir.mkdirs()) return false // 无法创建父目录则返回失败
                }
            }

            // 使用 ContentResolver 打开输入流
            val inputStream: InputStream = appCtx.contentResolver.openInputStream(sourceUri) ?: return false

            // If the resolver returns no stream, the copy fails with false; use closes both
            // streams even on error.
            inputStream.use { input ->
                FileOutputStream(destinationFile).use { output ->
                    val buffer = ByteArray(4096)
                    var bytesRead: Int
                    // Copies in 4 KB chunks until read returns -1 at end of stream.
                    while (input.read(buffer).also { bytesRead = it } > 0) {
                        output.write(buffer, 0, bytesRead)
                    }
                    output.flush()
                }
            }
            true
        } catch (e: Exception) {
            // Any failure, including a missing parent directory, is logged and reported as false.
            Timber.e(e, "ImageUploadHelper copyFile: 复制失败")
            false
        }
    }
}
