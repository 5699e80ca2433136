// Stand-in for CameraX's use cases (androidx.camera.core): UseCase, Preview, ImageAnalysis and ImageCapture.
// The preview gets no frames. Image analysis gets frames only when the setting symphony.camera.image names an
// image file: each frame is that image in YUV_420_888 form. A capture writes that image file, or else a small
// grey JPEG, to the requested file. A use case's resolution is the size of that image (or of the grey one); the
// resolution settings only configure.
package androidx.camera.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.Image
import android.util.Size
import androidx.camera.core.resolutionselector.ResolutionSelector
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.Executor

abstract class UseCase {
    internal open fun onUnbind() {}

    /** Called by the stand-in ProcessCameraProvider when this use case is unbound. */
    fun onUnbindForProvider() = onUnbind()

    /**
     * A size is always given here, whether or not the use case is bound, while CameraX gives null
     * for a use case that is not bound.
     */
    fun getResolutionInfo() = ResolutionInfo(outputSize())
}

class ResolutionInfo(val resolution: Size)

class Preview private constructor() : UseCase() {
    fun interface SurfaceProvider {
        fun onSurfaceRequested(request: Any)
    }

    var surfaceProvider: SurfaceProvider? = null
        private set

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    class Builder {
        var resolutionSelector: ResolutionSelector? = null
            private set

        fun setResolutionSelector(selector: ResolutionSelector) = apply { resolutionSelector = selector }
        fun build() = Preview()
    }
}

interface ImageInfo {
    val rotationDegrees: Int
    val timestamp: Long
}

interface ImageProxy : AutoCloseable {
    interface PlaneProxy {
        val rowStride: Int
        val pixelStride: Int
        val buffer: ByteBuffer
    }

    val format: Int
    val width: Int
    val height: Int
    val planes: Array<PlaneProxy>
    val imageInfo: ImageInfo
    val image: Image?
    override fun close()
}

class ImageAnalysis private constructor() : UseCase() {

    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    @Volatile
    private var generation = 0

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        val gen = ++generation
        val file = System.getProperty(IMAGE_SETTING)?.let(::File)?.takeIf { it.isFile } ?: return
        Thread {
            val bitmap = BitmapFactory.decodeFile(file.path) ?: return@Thread
            // Here a frame is queued every 300 ms even if the analyzer has not closed the last
            // one, while CameraX holds frames back until the analyzer closes the current one. A
            // later setAnalyzer or clearAnalyzer moves the generation on, which ends this loop.
            while (generation == gen) {
                executor.execute { if (generation == gen) analyzer.analyze(YuvFrame(bitmap)) }
                Thread.sleep(FRAME_INTERVAL_MS)
            }
        }.apply { isDaemon = true }.start()
    }

    fun clearAnalyzer() {
        generation++
    }

    override fun onUnbind() = clearAnalyzer()

    class Builder {
        var outputImageFormat = OUTPUT_IMAGE_FORMAT_YUV_420_888
            private set
        var resolutionSelector: ResolutionSelector? = null
            private set
        var targetAspectRatio: Int? = null
            private set
        var targetResolution: Size? = null
            private set

        @Suppress("UNUSED_PARAMETER")
        fun setBackpressureStrategy(strategy: Int) = this
        fun setOutputImageFormat(format: Int) = apply { outputImageFormat = format }
        fun setResolutionSelector(selector: ResolutionSelector) = apply { resolutionSelector = selector }
        fun setTargetAspectRatio(ratio: Int) = apply { targetAspectRatio = ratio }
        fun setTargetResolution(size: Size) = apply { targetResolution = size }
        fun build() = ImageAnalysis()
    }

    companion object {
        const val STRATEGY_KEEP_ONLY_LATEST = 0
        const val STRATEGY_BLOCK_PRODUCER = 1
        const val OUTPUT_IMAGE_FORMAT_YUV_420_888 = 1
        const val OUTPUT_IMAGE_FORMAT_RGBA_8888 = 2
        private const val FRAME_INTERVAL_MS = 300L
    }

    /** One frame of [bitmap] as YUV_420_888: its luminance in the Y plane, neutral chroma. */
    private class YuvFrame(bitmap: Bitmap) : ImageProxy {
        override val format = 35 // ImageFormat.YUV_420_888
        override val width = bitmap.width
        override val height = bitmap.height
        override val planes: Array<ImageProxy.PlaneProxy>
        override val imageInfo = object : ImageInfo {
            override val rotationDegrees = 0
            override val timestamp = System.nanoTime()
        }
        override val image: Image? = null // no android.media.Image behind a stand-in frame

        init {
            val y = ByteArray(width * height)
            for (row in 0 until height) for (col in 0 until width) {
                val c = bitmap.getPixel(col, row)
                y[row * width + col] = ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000).toByte()
            }
            val cw = (width + 1) / 2
            val chroma = { ByteArray(cw * ((height + 1) / 2)) { 128.toByte() } }
            planes = arrayOf(plane(y, width), plane(chroma(), cw), plane(chroma(), cw))
        }

        private fun plane(bytes: ByteArray, stride: Int) = object : ImageProxy.PlaneProxy {
            override val rowStride = stride
            override val pixelStride = 1
            override val buffer: ByteBuffer = ByteBuffer.wrap(bytes)
        }

        override fun close() {}
    }
}

class ImageCaptureException(val imageCaptureError: Int, message: String, cause: Throwable?) : Exception(message, cause)

class ImageCapture private constructor() : UseCase() {

    class OutputFileOptions private constructor(val file: File) {
        class Builder(private val file: File) {
            fun build() = OutputFileOptions(file)
        }
    }

    class OutputFileResults(val savedUri: android.net.Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(output: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    /**
     * A picture is written whether or not the use case is bound, while CameraX reports an error
     * for a capture that is not bound.
     */
    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        Thread {
            val result = runCatching { writeImage(options.file) }
            executor.execute {
                result.fold(
                    { callback.onImageSaved(OutputFileResults(android.net.Uri.fromFile(options.file))) },
                    { callback.onError(ImageCaptureException(ERROR_FILE_IO, it.message ?: "capture failed", it)) },
                )
            }
        }.start()
    }

    private fun writeImage(target: File) {
        val given = System.getProperty(IMAGE_SETTING)?.let(::File)?.takeIf { it.isFile }
        if (given != null) {
            given.copyTo(target, overwrite = true)
            return
        }
        val bitmap = Bitmap.createBitmap(GREY_SIZE, GREY_SIZE, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        target.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
    }

    class Builder {
        @Suppress("UNUSED_PARAMETER")
        fun setCaptureMode(mode: Int) = this
        fun build() = ImageCapture()
    }

    companion object {
        const val CAPTURE_MODE_MAXIMIZE_QUALITY = 0
        const val CAPTURE_MODE_MINIMIZE_LATENCY = 1
        const val ERROR_FILE_IO = 1
    }
}

/** The setting naming an image file that stands for what the camera sees. */
internal const val IMAGE_SETTING = "symphony.camera.image"

private const val GREY_SIZE = 64

/** The size of what the camera sees: the image the setting names, else the grey image. */
private fun outputSize(): Size {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    System.getProperty(IMAGE_SETTING)?.let(::File)?.takeIf { it.isFile }?.let { BitmapFactory.decodeFile(it.path, bounds) }
    return if (bounds.outWidth > 0) Size(bounds.outWidth, bounds.outHeight) else Size(GREY_SIZE, GREY_SIZE)
}
