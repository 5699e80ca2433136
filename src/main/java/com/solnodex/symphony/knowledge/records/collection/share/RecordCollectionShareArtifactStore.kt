/*
 * Turns a captured bitmap into a shareable JPEG artifact and can later copy that artifact into the
 * device gallery. createArtifact compresses the bitmap to JPEG and decodes those bytes back into a
 * display bitmap. It then prunes the share cache directory, writes the bytes to a new file there
 * and tries to build thumbnail data. saveToGallery works only from the artifact's in-memory JPEG
 * bytes, and dispose releases the artifact's bitmap. The input bitmap is always recycled, while
 * the returned artifact's bitmap stays with the caller until dispose.
 */
package com.solnodex.symphony.knowledge.records.collection.share

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.solnodex.infra.log.DynaLog
import com.solnodex.share.DynaShareUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RecordCollectionShareArtifactStore(
    context: Context,
) {
    private val applicationContext = context.applicationContext

    /**
     * Runs on the IO dispatcher and returns null for a zero-size bitmap, failed compression or
     * decoding, an unusable cache directory, a failed write, any other Exception or an
     * OutOfMemoryError. Cancellation is rethrown instead.
     */
    suspend fun createArtifact(
        requestId: Long,
        capturedBitmap: Bitmap,
    ): RecordCollectionShareArtifact? = withContext(Dispatchers.IO) {
        var displayBitmap: Bitmap? = null
        // Tells the finally block whether the decoded bitmap has been handed to the returned
        // artifact.
        var created = false
        try {
            if (capturedBitmap.width <= 0 || capturedBitmap.height <= 0) return@withContext null
            val jpegBytes = capturedBitmap.toJpegBytes() ?: return@withContext null
            // Decoding the compressed bytes makes the display bitmap show the same pixels that are
            // written to the file.
            val decodedBitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.size) ?: return@withContext null
            displayBitmap = decodedBitmap

            val cacheDir = File(applicationContext.cacheDir, SHARE_IMAGE_CACHE_DIRECTORY)
            if (!cacheDir.exists() && !cacheDir.mkdirs()) return@withContext null
            // Pruning runs before the write, so the new file never counts against the retention
            // limit.
            pruneArtifactCache(cacheDir)
            val imageFile = File(
                cacheDir,
                "${SHARE_IMAGE_FILE_PREFIX}${requestId}_${System.currentTimeMillis()}.jpg",
            )
            runCatching { imageFile.writeBytes(jpegBytes) }
                .onFailure { DynaLog.e("写入唱片库分享图失败", it) }
                .getOrElse { return@withContext null }

            // A thumbnail failure is logged but not fatal, and the artifact then carries null
            // thumbData.
            val thumbData = runCatching { DynaShareUtils.buildImageThumbDataResult(jpegBytes).thumbData }
                .onFailure { DynaLog.e("生成唱片库分享缩略图失败", it) }
                .getOrNull()
            created = true
            RecordCollectionShareArtifact(
                requestId = requestId,
                bitmap = decodedBitmap,
                file = imageFile,
                jpegBytes = jpegBytes,
                thumbData = thumbData,
            )
        } catch (throwable: CancellationException) {
            // CancellationException is an Exception, so it is caught first to keep cancellation
            // from being swallowed.
            throw throwable
        } catch (exception: Exception) {
            DynaLog.e("生成唱片库分享图产物失败", exception)
            null
        } catch (error: OutOfMemoryError) {
            DynaLog.e("生成唱片库分享图内存不足", error)
            null
        } finally {
            // The decoded bitmap is owned by the artifact once it has been created.
            if (!created) {
                // Recycles the decoded bitmap only when no artifact took ownership of it.
                displayBitmap?.takeIf { !it.isRecycled }?.recycle()
            }
            if (!capturedBitmap.isRecycled) {
                capturedBitmap.recycle()
            }
        }
    }

    /**
     * Accepts null and skips an already recycled bitmap, so repeated calls have no further effect.
     */
    fun dispose(artifact: RecordCollectionShareArtifact?) {
        if (artifact != null && !artifact.bitmap.isRecycled) {
            artifact.bitmap.recycle()
        }
    }

    /**
     * Returns false if the gallery entry cannot be created or written. On Android Q and later, the
     * entry stays pending until the bytes are written.
     */
    suspend fun saveToGallery(artifact: RecordCollectionShareArtifact): Boolean = withContext(Dispatchers.IO) {
        val displayName = "unheard_record_collection_${System.currentTimeMillis()}.jpg"
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
            put(MediaStore.Images.Media.MIME_TYPE, MIME_TYPE_JPEG)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/UNHEARD")
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
        }

        val resolver = applicationContext.contentResolver
        val targetUri = try {
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        } catch (throwable: CancellationException) {
            throw throwable
        } catch (exception: Exception) {
            DynaLog.e("创建唱片库相册图片失败", exception)
            null
        } ?: return@withContext false

        try {
            // A null stream is turned into an exception so that it reaches the same cleanup path
            // as a write failure.
            resolver.openOutputStream(targetUri)?.use { outputStream ->
                outputStream.write(artifact.jpegBytes)
                outputStream.flush()
            } ?: throw IllegalStateException("Cannot open gallery output stream")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val finalizeValues = ContentValues().apply {
                    put(MediaStore.Images.Media.IS_PENDING, 0)
                }
                resolver.update(targetUri, finalizeValues, null, null)
            }
            true
        } catch (throwable: CancellationException) {
            // Removes the partly written gallery entry before cancellation propagates.
            runCatching { resolver.delete(targetUri, null, null) }
            throw throwable
        } catch (exception: Exception) {
            DynaLog.e("保存唱片库分享图失败", exception)
            runCatching { resolver.delete(targetUri, null, null) }
            false
        }
    }

    private fun Bitmap.toJpegBytes(): ByteArray? {
        val output = ByteArrayOutputStream()
        return try {
            // compress reports failure as false, and that case becomes null.
            if (compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, output)) {
                output.toByteArray()
            } else {
                null
            }
        } finally {
            output.close()
        }
    }

    /**
     * Deletes prefixed files older than the retention window, then keeps only the newest
     * MAX_RETAINED_ARTIFACTS minus one. For example, 10 recent files give drop(7), which deletes
     * the 3 oldest.
     */
    private fun pruneArtifactCache(directory: File) {
        val now = System.currentTimeMillis()
        // A null listing, such as from an unreadable directory, skips pruning entirely.
        val retainedFiles = directory.listFiles()
            ?.filter { it.isFile && it.name.startsWith(SHARE_IMAGE_FILE_PREFIX) }
            ?.filter { file ->
                if (file.lastModified() < now - ARTIFACT_RETENTION_MILLIS) {
                    runCatching { file.delete() }
                    false
                } else {
                    true
                }
            }
            ?.sortedByDescending { it.lastModified() }
            ?: return

        // Keep one slot free for the artifact that is about to be written.
        retainedFiles.drop(MAX_RETAINED_ARTIFACTS - 1).forEach { file ->
            runCatching { file.delete() }
        }
    }

    private companion object {
        const val SHARE_IMAGE_CACHE_DIRECTORY = "wechat_share"
        const val SHARE_IMAGE_FILE_PREFIX = "record_collection_share_"
        const val JPEG_QUALITY = 95
        const val MAX_RETAINED_ARTIFACTS = 8
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day.
         */
        const val ARTIFACT_RETENTION_MILLIS = 24L * 60L * 60L * 1_000L
        const val MIME_TYPE_JPEG = "image/jpeg"
    }
}
