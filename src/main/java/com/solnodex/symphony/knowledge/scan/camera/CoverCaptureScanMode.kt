/*
 * Takes a single low-latency JPEG with CameraX ImageCapture into the app cache directory and
 * reports the file or an error on the main thread. createUseCase must run first, because
 * takePicture reports an error while no capture use case is held; onUnbound drops it.
 */
package com.solnodex.symphony.knowledge.scan.camera

import android.content.Context

import androidx.camera.core.Camera
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.UseCase
import androidx.core.content.ContextCompat

import java.io.File

/**
 * 封面采集：拍照保存到缓存目录并返回文件。
 */
class CoverCaptureScanMode(private val context: Context) : ScanMode {

    /**
     * Selects MIN zoom and the WIDE_BACK lens for this mode.
     */
    override val zoomMode = ScanCameraZoomMode.MIN
    override val lensMode = ScanCameraLensMode.WIDE_BACK

    private var imageCapture: ImageCapture? = null

    override fun createUseCase(): UseCase {
        val capture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .build()
        imageCapture = capture
        return capture
    }

    override fun onActivated() {
        super.onActivated()
    }

    override fun onBound(camera: Camera) {
        super.onBound(camera)
    }

    override fun onDeactivated() {
        super.onDeactivated()
    }

    override fun onUnbound() {
        imageCapture = null
    }

    fun takePicture(
        onCaptureStarted: () -> Unit = {},
        onSuccess: (File) -> Unit,
        onError: (Exception) -> Unit
    ) {
        val capture = imageCapture ?: run {
            onError(IllegalStateException("ImageCapture not bound"))
            return
        }
        // Each capture gets a name based on the current time in milliseconds.
        val outputFile = File(
            context.cacheDir,
            "cover_capture_${System.currentTimeMillis()}.jpg"
        )
        val outputOptions = ImageCapture.OutputFileOptions.Builder(outputFile).build()
        try {
            capture.takePicture(
                outputOptions,
                ContextCompat.getMainExecutor(context),
                object : ImageCapture.OnImageSavedCallback {
                    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                        onSuccess(outputFile)
                    }

                    override fun onError(exception: ImageCaptureException) {
                        // A failed save deletes the file before reporting, so a file remains only
                        // after onSuccess.
                        outputFile.delete()
                        onError(exception)
                    }
                }
            )
            // This runs once the capture request is accepted, before the image is saved.
            onCaptureStarted()
        } catch (e: Exception) {
            // A synchronous failure also removes the file and skips onCaptureStarted.
            outputFile.delete()
            onError(e)
        }
    }
}
