/*
 * Shrinks an image file to a JPEG no more than 1024 pixels on its longer side, at quality 80, and
 * writes it into the given cache directory. compress first reads only the image bounds. It then
 * decodes with a power-of-two sample size from calculateSampleSize, aimed at twice the target, and
 * scales exactly to the target before writing. Each bitmap is recycled once it is no longer
 * needed. The work runs on Dispatchers.IO, so any coroutine can call it.
 */
package com.solnodex.symphony.knowledge.scan.compress

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.log.LogLevel
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 封面拍照压缩器
 */
object CoverImageCompressor {

    private const val MAX_LONG_SIDE = 1024
    private const val JPEG_QUALITY = 80

    /**
     * 计算 inSampleSize（2 的幂），使得采样后长边 ≤ 目标值
     */
    internal fun calculateSampleSize(longSide: Int, target: Int): Int {
        var sampleSize = 1
        var side = longSide
        while (side > target) {
            sampleSize *= 2
            side /= 2
        }
        return sampleSize
    }
    suspend fun compress(inputFile: File, cacheDir: File): File = withContext(Dispatchers.IO) {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(inputFile.absolutePath, options)
        val width = options.outWidth
        val height = options.outHeight
        // BitmapFactory leaves non-positive dimensions for a file it cannot read, so such input is
        // rejected before any pixel memory is allocated.
        if (width <= 0 || height <= 0) throw IllegalArgumentException("Invalid image file")

        // 先按两倍目标边长粗采样解码，再精确缩放
        val decodeSampleSize = calculateSampleSize(maxOf(width, height), MAX_LONG_SIDE * 2)
        val decodeOptions = BitmapFactory.Options().apply { inSampleSize = decodeSampleSize }
        val srcBitmap = BitmapFactory.decodeFile(inputFile.absolutePath, decodeOptions)
            ?: throw IllegalArgumentException("Failed to decode image")

        val bitmap = try {
            // Worked example: a 4000x3000 photo decoded at sample size 2 is about 2000x1500. The
            // scale is 1024/2000 = 0.512, giving 1024x768.
            if (maxOf(srcBitmap.width, srcBitmap.height) > MAX_LONG_SIDE) {
                val scale = MAX_LONG_SIDE.toFloat() / maxOf(srcBitmap.width, srcBitmap.height)
                val newW = (srcBitmap.width * scale).toInt()
                val newH = (srcBitmap.height * scale).toInt()
                val scaled = Bitmap.createScaledBitmap(srcBitmap, newW, newH, true)
                // createScaledBitmap can hand back the same instance when the size does not
                // change, so the source is recycled only when a new bitmap was made.
                if (scaled != srcBitmap) srcBitmap.recycle()
                scaled
            } else {
                srcBitmap
            }
        } catch (e: OutOfMemoryError) {
            srcBitmap.recycle()
            throw e
        }

        // The timestamp in the name keeps outputs from separate calls from overwriting each other.
        val outputFile = File(cacheDir, "cover_compressed_${System.currentTimeMillis()}.jpg")
        try {
            FileOutputStream(outputFile).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
            }
            if (DynaLog.shouldLog(LogLevel.DEBUG)) {
                DynaLog.log(
                    LogLevel.DEBUG,
                    null,
                    "CoverImageCompressor: cover compressed fileSize ${inputFile.length()}B -> ${outputFile.length()}B, " +
                            "pixels ${width}x${height} -> ${bitmap.width}x${bitmap.height}"
                )
            }
        } finally {
            // The bitmap is recycled whether or not writing succeeded; only the file is returned.
            bitmap.recycle()
        }
        return@withContext outputFile
    }
}
