// Stands for CaptureController of Capturable (dev.shreyaspatil:capturable; not served by Maven Central).
package dev.shreyaspatil.capturable.controller

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/** Captures what the composable marked with Modifier.capturable(this) last drew. */
class CaptureController internal constructor(private val scope: CoroutineScope) {
    internal var graphicsLayer: GraphicsLayer? = null

    /** The content as a bitmap; fails when no capturable composable uses this controller. */
    fun captureAsync(): Deferred<ImageBitmap> = scope.async {
        val layer = checkNotNull(graphicsLayer) { "No composable is marked with Modifier.capturable(controller)" }
        layer.toImageBitmap()
    }
}

@Composable
fun rememberCaptureController(): CaptureController {
    val scope = rememberCoroutineScope()
    return remember(scope) { CaptureController(scope) }
}
