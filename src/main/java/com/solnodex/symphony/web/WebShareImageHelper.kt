/*
 * Turns an image given as inline base64 (optionally a data URL) or as a remote URL into bytes,
 * checks its format and size, and then either saves it to the device gallery or writes it to a
 * cache file with a thumbnail for sharing. Both suspend entry points start with
 * loadShareImageBytes, which prefers inline data over the URL. They then probe the bytes with a
 * BitmapFactory bounds decode, where the detected MIME type takes precedence over the declared
 * one. Failures travel as string error codes in small result classes rather than exceptions.
 * buildPreviewSource is a separate synchronous path that decodes and measures inline data, or
 * passes the URL through.
 */
package com.solnodex.symphony.web

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.content.ContentValues
import android.text.format.DateUtils
import android.util.Base64

import com.solnodex.infra.log.DynaLog
import com.solnodex.lib.image.DynaImage
import com.solnodex.lib.image.model.ImageBytesFetchResult
import com.solnodex.share.DynaShareUtils

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import splitties.init.appCtx

object WebShareImageHelper {
    /**
     * Cap on decoded image bytes, the download limit handed to fetchBytes, and the limit on the
     * final share file: 25 MiB is 26,214,400 bytes.
     */
    private const val MAX_WECHAT_IMAGE_FILE_BYTES = 25 * 1024 * 1024
    /**
     * Checked against the base64 text before decoding. 12 MiB of base64 decodes to at most 9 MiB,
     * so for inline data this cap is the one that limits size.
     */
    private const val MAX_ENCODED_BYTES = 12 * 1024 * 1024
    /**
     * Passed to compress for both formats; the value only affects the JPEG output, because PNG is
     * lossless.
     */
    private const val GALLERY_IMAGE_JPEG_QUALITY = 95
    private const val MIME_TYPE_PNG = "image/png"
    private const val MIME_TYPE_JPEG = "image/jpeg"
    private const val MIME_TYPE_WEBP = "image/webp"
    private const val SHARE_IMAGE_CACHE_DIR = "wechat_share"
    private val supportedImageMimeTypes = setOf(MIME_TYPE_PNG, MIME_TYPE_JPEG, MIME_TYPE_WEBP)
    /**
     * Group 1 is the MIME type up to the first ';' or ','. Group 2 is everything after ';base64,'.
     * DOT_MATCHES_ALL lets the payload contain line breaks, and IGNORE_CASE accepts 'DATA:' or
     * ';BASE64,'. Text without this prefix does not match and is treated as raw base64.
     */
    private val dataUrlRegex =
        Regex("^data:([^;,]+);base64,(.*)$", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))

    /**
     * Holds either bytes, whose mimeType may be null when nothing usable was declared, or an
     * errorCode.
     */
    data class ImageBytesResult(
        val bytes: ByteArray? = null,
        val mimeType: String? = null,
        val errorCode: String? = null
    )

    data class ImageInfoResult(
        val mimeType: String? = null,
        val errorCode: String? = null
    )

    /**
     * A non-null bitmap belongs to the caller, which must recycle it; saveImage does this in its
     * finally block.
     */
    data class DecodeResult(
        val bitmap: Bitmap? = null,
        val mimeType: String? = null,
        val errorCode: String? = null
    )

    data class GalleryImageBytes(
        val bytes: ByteArray,
        val mimeType: String
    )

    data class WechatShareImageBytes(
        val bytes: ByteArray,
        val mimeType: String
    )

    data class PreviewBytes(
        val bytes: ByteArray,
        val imageSize: WebShareImageSize?
    )

    /**
     * Loads the bytes and fully decodes them into a bitmap to check the format. It then saves to
     * the gallery and turns each failure stage into its error code, passed twice to
     * SaveImageResult.
     */
    suspend fun saveImage(
        imageData: String?,
        imageUrl: String?,
        requestId: String?
    ): SaveImageResult {
        val imageBytes = loadShareImageBytes(imageData, imageUrl)
        val sourceBytes = imageBytes.bytes
            ?: return SaveImageResult(
                false,
                requestId,
                imageBytes.errorCode,
                imageBytes.errorCode
            )
        // The full bitmap decode runs on the IO dispatcher, because decoding can be heavy.
        val decodeResult = withContext(Dispatchers.IO) {
            decodeBytes(sourceBytes, imageBytes.mimeType)
        }
        val bitmap = decodeResult.bitmap
            ?: return SaveImageResult(
                false,
                requestId,
                decodeResult.errorCode,
                decodeResult.errorCode
            )
        // The bitmap is recycled even if saving throws. It is only needed to check for alpha and
        // to re-encode WebP.
        val saved = try {
            saveImageToGallery(sourceBytes, decodeResult.mimeType ?: imageBytes.mimeType ?: MIME_TYPE_JPEG, bitmap)
        } finally {
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
        return if (saved) {
            SaveImageResult(true, requestId)
        } else {
            SaveImageResult(false, requestId, "SAVE_FAILED", "SAVE_FAILED")
        }
    }

    /**
     * Validates with a bounds-only decode, so no full bitmap is allocated. The file holds the
     * source bytes unchanged, plus a 150x150 thumbnail.
     */
    suspend fun loadShareImageFile(
        imageData: String?,
        imageUrl: String?,
        requestId: String?
    ): ShareImageFileResult {
        val imageBytes = loadShareImageBytes(imageData, imageUrl)
        val sourceBytes = imageBytes.bytes
            ?: return ShareImageFileResult(
                null,
                null,
                requestId,
                imageBytes.errorCode,
                imageBytes.errorCode
            )
        val imageInfo = withContext(Dispatchers.IO) {
            decodeImageInfo(sourceBytes, imageBytes.mimeType)
        }
        val sourceMimeType = imageInfo.mimeType
            ?: return ShareImageFileResult(
                null,
                null,
                requestId,
                imageInfo.errorCode,
                imageInfo.errorCode
            )
        val shareImageBytes = buildWechatShareImageBytes(sourceBytes, sourceMimeType)
        if (shareImageBytes.bytes.size > MAX_WECHAT_IMAGE_FILE_BYTES) {
            return ShareImageFileResult(
                null,
                null,
                requestId,
                "IMAGE_DATA_TOO_LARGE",
                "IMAGE_DATA_TOO_LARGE"
            )
        }
        val thumbDataResult = withContext(Dispatchers.IO) {
            // The thumbnail is built from the original bytes. If it cannot be decoded, the share
            // is rejected, even though the bounds check passed.
            DynaShareUtils.buildImageThumbDataResult(sourceBytes, 150, 150)
        }
        if (!thumbDataResult.decodeSuccess) {
            return ShareImageFileResult(
                null,
                null,
                requestId,
                "IMAGE_DECODE_FAILED",
                "IMAGE_DECODE_FAILED"
            )
        }
        // The file is written only after every check has passed, so rejected requests leave no
        // cache file behind.
        val shareFile = writeShareImageFile(shareImageBytes.bytes, shareImageBytes.mimeType)
            ?: return ShareImageFileResult(
                null,
                null,
                requestId,
                "SAVE_FAILED",
                "SAVE_FAILED"
            )
        return ShareImageFileResult(shareFile, thumbDataResult.thumbData, requestId)
    }

    /**
     * Inline data takes precedence. If it is present but invalid, the result is null and the URL
     * is not tried: for example, imageData "@@" with a valid imageUrl returns null.
     */
    internal fun buildPreviewSource(imageData: String?, imageUrl: String?): WebShareImagePreviewSource? {
        val dataValue = imageData?.trim().orEmpty()
        if (dataValue.isNotEmpty()) {
            val previewBytes = decodePreviewBytes(dataValue) ?: return null
            return WebShareImagePreviewSource(
                previewBytes.bytes,
                previewBytes.imageSize
            )
        }
        return imageUrl?.trim()?.takeIf { it.isNotEmpty() }?.let { WebShareImagePreviewSource(it) }
    }

    private suspend fun loadShareImageBytes(
        imageData: String?,
        imageUrl: String?
    ): ImageBytesResult {
        return withContext(Dispatchers.IO) {
            // Whitespace-only data counts as absent, so the URL is used instead.
            val dataValue = imageData?.trim().orEmpty()
            if (dataValue.isNotEmpty()) {
                return@withContext decodeBase64ImageBytes(dataValue)
            }
            val urlValue = imageUrl?.trim().orEmpty()
            if (urlValue.isEmpty()) {
                return@withContext ImageBytesResult(errorCode = "IMAGE_DATA_EMPTY")
            }
            downloadUrlImageBytes(urlValue)
        }
    }

    /**
     * "data:image/gif;base64,..." returns UNSUPPORTED_IMAGE_FORMAT, because gif does not
     * normalize. Plain base64 leaves the MIME type null, so content detection decides later. A
     * data URL without ';base64,' does not match and is decoded whole, which fails as
     * IMAGE_DATA_INVALID when its characters are not base64.
     */
    private fun decodeBase64ImageBytes(imageData: String): ImageBytesResult {
        val matchResult = dataUrlRegex.matchEntire(imageData)
        // Lowercased first because normalizeMimeType compares exact lowercase strings; "IMAGE/JPG"
        // becomes "image/jpeg".
        val inputMimeType = matchResult?.groupValues?.getOrNull(1)?.lowercase(Locale.ROOT)
        val declaredMimeType = inputMimeType?.let(::normalizeMimeType)
        if (matchResult != null && declaredMimeType == null) {
            return ImageBytesResult(errorCode = "UNSUPPORTED_IMAGE_FORMAT")
        }
        val base64Value = matchResult?.groupValues?.getOrNull(2) ?: imageData
        if (base64Value.encodedByteSize() > MAX_ENCODED_BYTES) {
            return ImageBytesResult(errorCode = "IMAGE_DATA_TOO_LARGE")
        }
        val bytes = try {
            // DEFAULT mode skips line breaks in the input. Malformed input throws, and the catch
            // turns that into IMAGE_DATA_INVALID.
            Base64.decode(base64Value, Base64.DEFAULT)
        } catch (error: Exception) {
            DynaLog.e("图片 base64 解码失败", error)
            return ImageBytesResult(errorCode = "IMAGE_DATA_INVALID")
        }
        if (bytes.isEmpty()) {
            return ImageBytesResult(errorCode = "IMAGE_DATA_INVALID")
        }
        if (bytes.size > MAX_WECHAT_IMAGE_FILE_BYTES) {
            return ImageBytesResult(errorCode = "IMAGE_DATA_TOO_LARGE")
        }
        return ImageBytesResult(bytes = bytes, mimeType = declaredMimeType)
    }

    /**
     * Base64 text is ASCII, so this equals the string length.
     */
    private fun String.encodedByteSize(): Int {
        return toByteArray(Charsets.UTF_8).size
    }

    /**
     * Mirrors decodeBase64ImageBytes but returns null instead of error codes. It does not check
     * the decoded size or run format detection; it only attaches the measured size.
     */
    private fun decodePreviewBytes(imageData: String): PreviewBytes? {
        val matchResult = dataUrlRegex.matchEntire(imageData)
        val declaredMimeType = matchResult?.groupValues?.getOrNull(1)?.lowercase(Locale.ROOT)?.let(::normalizeMimeType)
        if (matchResult != null && declaredMimeType == null) {
            return null
        }
        val base64Value = matchResult?.groupValues?.getOrNull(2) ?: imageData
        if (base64Value.encodedByteSize() > MAX_ENCODED_BYTES) {
            return null
        }
        return try {
            val bytes = Base64.decode(base64Value, Base64.DEFAULT)
            if (bytes.isEmpty()) {
                null
            } else {
                val imageSize = decodeImageSize(bytes)
                PreviewBytes(bytes = bytes, imageSize = imageSize)
            }
        } catch (error: Exception) {
            DynaLog.e("分享图片预览 base64 解码失败", error)
            null
        }
    }

    /**
     * A bounds decode allocates no pixels; width and height stay non-positive when the bytes
     * cannot be read. The size is returned only if WebShareImageSize.isValid accepts it.
     */
    private fun decodeImageSize(bytes: ByteArray): WebShareImageSize? {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        return WebShareImageSize(options.outWidth, options.outHeight)
            .takeIf { it.isValid }
    }

    /**
     * Server-reported types are normalized; unknown ones become null, which leaves detection to
     * decide. An Error result and a thrown exception both map to SAVE_FAILED, while an over-limit
     * fetch maps to IMAGE_DATA_TOO_LARGE.
     */
    private suspend fun downloadUrlImageBytes(imageUrl: String): ImageBytesResult {
        return try {
            when (val result = DynaImage.fetchBytes(imageUrl, MAX_WECHAT_IMAGE_FILE_BYTES.toLong())) {
                is ImageBytesFetchResult.Success -> {
                    if (result.bytes.isEmpty()) {
                        ImageBytesResult(errorCode = "IMAGE_DATA_INVALID")
                    } else {
                        ImageBytesResult(
                            bytes = result.bytes,
                            mimeType = result.mimeType?.let(::normalizeMimeType)
                        )
                    }
                }
                ImageBytesFetchResult.TooLarge -> ImageBytesResult(errorCode = "IMAGE_DATA_TOO_LARGE")
                is ImageBytesFetchResult.Error -> {
                    result.throwable?.let { DynaLog.e("下载分享图片失败 url=$imageUrl", it) }
                    ImageBytesResult(errorCode = "SAVE_FAILED")
                }
            }
        } catch (error: Exception) {
            DynaLog.e("下载分享图片失败 url=$imageUrl", error)
            ImageBytesResult(errorCode = "SAVE_FAILED")
        }
    }

    /**
     * Bounds are decoded first, so unsupported or unreadable data is rejected before a full bitmap
     * is allocated. Declared image/png whose bytes are JPEG yields image/jpeg. If the detected
     * type does not normalize, for example image/gif, the declared type is used instead.
     */
    private fun decodeBytes(bytes: ByteArray, declaredMimeType: String?): DecodeResult {
        val bounds = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        val detectedMimeType = bounds.outMimeType?.lowercase(Locale.ROOT)?.let(::normalizeMimeType)
        val mimeType = detectedMimeType ?: declaredMimeType
        if (mimeType == null || mimeType !in supportedImageMimeTypes) {
            return DecodeResult(errorCode = "UNSUPPORTED_IMAGE_FORMAT")
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return DecodeResult(errorCode = "IMAGE_DECODE_FAILED")
        }
        // The full decode can still return null after valid bounds, for example on truncated data.
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: return DecodeResult(errorCode = "IMAGE_DECODE_FAILED")
        return DecodeResult(bitmap = bitmap, mimeType = mimeType)
    }

    /**
     * Runs the same type and dimension checks as decodeBytes, without the full decode.
     */
    private fun decodeImageInfo(bytes: ByteArray, declaredMimeType: String?): ImageInfoResult {
        val bounds = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        val detectedMimeType = bounds.outMimeType?.lowercase(Locale.ROOT)?.let(::normalizeMimeType)
        val mimeType = detectedMimeType ?: declaredMimeType
        if (mimeType == null || mimeType !in supportedImageMimeTypes) {
            return ImageInfoResult(errorCode = "UNSUPPORTED_IMAGE_FORMAT")
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return ImageInfoResult(errorCode = "IMAGE_DECODE_FAILED")
        }
        return ImageInfoResult(mimeType = mimeType)
    }

    /**
     * Matching is exact and case-sensitive. Aliases collapse to one canonical type, and anything
     * else returns null.
     */
    private fun normalizeMimeType(mimeType: String): String? {
        return when (mimeType) {
            MIME_TYPE_PNG -> MIME_TYPE_PNG
            MIME_TYPE_JPEG, "image/jpg" -> MIME_TYPE_JPEG
            MIME_TYPE_WEBP, "image/x-webp" -> MIME_TYPE_WEBP
            else -> null
        }
    }

    /**
     * Both the optional WebP re-encode and the MediaStore write run on the IO dispatcher. A failed
     * re-encode returns false, which saveImage reports as SAVE_FAILED.
     */
    private suspend fun saveImageToGallery(sourceBytes: ByteArray, sourceMimeType: String, bitmap: Bitmap): Boolean {
        return withContext(Dispatchers.IO) {
            val galleryImageBytes = buildGalleryImageBytes(sourceBytes, sourceMimeType, bitmap)
                ?: return@withContext false
            saveImageBytesToGallery(galleryImageBytes.bytes, galleryImageBytes.mimeType)
        }
    }

    private fun buildGalleryImageBytes(sourceBytes: ByteArray, sourceMimeType: String, bitmap: Bitmap): GalleryImageBytes? {
        // WebP 保存入库前重编码：带透明通道用 PNG，否则用 JPEG。
        return if (sourceMimeType == MIME_TYPE_WEBP) {
            val mimeType = if (bitmap.hasAlpha()) MIME_TYPE_PNG else MIME_TYPE_JPEG
            toEncodedImageBytes(bitmap, mimeType)?.let { bytes ->
                GalleryImageBytes(bytes, mimeType)
            }
        } else {
            // PNG and JPEG are stored byte for byte, so the original encoding is kept.
            GalleryImageBytes(sourceBytes, sourceMimeType)
        }
    }

    /**
     * Returns the source bytes and type unchanged, so a WebP source is shared as WebP.
     */
    private fun buildWechatShareImageBytes(sourceBytes: ByteArray, sourceMimeType: String): WechatShareImageBytes {
        return WechatShareImageBytes(sourceBytes, sourceMimeType)
    }

    /**
     * Any type other than PNG is compressed as JPEG.
     */
    private fun toEncodedImageBytes(bitmap: Bitmap, mimeType: String): ByteArray? {
        val format = if (mimeType == MIME_TYPE_PNG) {
            Bitmap.CompressFormat.PNG
        } else {
            Bitmap.CompressFormat.JPEG
        }
        return ByteArrayOutputStream().use { outputStream ->
            if (bitmap.compress(format, GALLERY_IMAGE_JPEG_QUALITY, outputStream)) {
                outputStream.toByteArray()
            } else {
                null
            }
        }
    }

    /**
     * The file name is built from a millisecond timestamp and the extension for the MIME type. On
     * Q and later, the row is inserted as pending under Pictures/Solnodex and released after the
     * write, so other apps do not see a partly written image.
     */
    private fun saveImageBytesToGallery(bytes: ByteArray, mimeType: String): Boolean {
        val extension = toImageFileExtension(mimeType)
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, "unheard_share_${System.currentTimeMillis()}.$extension")
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/Solnodex")
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
        }
        val resolver = appCtx.contentResolver
        val imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            ?: return false
        return try {
            resolver.openOutputStream(imageUri)?.use { outputStream ->
                outputStream.write(bytes)
                outputStream.flush()
            } ?: error("open output stream failed")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The values are cleared so the update changes only IS_PENDING, not the name, type
                // or path.
                contentValues.clear()
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                resolver.update(imageUri, contentValues, null, null)
            }
            true
        } catch (error: Exception) {
            DynaLog.e("保存 H5 分享图片失败", error)
            // The row is removed after a failed write, so no empty gallery entry remains; errors
            // from the delete itself are ignored.
            runCatching { resolver.delete(imageUri, null, null) }
            false
        }
    }

    private fun toImageFileExtension(mimeType: String): String {
        return when (mimeType) {
            MIME_TYPE_PNG -> "png"
            MIME_TYPE_WEBP -> "webp"
            else -> "jpg"
        }
    }

    private suspend fun writeShareImageFile(bytes: ByteArray, mimeType: String): File? {
        return withContext(Dispatchers.IO) {
            // Uses the app cache directory, which the system may clear on its own.
            val shareDir = File(appCtx.cacheDir, SHARE_IMAGE_CACHE_DIR)
            // The directory is created only if missing; if mkdirs fails, the write is abandoned
            // and null is returned.
            if (!shareDir.exists() && !shareDir.mkdirs()) {
                return@withContext null
            }
            // Runs before each write, so the directory is pruned whenever a new share file is
            // added.
            cleanupOldShareImageFiles(shareDir)
            val extension = toImageFileExtension(mimeType)
            val shareFile = File(shareDir, "wechat_share_${System.currentTimeMillis()}.$extension")
            val result = runCatching {
                shareFile.writeBytes(bytes)
            }
            result.exceptionOrNull()?.let { error ->
                DynaLog.e("写入微信分享图片缓存失败", error)
            }
            // The File is returned only if writeBytes succeeded. A partial file from a failed
            // write stays until a later cleanup removes it.
            shareFile.takeIf { result.isSuccess }
        }
    }

    /**
     * Deletes plain files last modified more than 24 hours ago and skips directories. Delete
     * failures are ignored, so cleanup never blocks the new write.
     */
    private fun cleanupOldShareImageFiles(directory: File) {
        val expireBefore = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS
        directory.listFiles()?.forEach { file ->
            if (file.isFile && file.lastModified() < expireBefore) {
                runCatching { file.delete() }
            }
        }
    }
}
