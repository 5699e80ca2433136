/*
 * Turns an image file into JPEG bytes aimed at a 2 MiB limit and writes the final width and height
 * into a caller's two-element array. compressImageToByteArray reads EXIF orientation, decodes with
 * a power-of-two sample size chosen against 1920 by 1080, rotates the bitmap upright, then passes
 * it to compressBitmapToByteArray. That method tries quality 100, then a six-step binary search
 * over quality, then repeated downscaling at the last quality until the bytes fit or stop
 * shrinking. compressImage runs the file variant in a coroutine on the IO dispatcher. Apart from
 * the lazily built temp path, the object keeps no state.
 */
package com.solnodex.infra.tool.image.upload

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Environment
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import splitties.init.appCtx
import unnamed.ArgumentRequirementThrower

object ImageCompressor {

    private const val TAG = "ImageCompressor"
    /**
     * 2 × 1024 × 1024 = 2,097,152 bytes, the limit that compressImageToByteArray passes on.
     */
    private const val MAX_SIZE = 2 * 1024 * 1024
    private const val COMPRESSED_FILES_DIR = "compressed"

    /**
     * 压缩后图片的临时目录
     */
    val localTempPath: String by lazy {
        // If the external pictures directory is null, only the separator and folder name remain.
        appCtx.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath.orEmpty() + File.separator + COMPRESSED_FILES_DIR
    }

    /**
     * 计算图像的采样大小（降低图片的分辨率）
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options): Int {
        // The long side is compared with 1920 and the short side with 1080, so portrait and
        // landscape images give the same result.
        val height = maxOf(options.outHeight, options.outWidth)
        val width = minOf(options.outHeight, options.outWidth)
        var inSampleSize = 1

        val reqHeight = 1920 // 最大高度限制
        val reqWidth = 1080 // 最大宽度限制

        // 如果图片尺寸小于请求的尺寸，保持原始大小
        if (height <= reqHeight && width <= reqWidth) {
            return inSampleSize
        }

        val halfHeight = height / 2
        val halfWidth = width / 2

        // 计算比例，直到宽度或高度小于请求的尺寸
        while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
            inSampleSize *= 2
        }

        return inSampleSize
    }

    /**
     * 读取EXIF信息中的图片旋转角度
     */
    private fun getImageRotation(imagePath: String): Int {
        try {
            val exif = ExifInterface(imagePath)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            // Mirrored or transposed orientations yield 0, like read failures, so those images
            // stay as decoded.
            return when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
            Log.e(TAG, "读取图片方向失败 imagePath:$imagePath", e)
            return 0
        }
    }

