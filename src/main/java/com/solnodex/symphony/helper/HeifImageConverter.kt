package com.solnodex.symphony.helper

import android.app.ActivityManager
import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import androidx.exifinterface.media.ExifInterface
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.device.DeviceBrandUtils
import com.solnodex.infra.tool.image.upload.ImageCompressor
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import splitties.init.appCtx

/**
 * Helper object for converting HEIF/Motion Photo images to JPEG format.
 * Supports both Android 9.0+ and older versions with appropriate API usage.
 * Uses parallel processing for multiple images and extracts static frames from Motion Photos.
 */
object HeifImageConverter {

    private const val HEIF_MIME_TYPE = "image/heif"
    private const val HEIC_MIME_TYPE = "image/heic"
    private const val MOTION_PHOTO_MIME_TYPE = "image/vnd.google.motion-photo+jpeg"

    // Concurrency configuration
    private const val MIN_CONCURRENCY = 1
    private const val MAX_CONCURRENCY = 6  // Maximum concurrent conversions
    private const val DEFAULT_ESTIMATED_MEMORY_MB = 100  // Default fallback estimate

    // Scale factors for memory calculation
    private const val BYTES_PER_PIXEL = 4  // ARGB_8888 format
    private const val MEMORY_SAFETY_FACTOR = 2.0f  // Safety factor for bitmap decoding overhead

    /**
     * Estimate image memory usage based on image dimensions.
     * Samples the first image to get resolution information.
     *
     * @param context Application context
     * @param uris Array of image URIs to estimate
     * @return Estimated memory usage in MB per image
     */
    internal fun estimateImageMemory(context: Context, uris: Array<Uri>): Int {
        return try {
            // Sample the first image to get dimensions
            val sampleUri = uris.firstOrNull() ?: return DEFAULT_ESTIMATED_MEMORY_MB

            val options = BitmapFactory.Options().apply {
                // Only the bounds are read, so no pixel memory is allocated. decodeStream returns
                // null here, and the size is left in outWidth/outHeight.
                inJustDecodeBounds = true
            }

            context.contentResolver.openInputStream(sampleUri)?.use { stream ->
                BitmapFactory.decodeStream(stream, null, options)
            }

            val width = options.outWidth
            val height = options.outHeight

            // The dimensions are not positive when the stream could not be opened or the header
            // was not understood.
            if (width <= 0 || height <= 0) {
                DynaLog.w("Unable to get image dimensions, using default estimate")
                return DEFAULT_ESTIMATED_MEMORY_MB
            }

            // Calculate estimated memory usage
            // Formula: (width * height * bytes_per_pixel * safety_factor) / (1024 * 1024)
            val estimatedBytes = width.toLong() * height.toLong() * BYTES_PER_PIXEL * MEMORY_SAFETY_FACTOR
            // estimatedBytes is a Float. For example, 4000x3000 gives 12,000,000 * 4 * 2 =
            // 96,000,000 bytes, divided by 1,048,576 and truncated this is 91 MB.
            val estimatedMB = (estimatedBytes / (1024 * 1024)).toInt()

            DynaLog.d("Image resolution: ${width}x${height}, estimated memory: ${estimatedMB}MB per image")

            // Small images are floored here. For example, 1000x1000 gives 8,000,000 bytes, about 7
            // MB, which becomes 10.
            estimatedMB.coerceAtLeast(10)  // Minimum 10MB per image

        } catch (e: Exception) {
            DynaLog.e("Error estimating image memory", e)
            DEFAULT_ESTIMATED_MEMORY_MB
        }
    }

    /**
     * Calculate optimal concurrency based on available memory and CPU cores.
     * Considers both Runtime memory and system ActivityManager information.
     *
     * @param context Application context
     * @param estimatedMemoryPerImageMB Estimated memory usage per image in MB
     * @return Optimal number of concurrent tasks (clamped between MIN and MAX)
     */
    internal fun calculateOptimalConcurrency(context: Context, estimatedMemoryPerImageMB: Int): Int {
        // Get Runtime memory info
        val runtime = Runtime.getRuntime()
        val availableProcessors = runtime.availableProcessors()

        // Get ActivityManager for system memory info
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Check if application has requested large heap (manifest setting)
        // If requested, use largeMemoryClass; otherwise use memoryClass
        val memoryClass = if (isLargeHeapEnabled(context)) {
            // largeMemoryClass and memoryClass are both in MB.
            activityManager.largeMemoryClass
        } else {
            activityManager.memoryClass
        }

        // Calculate available memory considering:
        // 1. Memory class (system allocation for this app)
        // 2. Current used memory
        // 3. Safety margin (30% reserved)
        val usedMemoryMB = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024)
        // memoryClass and usedMemoryMB are both in MB. The floor stops a heap larger than the
        // class from producing a negative budget.
        val remainingMB = (memoryClass - usedMemoryMB).coerceAtLeast(0)

