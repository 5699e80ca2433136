/*
 * Renders a full-width image preview, clipped to rounded corners, whose height follows the image's
 * aspect ratio. Until a usable size is known, the box is as tall as it is wide. It starts from the
 * size carried by the source. Once loading succeeds, it swaps in the loaded pixel size, and the
 * state change recomposes the box at the new height.
 */
package com.solnodex.symphony.web

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.Image
import com.solnodex.lib.image.compose.DynaImageSubcomposeContent
import com.solnodex.lib.image.model.LoadState

@Composable
fun WebShareImagePreviewContent(
    source: WebShareImagePreviewSource,
    modifier: Modifier = Modifier,
) {
    // Keyed on the source, so a new source resets to its declared size instead of keeping the
    // previous image's loaded size.
    val imageSize = remember(source) {
        mutableStateOf(source.imageSize)
    }

    BoxWithConstraints(modifier = modifier.fillMaxWidth(),) {
        val size = imageSize.value
        val availableWidth = maxWidth
        // A null or invalid size falls back to the width, giving a square box.
        val displayHeight = size?.displayHeight(availableWidth) ?: availableWidth
        val imageModifier = Modifier
            .fillMaxWidth()
            .height(displayHeight)
            .clip(RoundedCornerShape(8.dp))

        DynaImageSubcomposeContent(
            model = source.source,
            modifier = imageModifier,
            contentScale = ContentScale.Fit,
            null,
            onState = { state ->
                // Adopt the real image size once it has loaded, so the box height matches it
                val loadedSize = state.loadedImageSize()
                if (loadedSize != null && loadedSize != imageSize.value) {
                    imageSize.value = loadedSize
                }
            },
        )
    }
}

/**
 * Scales height by the width ratio: a 400×300 image shown 200dp wide gives 200 * 300 / 400 =
 * 150dp. An invalid size or a non-positive width returns the width unchanged.
 */
private fun WebShareImageSize.displayHeight(width: Dp): Dp {
    return if (!isValid || width.value <= 0f) {
        width
    } else {
        Dp(width.value * height / this.width)
    }
}

/**
 * Yields null unless the state is Success and its result is a coil Image with positive width and
 * height.
 */
private fun LoadState.loadedImageSize(): WebShareImageSize? {
    val loadResult = this as? LoadState.Success
    val image = loadResult?.result as? Image ?: return null
    val imageSize = WebShareImageSize(
        width = image.width,
        height = image.height,
    )
    return imageSize.takeIf { it.isValid }
}
