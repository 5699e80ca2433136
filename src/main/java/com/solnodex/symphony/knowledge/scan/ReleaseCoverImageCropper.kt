/*
 * Turns a captured photo into a square JPEG of only the region the user framed on screen.
 * cropToScanArea runs the steps in order. decodeSampledBitmap loads a downsampled bitmap, and
 * normalizeOrientation applies the EXIF rotation so the pixels match what the preview showed.
 * mapViewRectToBitmapRect then converts the view-space scan rectangle into a square bitmap
 * rectangle. The crop is written to a new file in cacheDir, and the intermediate bitmaps are
 * recycled before returning. Orientation has to be fixed before mapping, because the mapping reads
 * the rotated bitmap's width and height.
 */
package com.solnodex.symphony.knowledge.scan

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object ReleaseCoverImageCropper {
    /**
     * Longest side, in pixels, that a decoded bitmap may keep; larger images are halved until they
     * fit.
     */
    private const val MAX_DECODE_LONG_SIDE = 2_048
    private const val JPEG_QUALITY = 92

    fun cropToScanArea(
        inputFile: File,
        cacheDir: File,
        scanAreaInView: RectF,
        previewWidth: Int,
        previewHeight: Int
    ): File {
        // A zero preview size would divide by zero in the mapping, and an empty scan area has
        // nothing to crop, so both fail early with IllegalArgumentException.
        require(previewWidth > 0 && previewHeight > 0) { "Preview size is invalid" }
        require(!scanAreaInView.isEmpty) { "Scan area is invalid" }

        val decaled = decodeSampledBitmap(inputFile)
        val normalized = normalizeOrientation(decaled, inputFile)
        val cropRect = mapViewRectToBitmapRect(
            viewRect = scanAreaInView,
            viewWidth = previewWidth.toFloat(),
            viewHeight = previewHeight.toFloat(),
            bitmapWidth = normalized.width,
            bitmapHeight = normalized.height
        )

        // Each file is named by the current millisecond; the caller owns the returned file and any
        // cleanup of it.
        val outputFile = File(cacheDir, "cover_crop_${System.currentTimeMillis()}.jpg")
        var croppedBitmap: Bitmap? = null
        try {
            val cropped = Bitmap.createBitmap(
                normalized,
                cropRect.left,
                cropRect.top,
                cropRect.width(),
                cropRect.height()
            )
            croppedBitmap = cropped
            FileOutputStream(outputFile).use { output ->
                cropped.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, output)
            }
        } finally {
            // createBitmap can return the source itself when the crop covers all of it, so the
            // crop is recycled only when it is a separate bitmap; normalized is recycled after
            // compression has finished or failed.
            if (croppedBitmap != null && croppedBitmap != normalized) croppedBitmap.recycle()
            normalized.recycle()
        }
        return outputFile
    }

    /**
     * Reads only the header first to learn the size and rejects files that report no size, then
     * decodes with the power-of-two factor from calculateSampleSize.
     */
    private fun decodeSampledBitmap(file: File): Bitmap {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        require(bounds.outWidth > 0 && bounds.outHeight > 0) { "Invalid image file" }

        val decodeOptions = BitmapFactory.Options().apply {
            inSampleSize = calculateSampleSize(max(bounds.outWidth, bounds.outHeight))
        }
        return BitmapFactory.decodeFile(file.absolutePath, decodeOptions)
            ?: throw IllegalArgumentException("Failed to decode image")
    }

    private fun calculateSampleSize(longSide: Int): Int {
        var sampleSize = 1
        var currentLongSide = longSide
        // Example: a 4000-pixel long side gives 4000 / 1 > 2048, so the factor becomes 2; then
        // 4000 / 2 = 2000 fits, and the image decodes at 2000 pixels.
        while (currentLongSide / sampleSize > MAX_DECODE_LONG_SIDE) {
            sampleSize *= 2
        }
        return sampleSize
    }

    private fun mapViewRectToBitmapRect(
        viewRect: RectF,
        viewWidth: Float,
        viewHeight: Float,
        bitmapWidth: Int,
        bitmapHeight: Int
    ): Rect {
        val bitmapWidthF = bitmapWidth.toFloat()
        val bitmapHeightF = bitmapHeight.toFloat()
        // The larger ratio models a preview that fills the view, is centred and crops the
        // overflow. Example: view 1080x1920 and bitmap 1536x2048 give scale 0.9375, rendered size
        // 1440x1920 and offsetX -180, so a view left edge of 240 maps to (240 + 180) / 0.9375 =
        // 448.
        val scale = max(viewWidth / bitmapWidthF, viewHeight / bitmapHeightF)
        val renderedWidth = bitmapWidthF * scale
        val renderedHeight = bitmapHeightF * scale
        val offsetX = (viewWidth - renderedWidth) / 2f
        val offsetY = (viewHeight - renderedHeight) / 2f

        val left = ((viewRect.left - offsetX) / scale)
        val top = ((viewRect.top - offsetY) / scale)
        val right = ((viewRect.right - offsetX) / scale)
        val bottom = ((viewRect.bottom - offsetY) / scale)

        // The crop is a square on the shorter side of the mapped rectangle, at least 1 pixel and
        // no larger than the bitmap's shorter side, so shifting alone can bring it inside the
        // bitmap.
        var squareSize = min(right - left, bottom - top).roundToInt().coerceIn(
            1,
            min(bitmapWidth, bitmapHeight)
        )

        var normalizedLeft = ((left + right) / 2f - squareSize / 2f).roundToInt()
        var normalizedTop = ((top + bottom) / 2f - squareSize / 2f).roundToInt()
        var normalizedRight = normalizedLeft + squareSize
        var normalizedBottom = normalizedTop + squareSize

        // A square that crosses an edge is slid back inside rather than shrunk, which keeps its
        // size; the final coercion only guards the edges.
        if (normalizedLeft < 0) {
            normalizedRight -= normalizedLeft
            normalizedLeft = 0
        }
        if (normalizedTop < 0) {
            normalizedBottom -= normalizedTop
            normalizedTop = 0
        }
        if (normalizedRight > bitmapWidth) {
            normalizedLeft -= (normalizedRight - bitmapWidth)
            normalizedRight = bitmapWidth
        }
        if (normalizedBottom > bitmapHeight) {
            normalizedTop -= (normalizedBottom - bitmapHeight)
            normalizedBottom = bitmapHeight
        }

        return Rect(
            normalizedLeft.coerceAtLeast(0),
            normalizedTop.coerceAtLeast(0),
            normalizedRight.coerceAtMost(bitmapWidth),
            normalizedBottom.coerceAtMost(bitmapHeight)
        )
    }

    /**
     * Only the three pure rotations are applied; mirrored or transposed EXIF values and any read
     * failure fall back to no rotation, and the input bitmap is returned as is.
     */
    private fun normalizeOrientation(bitmap: Bitmap, file: File): Bitmap {
        val orientation = try {
            ExifInterface(file.absolutePath).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_NORMAL
        }
        val angle = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
        if (angle == 0) return bitmap

        val matrix = Matrix().apply { postRotate(angle.toFloat()) }
        val rotatedBitmap = Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            matrix,
            true
        )
        // The caller keeps only the returned bitmap, so the unrotated one is recycled here unless
        // createBitmap returned that same bitmap.
        if (rotatedBitmap != bitmap) {
            bitmap.recycle()
        }
        return rotatedBitmap
    }
}
