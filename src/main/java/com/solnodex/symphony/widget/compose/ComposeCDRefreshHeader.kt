/*
 * Draws a pull-to-refresh header that shows a Lottie animation. The animation fades in as the
 * indicator is pulled toward the trigger distance. It loops while the state reports refreshing and
 * plays once otherwise. Everything it shows is read from SwipeRefreshState on each composition, so
 * nothing has to be called in any order.
 */
package com.solnodex.symphony.widget.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.R
import com.solnodex.symphony.widget.refresh.SwipeRefreshState
import kotlin.ranges.coerceIn

@Composable
fun ComposeCDRefreshHeader(
    state: SwipeRefreshState,
    modifier: Modifier = Modifier
) {
    val distanceToTrigger = state.refreshTrigger
    val currentDistance = state.indicatorOffset
    val isRefreshing = state.isRefreshing
    // The delegated composition is null until the raw resource has loaded.
    val composition by rememberLottieComposition(
        LottieCompositionSpec.RawRes(R.raw.cd_cycling_final)
    )
    val isAnimationPlaying = remember { mutableStateOf(false) }
    // Opacity is the pull offset over the trigger distance, clamped to 0..1. For example, offset
    // 30 with trigger 60 gives 0.5, and any offset at or past the trigger gives full opacity. It
    // is recomputed only when either input changes.
    val alpha = remember(currentDistance, distanceToTrigger) {
        (currentDistance / distanceToTrigger).coerceIn(0f, 1f)
    }
    // The effect restarts on each change of the refreshing flag.
    LaunchedEffect(isRefreshing) {
        isAnimationPlaying.value = isRefreshing
        DynaLog.i("mess999age isAnimationPlaying:${isAnimationPlaying.value}")
    }
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 18.dp),
        contentAlignment = Alignment.Center
    ) {
        // Int.MAX_VALUE iterations keeps the animation cycling while refreshing. Once refreshing
        // ends, the count falls back to a single play.
        LottieAnimation(
            composition = composition,
            modifier = Modifier
                .size(50.dp)
                .alpha(alpha) // 应用透明度效果
            ,
            iterations = if (isRefreshing) Int.MAX_VALUE else 1, // 无限循环直到刷新结束
        )
    }
}