    /**
     * 根据旋转角度旋转位图
     */
    private fun rotateBitmap(bitmap: Bitmap, degree: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * 压缩位图到字节数组，大小不超过 maxLength，压缩后的宽高写入 resSize
     */
    fun compressBitmapToByteArray(originalBitmap: Bitmap, maxLength: Int, resSize: IntArray): ByteArray? {
        if (resSize.size != 2) {
            ArgumentRequirementThrower.throwIllegalArgument("ImageCompressor 接收压缩后图片宽/高的IntArray长度不是2!")
            return null
        }
        val outputStream = ByteArrayOutputStream()

        // 先尝试最高质量，再不行就二分查找质量
        originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        var temp = outputStream.toByteArray()
        Log.d(TAG, "质量: 1.0 => 大小: ${temp.size / 1024.0 / 1024.0} MB")

        if (temp.size <= maxLength) {
            Log.d(TAG, "目标: $maxLength, 结果: ${temp.size / 1024.0 / 1024.0} (质量压缩达标)")
            resSize[0] = originalBitmap.width
            resSize[1] = originalBitmap.height
            return temp
        }
        var startQuality = 0f
        var endQuality = 1f
        var optimalQuality = 1f

        // Six halvings of [0, 1] resolve quality to steps of 1/64: the first try is 0.5, then 0.25
        // if too large or 0.75 if too small.
        for (i in 0 until 6) {
            optimalQuality = (startQuality + endQuality) / 2

            outputStream.reset()
            originalBitmap.compress(
                Bitmap.CompressFormat.JPEG,
                (optimalQuality * 100).toInt(),
                outputStream
            )
            temp = outputStream.toByteArray()
            Log.d(TAG, "质量: $optimalQuality => 大小: ${temp.size / 1024.0 / 1024.0} MB")
            val tempLength = temp.size

            // A result under 90% of the limit raises quality, one over the limit lowers it, and
            // anything in between stops the search.
            if (tempLength < maxLength * 0.9) {
                startQuality = optimalQuality
            } else if (tempLength > maxLength) {
                endQuality = optimalQuality
            } else {
                break
            }
        }

        // After six rounds without a break, the last attempt is still accepted if it fits, even
        // below the 90% band.
        if (temp.size <= maxLength) {
            Log.d(TAG, "目标: $maxLength, 结果: ${temp.size / 1024.0 / 1024.0} (二分质量压缩达标)")
            resSize[0] = originalBitmap.width
            resSize[1] = originalBitmap.height
            return temp
        }

        // 压缩之后的 Bitmap
        var lastBitmap = BitmapFactory.decodeByteArray(temp, 0, temp.size)

        // 记录上一次的大小，避免重复压缩
        var previousSize = 0
        // A pass that yields exactly the previous size ends the loop, so a size that has stopped
        // shrinking cannot repeat forever.
        while (temp.size > maxLength && temp.size != previousSize) {
            previousSize = temp.size

            // Scaling both sides by the square root scales the area by maxLength/size. For
            // example, 4 MiB against 2 MiB gives about 0.707, turning 2000×1500 into 1414×1060.
            val scale = sqrt(maxLength.toFloat() / temp.size.toFloat())
            val newWidth = (lastBitmap.width * scale).coerceAtLeast(1f).toInt()
            val newHeight = (lastBitmap.height * scale).coerceAtLeast(1f).toInt()

            val scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888).also {
                val canvas = Canvas(it)
                canvas.drawBitmap(
                    lastBitmap,
                    Rect(0, 0, lastBitmap.width, lastBitmap.height),
                    Rect(0, 0, newWidth, newHeight),
                    null
                )
            }

            if (!lastBitmap.isRecycled) {
                lastBitmap.recycle()
            }
            lastBitmap = scaledBitmap

            outputStream.reset()
            lastBitmap.compress(
                Bitmap.CompressFormat.JPEG,
                (optimalQuality * 100).toInt(),
                outputStream
            )
            temp = outputStream.toByteArray()

            // Updated on each pass so that resSize matches the bytes finally returned.
            resSize[0] = newWidth
            resSize[1] = newHeight

            Log.d(
                TAG,
                "尺寸压缩后 - 质量: $optimalQuality => 大小: ${temp.size / 1024.0 / 1024.0} MB"
            )
        }
        if (!lastBitmap.isRecycled) {
            lastBitmap.recycle()
        }
        outputStream.close()
        Log.d(TAG, "最终结果 - 目标: $maxLength, 结果: ${temp.size / 1024.0 / 1024.0}")
        // The result can still exceed maxLength if the loop stopped because the size no longer
        // changed.
        return temp
    }

    /**
     * 异步压缩图片
     */
    fun compressImage(scope: CoroutineScope, imagePath: String, resSize: IntArray, compressResult: (ByteArray) -> Unit) {
        if (resSize.size != 2) {
            ArgumentRequirementThrower.throwIllegalArgument("ImageCompressor 接收压缩后图片宽/高的IntArray长度不是2!")
            return
        }
        // The callback runs on the IO coroutine, and it is never called when compression yields
        // null.
        scope.launch(Dispatchers.IO) {
            val compressData = compressImageToByteArray(imagePath, resSize) ?: return@launch
            compressResult.invoke(compressData)
        }
    }

    /**
     * 压缩Bitmap然后返回压缩后的 字节数组
     *
     * 图片路径压缩会得到 字节数组
     */
    fun compressImageToByteArray(imagePath: String, resSize: IntArray): ByteArray? {
        if (resSize.size != 2) {
            ArgumentRequirementThrower.throwIllegalArgument("ImageCompressor 接收压缩后图片宽/高的IntArray长度不是2!")
            return null
        }
        val file = File(imagePath)
        if (!file.exists() || !file.isFile) {
            return null
        }
        try {
            // 获取图片旋转角度，避免压缩后被旋转
            val rotation = getImageRotation(imagePath)
            // 首次使用默认options，仅用于获取宽高默认尺寸
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            // This bounds-only decode fills outWidth and outHeight without allocating pixels.
            BitmapFactory.decodeFile(imagePath, options)

            // 计算正确的采样大小，降低图片尺寸，节省内存，压缩大小
            options.inSampleSize = calculateInSampleSize(options)
            options.inJustDecodeBounds = false
            val originalBitmap = BitmapFactory.decodeFile(imagePath, options) ?: return null
            // Rotating before compression makes resSize report the upright width and height.
            val realBitmap = if (rotation != 0) rotateBitmap(originalBitmap, rotation) else originalBitmap
            return compressBitmapToByteArray(realBitmap, MAX_SIZE, resSize)
        } catch (ex: Exception) {
            Log.e(TAG, "图片压缩异常 imagePath:$imagePath", ex)
            return null
        }
    }
}
