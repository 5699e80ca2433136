/*
 * Copies picked content Uris into the compressor's temp directory, then compresses each copy and
 * uploads its bytes to the target at the same index through an ImageBinaryUploader.
 * copyFileToInner builds the UploadImageInfo list. uploadImages starts one IO coroutine per image
 * and routes every outcome through a lock-guarded counter, so onComplete fires once, after the
 * last image. Per-image progress is kept in an array and averaged. uploadImagesSuspend wraps the
 * callback form as a suspending call, while clearCache and deleteFiles run fire-and-forget on a
 * fresh MainScope.
 */
package com.solnodex.infra.tool.image.upload

import android.net.Uri
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import splitties.init.appCtx

/**
 * 通用批量图片压缩 + 上传流程。
 */
object ImageUploadHelper {
    private const val TAG = "ImageUploadHelper"
    private const val COPY_BUFFER_SIZE = 4096

    fun clearCache() {
        // The job is not tied to the caller, so this returns before anything is deleted. Only
        // direct children are removed, and a non-empty subdirectory's delete just returns false.
        MainScope().launch(Dispatchers.IO) {
            val dir = File(ImageCompressor.localTempPath)
            if (dir.exists() && dir.isDirectory) {
                dir.listFiles()?.forEach { file ->
                    file.delete()
                }
            }
        }
    }

    /**
     * 将 Uri 列表复制到内部存储，生成 UploadImageInfo 列表(后续压缩, 上传)
     */
    suspend fun copyFileToInner(paths: List<Uri>): List<UploadImageInfo> = withContext(Dispatchers.IO) {
        val dir = ImageCompressor.localTempPath + File.separator
        try {
            val newImages = mutableListOf<String>()
            paths.forEach { url ->
                val newPath = "$dir${System.currentTimeMillis()}${url.lastPathSegment}"
                // Failed copies are dropped silently, so indexes stay contiguous: with three Uris
                // and the second failing, the results get sortIndex 0 and 1.
                if (copyFile(url, newPath)) {
                    newImages.add(newPath)
                }
            }
            newImages.mapIndexed { index, path -> buildImageInfo(path, index) }
        } catch (e: IOException) {
            Log.e(TAG, "复制图片到私有目录失败", e)
            emptyList()
        }
    }

    /**
     * Width and height stay 0 until uploadImages writes the compressed size into them.
     */
    private fun buildImageInfo(path: String, sortIndex: Int): UploadImageInfo {
        return UploadImageInfo(
            path = path,
            width = 0,
            height = 0,
            sortIndex = sortIndex
        )
    }