        // Reserve 30% of remaining memory for safety
        val safeMemoryMB = (remainingMB * 0.7).toLong()

        // Calculate concurrency based on memory
        val memoryBasedConcurrency = (safeMemoryMB / estimatedMemoryPerImageMB.coerceAtLeast(1)).toInt()
            .coerceAtLeast(MIN_CONCURRENCY)

        // Consider CPU cores, but at least 2 to ensure some parallelism
        val cpuBasedConcurrency = availableProcessors.coerceAtLeast(2)

        // Final concurrency is the minimum of memory-based and CPU-based, and clamped to MAX
        val calculatedConcurrency = minOf(
            memoryBasedConcurrency,
            cpuBasedConcurrency
        ).coerceIn(MIN_CONCURRENCY, MAX_CONCURRENCY)

        DynaLog.d(
            "Image conversion concurrency: $calculatedConcurrency | " +
            "App memory class: ${memoryClass}MB, Used heap: ${usedMemoryMB}MB, " +
            "Available: ${remainingMB}MB | Usable (70%): ${safeMemoryMB}MB | " +
            "Per image: ${estimatedMemoryPerImageMB}MB | " +
            "CPU cores: $availableProcessors"
        )

        return calculatedConcurrency
    }

    /**
     * Check if the application has requested large heap in manifest.
     */
    private fun isLargeHeapEnabled(context: Context): Boolean {
        return try {
            val flags = context.applicationInfo.flags
            (flags and android.content.pm.ApplicationInfo.FLAG_LARGE_HEAP) != 0
        } catch (e: Exception) {
            // Any failure reading the flags counts as a normal heap, which gives the smaller
            // memory class.
            false
        }
    }

    /**
     * Process a single URI: convert HEIF if needed.
     * This function handles the conversion logic for a single image.
     */
    internal fun processUri(context: Context, uri: Uri): Uri {
        // getType may return null. That matches no listed type, so detection falls through to the
        // byte checks.
        val mimeType = context.contentResolver.getType(uri)
        DynaLog.d("Image MIME type: $mimeType for uri: $uri")

        val contentResolver = context.contentResolver

        // Check if it's HEIF/Motion Photo
        val needsConversion = mimeType in listOf(HEIF_MIME_TYPE, HEIC_MIME_TYPE, MOTION_PHOTO_MIME_TYPE) ||
                detectHeifByMagicNumber(contentResolver, uri) ||
                (DeviceBrandUtils.isSamsung && detectMotionPhotoByXmp(contentResolver, uri))

        return if (needsConversion) {
            DynaLog.d("Detected HEIF/Motion Photo format, converting to JPEG")
            // If conversion fails, the original URI is kept, so the caller always gets a usable
            // URI back.
            convertHeifToJpeg(contentResolver, uri) ?: uri
        } else {
            uri
        }
    }

    /**
     * Convert multiple HEIF/Motion Photo images to JPEG using parallel processing.
     * Each image is processed independently, and failures don't affect other images.
     * Concurrency is dynamically calculated based on:
     * - Estimated image memory (based on resolution)
     * - Available system memory
     * - Number of CPU cores
     *
     * @param context Application context
     * @param uris Array of image URIs to process
     * @return Array of processed URIs (same length as input)
     */
    suspend fun convertIfNeeded(context: Context, uris: Array<Uri>?): Array<Uri>? {
        // A null or empty input is returned unchanged without estimating or switching dispatcher.
        if (uris.isNullOrEmpty()) return uris
        return try {
            withContext(Dispatchers.Default) {
                // Step 1: Estimate memory usage by sampling first image
                val estimatedMemoryMB = estimateImageMemory(context, uris)

                // Step 2: Calculate optimal concurrency based on available resources
                val concurrency = calculateOptimalConcurrency(context, estimatedMemoryMB)

                // Step 3: Process all URIs in parallel with the calculated concurrency
                val semaphore = Semaphore(concurrency)

                // map keeps input order and awaitAll returns results in that order, so output
                // index i always belongs to input index i. If any processUri throws, the whole
                // batch is abandoned and the catch below returns the original array.
                uris.map { uri ->
                    async {
                        // All async jobs start at once, but the semaphore lets at most
                        // `concurrency` of them run processUri at the same time.
                        semaphore.withPermit {
                            processUri(context, uri)
                        }
                    }
                }.awaitAll().toTypedArray()
            }
        } catch (e: Exception) {
            DynaLog.e("Error converting HEIF images", e)
            uris // Return original array on error
        }
    }

    /**
     * Convert HEIF image to JPEG and return the URI of the converted file.
     * Compresses the output to ensure file size is under 2MB.
     * For Motion Photos, this will extract only the static image frame.
     */
    private fun convertHeifToJpeg(contentResolver: ContentResolver, heifUri: Uri): Uri? {
        return try {
            // Load bitmap from HEIF/Motion Photo (the decoder extracts the static image)
            val bitmap = decodeHeifImage(contentResolver, heifUri)
                ?: run {
                    DynaLog.e("Failed to decode HEIF image")
                    return null
                }

            // Create temporary JPEG file
            val jpegFile = createTempJpegFile()

            // Compress bitmap to JPEG with max file size constraint (2MB)
            val outputSize = IntArray(2)
            val bytes = ImageCompressor.compressBitmapToByteArray(
                originalBitmap = bitmap,
                maxLength = 2 * 1024 * 1024,
                resSize = outputSize
            )

            // When the size-capped compression returns null, the bitmap is written at quality 90
            // with no size cap.
            if (bytes != null) {
                // Write compressed bitmap to file
                val output = FileOutputStream(jpegFile)
                output.use { it.write(bytes) }
            } else {
                // Fallback: use regular compression if byte array compression fails
                val output = FileOutputStream(jpegFile)
                output.use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
                }
            }

            // The bitmap is recycled only after both write paths have finished with it.
            bitmap.recycle()

            val convertedUri = Uri.fromFile(jpegFile)
            val fileSize = jpegFile.length()
            DynaLog.d("HEIF converted to JPEG: $convertedUri, size: ${fileSize / 1024} KB")

            convertedUri
        } catch (e: Exception) {
            DynaLog.e("Error converting HEIF to JPEG", e)
            null
        }
    }

    /**
     * Create a temporary JPEG file for storing converted image.
     */
    private fun createTempJpegFile(): File {
        // externalCacheDir is null when external storage is unavailable, so the internal cache is
        // used instead.
        val cacheDir = appCtx.externalCacheDir ?: appCtx.cacheDir
        val fileName = "heif_converted_${System.currentTimeMillis()}_${UUID.randomUUID()}.jpg"
        return File(cacheDir, fileName)
    }

    /**
     * Decode HEIF image using appropriate API based on Android version.
     * For Motion Photos, this will automatically extract only the static image frame.
     * Returns null if the image can't be opened or decoded by BitmapFactory.
     */
    private fun decodeHeifImage(contentResolver: ContentResolver, heifUri: Uri): Bitmap? {
        // ImageDecoder throws on failure, while BitmapFactory returns null. Both outcomes end as a
        // null URI in convertHeifToJpeg.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Android 9.0+ (API level 28+): Use ImageDecoder
            val decoder = ImageDecoder.createSource(contentResolver, heifUri)
            ImageDecoder.decodeBitmap(decoder)
        } else {
            // Older versions: Use BitmapFactory
            contentResolver.openInputStream(heifUri)?.use { inputStream ->
                BitmapFactory.decodeStream(inputStream)
            }
        }
    }

    /**
     * Detect if the file is HEIF by reading the magic number (file signature).
     * HEIF files have "ftyp" box at offset 4 with specific brands.
     * Returns true if the file is HEIF/HEIC format.
     */
    private fun detectHeifByMagicNumber(contentResolver: ContentResolver, uri: Uri): Boolean {
        return try {
            contentResolver.openInputStream(uri)?.use { inputStream ->
                val header = ByteArray(12) // Read first 12 bytes
                // A single read can return fewer than 12 bytes. Such a file is treated as not
                // HEIF.
                val bytesRead = inputStream.read(header)

                if (bytesRead < 12) {
                    return false
                }

                // Check if bytes 4-7 contain "ftyp"
                val ftyp = String(header.copyOfRange(4, 8), Charsets.ISO_8859_1)
                if (ftyp != "ftyp") {
                    return false
                }

                // Check major brand at bytes 8-11
                val majorBrand = String(header.copyOfRange(8, 12), Charsets.ISO_8859_1)

                // HEIF/HEIC major brands
                val heifBrands = setOf(
                    "heic", "heix", "hevc", "hevx",  // HEIC/HEVC
                    "mif1", "msf1"                    // HEIF
                )

                // The brands are four chars and majorBrand is four chars, so startsWith acts as
                // equality here.
                return heifBrands.any { majorBrand.startsWith(it) }
            } ?: false
        } catch (e: Exception) {
            DynaLog.e("Error detecting HEIF by magic number", e)
            false
        }
    }

    /**
     * Detect Samsung Motion Photo by checking EXIF/XMP metadata.
     * Samsung Motion Photos have specific EXIF tags indicating they contain motion video.
     * Returns true if the file is a Samsung Motion Photo.
     *
     * If the EXIF tags are absent or can't be read, falls back to scanning raw XMP data.
     */
    private fun detectMotionPhotoByXmp(contentResolver: ContentResolver, uri: Uri): Boolean {
        try {
            // When the stream cannot be opened, the tags are empty, or ExifInterface throws,
            // control falls through to the raw XMP scan.
            contentResolver.openInputStream(uri)?.use { inputStream ->
                // Use ExifInterface for cross-version compatibility.
                val exif = ExifInterface(inputStream)

                // Try to get common Samsung Motion Photo metadata
                val motionPhotoVersion = exif.getAttribute("MotionPhotoVersion")
                val motionPhotoData = exif.getAttribute("MotionPhoto_Data")

                // If either is not null or empty, it's likely a motion photo
                if (!motionPhotoVersion.isNullOrEmpty() || !motionPhotoData.isNullOrEmpty()) {
                    DynaLog.d("Detected Samsung Motion Photo via EXIF")
                    return true
                }
            }
        } catch (e: Exception) {
            DynaLog.e("Error reading EXIF/XMP data", e)
        }

        // Fall back to reading raw XMP data.
        return detectMotionPhotoByRawXmp(contentResolver, uri)
    }

    /**
     * Read raw byte data (XMP metadata) to detect Motion Photo markers.
     * This method doesn't use third-party libraries.
     * Reads only the first 64KB which usually contains XMP metadata.
     */
    private fun detectMotionPhotoByRawXmp(contentResolver: ContentResolver, uri: Uri): Boolean {
        return try {
            contentResolver.openInputStream(uri)?.use { inputStream ->
                // Read first 64KB where XMP is usually located
                val buffer = ByteArray(65536)
                // Only what one read returns, up to 65,536 bytes, is scanned. Markers beyond that
                // are not seen.
                val bytesRead = inputStream.read(buffer)

                if (bytesRead <= 0) {
                    return false
                }

                // Convert bytes to string for searching
                val data = String(buffer, 0, bytesRead, Charsets.ISO_8859_1)

                // Look for Motion Photo XMP markers
                val hasMotionPhotoMarker = listOf(
                    "Camera:MotionPhoto=\"1\"",
                    "Camera:MotionPhoto='1'",
                    "GCamera:MotionPhoto=\"1\"",
                    "GCamera:MotionPhoto='1'",
                    "GCamera:MicroVideo=\"1\"",
                    "GCamera:MicroVideo='1'",
                    "MotionPhoto=\"1\"",
                    "MotionPhoto='1'"
                ).any { marker ->
                    data.contains(marker, ignoreCase = true)
                }

                if (hasMotionPhotoMarker) {
                    DynaLog.d("Detected Motion Photo via XMP metadata")
                }
                hasMotionPhotoMarker
            } ?: false
        } catch (e: Exception) {
            DynaLog.e("Error parsing raw XMP data", e)
            false
        }
    }
}
