/*
 * Turns an image file into JPEG bytes no larger than MAX_SIZE where it can, reporting the final
 * pixel size through a caller-supplied two-slot array. compressImage moves the work to the IO
 * dispatcher and checks that array. compressImageInternal then reads the EXIF rotation, decodes a
 * downsampled bitmap and rotates it upright. compressBitmapToByteArray first searches JPEG quality
 * and, if that is not enough, repeatedly redraws the bitmap smaller. Every bitmap is recycled as
 * soon as a replacement exists or the bytes have been produced.
 */
package com.solnodex.component.account.impl.profile.avatar

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Environment

import androidx.exifinterface.media.ExifInterface

import com.solnodex.infra.log.DynaLog

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

import kotlin.math.sqrt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import splitties.init.appCtx

internal object AccountImageCompressor {

    /**
     * Byte limit passed as maxLength; 2097152 bytes is 2 MiB.
     */
    private const val MAX_SIZE = 2097152

    private const val COMPRESSED_FILES_DIR = "compressed"

    /**
     * Resolved once on first access: the app's external Pictures dir plus "compressed", or
     * cacheDir/compressed when getExternalFilesDir returns null; the directory itself is not
     * created here.
     */
    val localTempPath: String by lazy {
        val pictureDir = appCtx.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        pictureDir?.absolutePath?.plus(File.separator)?.plus(COMPRESSED_FILES_DIR)
            ?: File(appCtx.cacheDir, COMPRESSED_FILES_DIR).absolutePath
    }

    /**
     * Orientation-neutral: the longer side is checked against 1920 and the shorter against 1080,
     * doubling the factor while both halves still reach those bounds. Example: 4000x3000 gives
     * halves 2000 and 1500; factor 1 passes, so it becomes 2; 1000 < 1920 stops it, giving 2 and a
     * decode of about 2000x1500.
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options
    ): Int {
        val height = maxOf(options.outHeight, options.outWidth)
        val width = minOf(options.outHeight, options.outWidth)
        var inSampleSize = 1

        if (height > 1920 || width > 1080) {
            val halfHeight = height / 2
            val halfWidth = width / 2

            while (halfHeight / inSampleSize >= 1920 && halfWidth / inSampleSize >= 1080) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    /**
     * Writes the final width and height into resultSize[0] and resultSize[1] on every non-null
     * return; quality search is tried before any scaling, so scaling happens only when even the
     * searched quality is too big.
     */
    private fun compressBitmapToByteArray(
        originalBitmap: Bitmap,
        maxLength: Int,
        resultSize: IntArray,
    ): ByteArray? {
        val width: Int = originalBitmap.width
        val height: Int = originalBitmap.height

        val baos = ByteArrayOutputStream()
        // Quality 100 first; if that already fits, the bitmap's own size is reported and no search
        // is done.
        originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        var quality = 1.0f

        var bytes = baos.toByteArray()
        DynaLog.d("AccountImageCompressor quality: $quality size: ${bytes.size / (1024 * 1024.0)} MB")

        if (bytes.size <= maxLength) {
            resultSize[0] = width
            resultSize[1] = height
            baos.close()
            return bytes
        }

        var minQuality = 0f
        var maxQuality = 1.0f
        var iterationCount = 0
        val maxIterations = 6

        // Bisects quality in [0, 1] for at most six rounds, starting at 0.5: too small moves the
        // lower bound up, too big moves the upper bound down. quality keeps the last value tried,
        // which the scaling loop below reuses.
        while (iterationCount < maxIterations) {
            quality = (minQuality + maxQuality) / 2
            baos.reset()
            originalBitmap.compress(Bitmap.CompressFormat.JPEG, (quality * 100).toInt(), baos)
            bytes = baos.toByteArray()

            // Sizes between 90% of maxLength and maxLength are accepted at once, so the result is
            // not needlessly far below the limit.
            if (bytes.size < maxLength * 0.9) {
                minQuality = quality
            } else if (bytes.size > maxLength) {
                maxQuality = quality
            } else {
                break
            }

            iterationCount++
        }

        if (bytes.size <= maxLength) {
            resultSize[0] = width
            resultSize[1] = height
            baos.close()
            return bytes
        }

        var newWidth = width
        var newHeight = height

        // Scaling starts from a decode of the last compressed bytes, leaving originalBitmap for
        // the caller to recycle; a failed decode returns null with resultSize untouched.
        var scaledBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null

        while (bytes.size > maxLength) {
            // Both sides shrink by the square root of limit/size, so pixel area shrinks by
            // limit/size. Example: 4 MiB against 2 MiB gives about 0.707, turning 2000x1500 into
            // 1414x1060.
            val ratio = (maxLength.toFloat() / bytes.size).let { sqrt(it.toDouble()).toFloat() }
            val temp = bytes.size

            newWidth = (scaledBitmap.width * ratio).coerceAtLeast(1f).toInt()
            newHeight = (scaledBitmap.height * ratio).coerceAtLeast(1f).toInt()

            val newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(newBitmap)
            canvas.drawBitmap(
                /* bitmap = */ scaledBitmap,
                /* src = */ Rect(0, 0, scaledBitmap.width, scaledBitmap.height),
                /* dst = */ Rect(0, 0, newWidth, newHeight),
                /* paint = */ null,
            )

            // The previous step's bitmap is no longer needed once it has been drawn into
            // newBitmap.
            if (!scaledBitmap.isRecycled) {
                scaledBitmap.recycle()
            }
            scaledBitmap = newBitmap

            baos.reset()
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, (quality * 100).toInt(), baos)
            bytes = baos.toByteArray()

            // Stops when a round leaves the byte count unchanged, so the loop cannot spin forever;
            // the last bytes are returned even if still above maxLength.
            if (bytes.size == temp) {
                break
            }
        }