    private fun copyFile(uri: Uri, dstPath: String): Boolean {
        return try {
            val dstFile = File(dstPath)
            val parent = dstFile.parentFile
            if (parent != null && !parent.exists()) {
                // A failed mkdirs reports false instead of throwing.
                if (!parent.mkdirs()) return false
            }
            val context = appCtx
            // A null stream from the resolver ends the copy through the elvis branch with false.
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(dstFile).use { output ->
                    val buffer = ByteArray(COPY_BUFFER_SIZE)
                    var len: Int
                    // The loop stops at end of stream (-1) and also on a zero-length read.
                    while (input.read(buffer).also { len = it } > 0) {
                        output.write(buffer, 0, len)
                    }
                    output.flush()
                }
            } ?: return false
            true
        } catch (e: Exception) {
            Log.e(TAG, "copyFile: 复制失败", e)
            false
        }
    }

    fun deleteFiles(paths: List<String>) {
        MainScope().launch(Dispatchers.IO) {
            paths.forEach {
                if (it.isNotBlank()) {
                    val file = File(it)
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
        }
    }

    /**
     * 并发压缩并上传所有图片。
     * @param images 上传图片数据
     * @param targets 上传目标
     */
    fun uploadImages(
        scope: CoroutineScope,
        images: List<UploadImageInfo>,
        targets: List<ImageUploadTarget>,
        uploader: ImageBinaryUploader,
        onProgress: (Int) -> Unit,
        onComplete: (List<UploadImageInfo>?) -> Unit
    ) {
        // With no images, nothing is launched and the result is an empty list.
        if (images.isEmpty()) {
            onComplete(emptyList())
            return
        }
        // Images and targets are paired by index, so their sizes must match; otherwise the result
        // is null.
        if (targets.size != images.size) {
            onComplete(null)
            return
        }

        // Guards completed, hasError and uploadedLocalPaths, which coroutines on different IO
        // threads update.
        val lock = Any()
        var completed = 0
        var hasError = false
        val totalImages = images.size
        val uploadedLocalPaths = mutableListOf<String>()
        val imageProgress = IntArray(totalImages)

        fun completeOne(index: Int, success: Boolean) {
            var finished = false
            var finalResult: List<UploadImageInfo>? = null
            var paths: List<String> = emptyList()
            synchronized(lock) {
                if (!success) {
                    // 失败的不需要删除
                    hasError = true
                } else {
                    uploadedLocalPaths.add(images[index].path)
                }
                completed += 1
                // Only the call that brings completed up to images.size sets finished; onComplete
                // and deletion then run outside the lock.
                if (completed == images.size) {
                    finalResult = if (hasError) {
                        null
                    } else {
                        // Even without an error, every url must be non-empty; the success result
                        // is the same list, mutated in place.
                        if (images.all { it.url.isNotEmpty() }) images else null
                    }
                    paths = uploadedLocalPaths.toList()
                    finished = true
                }
            }
            if (finished) {
                val result = finalResult
                onComplete(result)
                // After any failure, no local files are deleted, including those whose upload
                // succeeded.
                if (result != null) {
                    // 所有图片上传成功后,删除本地文件
                    deleteFiles(paths)
                }
            }
        }

        targets.forEachIndexed { index, target ->
            val info = images[index]
            // The compressor writes the output width and height into this array.
            val imageSizeArray = IntArray(2) // {width, height}
            scope.launch(Dispatchers.IO) {
                val compressedBytes = ImageCompressor.compressImageToByteArray(info.path, imageSizeArray)
                if (compressedBytes == null) {
                    completeOne(index, false)
                    return@launch
                }

                // 获取真实压缩后宽高
                info.width = imageSizeArray[0]
                info.height = imageSizeArray[1]
                // For example, 524288 bytes log as 0.5 MB.
                val targetMb = compressedBytes.size / (1024.0 * 1024.0)
                Log.d(TAG, "uploadImages 质量大小: $targetMb MB width: ${info.width} height: ${info.height}")
                uploader.upload(
                    target = target,
                    uploadData = compressedBytes,
                    onProgress = { progress ->
                        // 更新当前图片进度
                        imageProgress[index] = (progress * UPLOAD_PROGRESS_WEIGHT).toInt()
                        updateTotalProgress(imageProgress, images, onProgress)
                    },
                    onComplete = { success ->
                        if (success && !target.url.isNullOrEmpty()) {
                            images[index].url = target.url ?: ""
                        }
                        val result = success && !target.url.isNullOrEmpty()
                        completeOne(index, result)
                    }
                )
            }
        }
    }

    /**
     * Because of this weight, a single image tops out at 99 of 100, so the aggregate never shows a
     * full bar.
     */
    private const val UPLOAD_PROGRESS_WEIGHT = 0.99

    /**
     * 更新总进度
     */
    private fun updateTotalProgress(imageProgress: IntArray, images: List<UploadImageInfo>, onProgress: (Int) -> Unit) {
        val sum = imageProgress.sum()
        val total = images.size
        // 每张图片进度平均
        val totalProgress = sum / total
        onProgress(totalProgress)
    }

    /**
     * 并发压缩并上传所有图片。
     * @param images 上传图片数据
     * @param targets 上传目标
     */
    suspend fun uploadImagesSuspend(
        scope: CoroutineScope,
        images: List<UploadImageInfo>,
        targets: List<ImageUploadTarget>,
        uploader: ImageBinaryUploader,
        onProgress: (Int) -> Unit = {}
    ): List<UploadImageInfo>? = suspendCancellableCoroutine { continuation ->
        uploadImages(scope, images, targets, uploader, onProgress) {
            // A cancelled caller gets no result, and because no cancel handler is registered, the
            // launched uploads keep running in scope.
            if (continuation.isActive) {
                continuation.resume(it)
            }
        }
    }
}
