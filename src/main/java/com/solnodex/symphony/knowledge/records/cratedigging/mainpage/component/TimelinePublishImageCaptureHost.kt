/*
 * Renders a timeline event's large card invisibly and outside the layout, captures it after a
 * short delay, and saves the bitmap as a PNG in the app cache. The file path, or null, is passed
 * back through onCaptured. The capture effect is keyed on the request's sequence, so a new
 * sequence restarts it. A missing card model, or a failed capture or save, produces a null path
 * instead of an error. Saving runs on the IO dispatcher and logs its own failures.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.mainpage.component

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalContext
import com.solnodex.infra.log.DynaLog
import dev.shreyaspatil.capturable.capturable
import dev.shreyaspatil.capturable.controller.rememberCaptureController
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Gives the hidden card time to be composed and drawn before captureAsync runs.
 */
private const val TIMELINE_PUBLISH_CAPTURE_DRAW_DELAY_MILLIS = 300L

private const val TIMELINE_PUBLISH_CAPTURE_CACHE_DIR = "timeline_publish_images"

@Composable
internal fun TimelinePublishImageCaptureHost(
    request: TimelinePublishImageCaptureRequest?,
    onCaptured: (TimelinePublishImageCaptureRequest, String?) -> Unit,
) {
    // With no request, nothing is composed and onCaptured is not called.
    val currentRequest = request ?: return
    val largeCardUiModel = currentRequest.event.largeCardUiModel
    val context: Context = LocalContext.current
    val captureController = rememberCaptureController()

    // With no card there is nothing to capture, so a null path is reported once per sequence.
    if (largeCardUiModel == null) {
        LaunchedEffect(currentRequest.sequence) {
            onCaptured(currentRequest, null)
        }
        return
    }

    LaunchedEffect(currentRequest.sequence) {
        delay(TIMELINE_PUBLISH_CAPTURE_DRAW_DELAY_MILLIS)
        val imagePath = runCatching {
            val captureResult = captureController.captureAsync().await()
            saveTimelinePublishImage(
                context = context,
                eventUiKey = currentRequest.event.uiKey,
                bitmap = captureResult.asAndroidBitmap(),
            )
        }.onFailure {
            // Cancellation is rethrown so the effect stops when cancelled, instead of being logged
            // as a capture failure and followed by an onCaptured call.
            if (it is CancellationException) throw it
            DynaLog.e(TIMELINE_PUBLISH_CAPTURE_TAG, "时间轴发布图截图失败，降级为无图发布入口", it)
        }.getOrNull()

        // Called unless the effect is cancelled; a null path means a failed capture or save, and
        // publishing continues without an image.
        onCaptured(currentRequest, imagePath)
    }

    Box(
        modifier = Modifier
            // Measure the card at full size but occupy no space in the parent layout
            .layout { measurable, constraints ->
                val placeable = measurable.measure(constraints)
                // The placeable is still placed inside this 0×0 box, so the card keeps drawing for
                // the capture.
                layout(width = 0, height = 0) {
                    placeable.place(0, 0)
                }
            },
        contentAlignment = Alignment.TopStart,
    ) {
        // Alpha 0 hides the card on screen, while capturable still lets captureAsync record it.
        TimelineNarrativeLargeCardPublishImage(
            largeCardUiModel,
            Modifier
                .alpha(0f)
                .capturable(captureController),
        )
    }
}

private suspend fun saveTimelinePublishImage(
    context: Context,
    eventUiKey: String,
    bitmap: Bitmap,
): String? = withContext(Dispatchers.IO) {
    runCatching {
        val cacheDir = File(context.cacheDir, TIMELINE_PUBLISH_CAPTURE_CACHE_DIR)
        // An existing directory is used as is; the save aborts only when mkdirs fails on a missing
        // one.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw IOException("Create cache directory failed: ${cacheDir.absolutePath}")
        }
        // Only letters, digits, '_' and '-' are kept, so the key cannot add path separators. For
        // example, "ev/12:a" becomes "ev12a", and a key left with no characters falls back to
        // "card".
        val safeEventUiKey = eventUiKey.filter { char ->
            char.isLetterOrDigit() || char == '_' || char == '-'
        }.ifBlank { "card" }
        // The timestamp suffix gives repeated captures of the same event distinct file names.
        val imageFile = File(
            cacheDir,
            "timeline_${safeEventUiKey}_${System.currentTimeMillis()}.png",
        )
        // use closes the stream even when compress fails, and a false result from compress becomes
        // an IOException, so the caller gets null.
        FileOutputStream(imageFile).use { outputStream ->
            val success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            if (!success) {
                throw IOException("Compress timeline publish image failed")
            }
            outputStream.flush()
        }
        imageFile.absolutePath
    }.onFailure {
        DynaLog.e(TIMELINE_PUBLISH_CAPTURE_TAG, "保存时间轴发布图失败", it)
    }.getOrNull()
}

private const val TIMELINE_PUBLISH_CAPTURE_TAG = "TimelinePublishCapture"