        resultSize[0] = newWidth
        resultSize[1] = newHeight

        if (!scaledBitmap.isRecycled) {
            scaledBitmap.recycle()
        }
        baos.close()

        return bytes
    }

    /**
     * Returns null for a missing path, a non-file, an undecodable image or any Exception, which is
     * logged.
     */
    fun compressImageInternal(
        imagePath: String,
        resultSize: IntArray,
    ): ByteArray? {
        val file = File(imagePath)
        if (!file.exists() || !file.isFile) {
            return null
        }

        var originalBitmap: Bitmap? = null

        try {
            val degree = getImageRotation(imagePath)

            // The bounds-only decode fills outWidth and outHeight without allocating pixels, so
            // the sample size is known before the real decode.
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(imagePath, options)
            options.inSampleSize = calculateInSampleSize(options)
            options.inJustDecodeBounds = false

            originalBitmap = BitmapFactory.decodeFile(imagePath, options) ?: return null

            if (degree != 0) {
                val rotatedBitmap = rotateBitmap(originalBitmap, degree)
                // createBitmap can hand back the same instance, which must not be recycled here.
                if (rotatedBitmap != originalBitmap) {
                    if (!originalBitmap.isRecycled) {
                        originalBitmap.recycle()
                    }
                    originalBitmap = rotatedBitmap
                }
            }

            return compressBitmapToByteArray(
                originalBitmap = originalBitmap,
                maxLength = MAX_SIZE,
                resultSize = resultSize,
            )
        } catch (e: Exception) {
            DynaLog.e("AccountImageCompressor compressImage failed imagePath:$imagePath", e)
            return null
        } finally {
            // Runs after compressBitmapToByteArray has already produced its byte copy, so freeing
            // the decoded or rotated bitmap here cannot affect the result.
            originalBitmap?.let { bitmap ->
                if (!bitmap.isRecycled) {
                    bitmap.recycle()
                }
            }
        }
    }

    /**
     * Only the three pure rotations map to degrees; flipped, transposed, missing or unreadable
     * orientations give 0.
     */
    private fun getImageRotation(imagePath: String): Int {
        return try {
            val exif = ExifInterface(imagePath)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL,
            )
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
            DynaLog.e("AccountImageCompressor read exif failed", e)
            0
        }
    }

    private fun rotateBitmap(bitmap: Bitmap, degree: Int): Bitmap {
        val matrix = Matrix().apply {
            postRotate(degree.toFloat())
        }
        // filter = true smooths the pixels resampled by the rotation.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    suspend fun compressImage(
        imagePath: String,
        resultSize: IntArray,
    ): ByteArray? = withContext(Dispatchers.IO) {
        // compressImageInternal writes indices 0 and 1 without checking, so the array length is
        // enforced here before any work.
        if (resultSize.size != 2) {
            throw IllegalArgumentException("AccountImageCompressor resultSize length must be 2.")
        } else {
            return@withContext compressImageInternal(
                imagePath = imagePath,
                resultSize = resultSize,
            )
        }
    }
}
