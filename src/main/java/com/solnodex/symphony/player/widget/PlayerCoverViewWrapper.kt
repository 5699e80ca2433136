/*
 * Hosts a PlayerCoverView inside Compose through AndroidView. The factory builds the view once: it
 * fills its parent, sets rounding, the placeholder, center-crop scaling and blur settings, and
 * adds a color filter when brighten is true or tint differs from 1. The update block runs on each
 * recomposition. It reapplies rounding, the placeholder and blur, then starts a cover load in the
 * composition's coroutine scope using the newest url.
 */
package com.solnodex.symphony.player.widget

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.viewinterop.AndroidView
import com.solnodex.infra.tool.extensions.dp
import com.solnodex.symphony.R
import kotlinx.coroutines.launch

@Composable
fun PlayerCoverViewWrapper(
    url: String?,
    modifier: Modifier = Modifier,
    round: Int = 2,
    blur: Dp = Dp(0f),
    emptyHolder: Int = R.drawable.ic_dyna_placeholder,
    tint: Float = 1f,
    brighten: Boolean = false,
) {
    // Lets the launched coroutine read the latest url even when it was captured by an earlier
    // update lambda.
    val currentUrl by rememberUpdatedState(url)
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    // Recomputed only when density or blur changes; for example, 12dp at density 2 gives 24px.
    val blurPx = remember(density, blur) { with(density) { blur.toPx() } }

    AndroidView(
        modifier = modifier,
        factory = { context ->
            PlayerCoverView(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                setRound(round.dp)
                this.emptyHolder = emptyHolder
                scaleType = ImageView.ScaleType.CENTER_CROP
                showBlur = blurPx > 0f
                // Radius is a sixth of the pixel blur: 24px gives 4f, and zero blur gives 0 with
                // showBlur false.
                blurRadius = (blurPx / 6f).coerceAtLeast(0f)
                if (brighten || tint != 1f) {
                    val matrix = ColorMatrix().apply {
                        // Saturation 1.5 strengthens colors. The concatenated matrix then adds 60
                        // to each of R, G and B when brighten is true, and leaves alpha unchanged.
                        setSaturation(1.5f)
                        val brightness = if (brighten) 60f else 0f
                        postConcat(
                            ColorMatrix(
                                floatArrayOf(
                                    1f, 0f, 0f, 0f, brightness,
                                    0f, 1f, 0f, 0f, brightness,
                                    0f, 0f, 1f, 0f, brightness,
                                    0f, 0f, 0f, 1f, 0f,
                                )
                            )
                        )
                    }
                    colorFilter = ColorMatrixColorFilter(matrix)
                }
            }
        },
        update = { view ->
            view.setRound(round.dp)
            view.emptyHolder = emptyHolder
            view.showBlur = blurPx > 0f
            view.blurRadius = (blurPx / 6f).coerceAtLeast(0f)
            scope.launch {
                // Every update starts a new load, so recompositions with an unchanged url still
                // call loadCover.
                view.loadCover(currentUrl)
            }
        },
    )
}
