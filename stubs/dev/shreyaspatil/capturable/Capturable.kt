// Stands for Modifier.capturable of Capturable (dev.shreyaspatil:capturable; not served by Maven Central).
package dev.shreyaspatil.capturable

import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import dev.shreyaspatil.capturable.controller.CaptureController

/** Records the content into a graphics layer each time it draws, so [controller] can capture it. */
fun Modifier.capturable(controller: CaptureController): Modifier = composed {
    val layer = rememberGraphicsLayer()
    DisposableEffect(controller, layer) {
        controller.graphicsLayer = layer
        onDispose { if (controller.graphicsLayer === layer) controller.graphicsLayer = null }
    }
    drawWithContent {
        layer.record { this@drawWithContent.drawContent() }
        drawLayer(layer)
    }
}
