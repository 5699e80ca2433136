/*
 * Shows a pull-to-refresh header that plays one of six Lottie animations, picked at random, and
 * fades it in as the pull nears the trigger distance. It reads the trigger distance, the current
 * offset and the refreshing flag from SwipeRefreshState. The offset drives the fade, and when it
 * returns to zero it brings a new random pick and a rewind to the first frame. The refreshing flag
 * starts playback that loops forever. One shared animatable supplies the progress that the drawn
 * animation shows.
 */
package com.solnodex.symphony.widget.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import com.solnodex.symphony.R
import com.solnodex.symphony.widget.refresh.SwipeRefreshState
import kotlinx.coroutines.launch
import kotlin.random.Random

@Composable
fun ComposeRandomRefreshHeader(
    swipeRefreshState: SwipeRefreshState,
    modifier: Modifier = Modifier
) {
    val refreshTrigger = swipeRefreshState.refreshTrigger
    val indicatorOffset = swipeRefreshState.indicatorOffset
    val isRefreshing = swipeRefreshState.isRefreshing

    val coroutineScope = rememberCoroutineScope()

    // The header picks from these raw Lottie resources; the list is rebuilt on each recomposition
    // with the same contents.
    val animationResIds = listOf(
        R.raw.leftin_right_out,
        R.raw.top_in_bottom_out,
        R.raw.top_left_in_bottom_right_out,
        R.raw.left_in_bottom_out,
        R.raw.bottom_right_in_top_left_out,
        R.raw.bottom_in_top_out
    )

    // Remembered state keeps the pick across recompositions; only the effect below replaces it.
    val currentAnimationResId = remember {
        mutableIntStateOf(animationResIds[Random.nextInt(animationResIds.size)])
    }

    // The spec is built from the current id, so a new pick loads a new composition, which stays
    // null until it has loaded.
    val lottieComposition by rememberLottieComposition(LottieCompositionSpec.RawRes(currentAnimationResId.intValue))

    val lottieAnimatable = rememberLottieAnimatable()

    // Once the header is fully hidden, pick another random animation for the next pull
    LaunchedEffect(indicatorOffset) {
        if (indicatorOffset == 0f) {
            val newResId = animationResIds[Random.nextInt(animationResIds.size)]
            currentAnimationResId.intValue = newResId
            lottieAnimatable.snapTo(lottieComposition, progress = 0f)
        }
    }

    // Fades in over the second half of the pull towards the refresh trigger
    val contentAlpha = remember(indicatorOffset, refreshTrigger) {
        // With refreshTrigger 100, fading starts at 50; an offset of 75 gives (75 - 50) / 50 =
        // 0.5, and 100 or more gives 1.
        val startFadeThreshold = refreshTrigger * 0.5

        when {
            indicatorOffset < startFadeThreshold -> 0f
            else -> {
                val fadeRange = refreshTrigger - startFadeThreshold
                ((indicatorOffset - startFadeThreshold) / fadeRange).coerceIn(0.0, 1.0).toFloat()
            }
        }
    }

    LaunchedEffect(isRefreshing) {
        // The effect reruns only when the flag changes, and the isPlaying check keeps an animation
        // that is already running from restarting.
        if (isRefreshing && !lottieAnimatable.isPlaying) {
            // The loop runs in the composable's scope rather than the effect's, so it is not
            // cancelled when isRefreshing turns false and the effect re-keys.
            coroutineScope.launch {
                lottieAnimatable.snapTo(composition = lottieComposition, progress = 0f)
                lottieAnimatable.animate(
                    composition = lottieComposition,
                    iterations = LottieConstants.IterateForever,
                    speed = 1f,
                )
            }
        }
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 18.dp),
        contentAlignment = Alignment.Center
    ) {
        LottieAnimation(
            composition = lottieComposition,
            progress = { lottieAnimatable.progress },
            modifier = Modifier
                .size(50.dp)
                .alpha(contentAlpha),
        )
    }
}
