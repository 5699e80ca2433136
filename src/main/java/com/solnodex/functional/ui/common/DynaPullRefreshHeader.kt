/*
 * Draws a pull-to-refresh header as a 50dp Lottie animation that fades in as the user pulls and
 * loops forever once refreshing starts. The animation resource is chosen at random from six, or is
 * the CD one when randomness is off, and is kept in remembered state. Pulling back to an offset of
 * exactly zero resets progress to the first frame and may pick a new animation. The drawn frame
 * always shows the progress of the one shared animatable.
 */
package com.solnodex.functional.ui.common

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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.launch
import kotlin.random.Random

@Composable
fun DynaPullRefreshHeader(
    indicatorOffset: Float,
    refreshThreshold: Float,
    isRefreshing: Boolean,
    modifier: Modifier = Modifier,
    useRandomAnimation: Boolean = true
) {
    val scope = rememberCoroutineScope()

    // 定义所有可用的动画资源
    val animationResources = listOf(
        R.raw.functional_common_ui_cello_cycling_final,
        R.raw.functional_common_ui_cd_cycling_final,
        R.raw.functional_common_ui_speaker_cycling_final,
        R.raw.functional_common_ui_electric_guitar_cycling_final,
        R.raw.functional_common_ui_metronome_cycling_final,
        R.raw.functional_common_ui_saxophone_cycling_final
    )

    // 使用key，确保每个实例更新useRandomAnimation参数后都会重新随机
    var selectedAnimationRes by remember(useRandomAnimation) {
        mutableIntStateOf(
            if (useRandomAnimation) {
                // nextInt(size) returns 0 to size-1, so every index in the list is valid and any
                // of the six can be picked.
                animationResources[Random.nextInt(animationResources.size)]
            } else {
                // 默认使用CD动画
                R.raw.functional_common_ui_cd_cycling_final
            }
        )
    }

    // 加载选中的动画
    val composition = rememberLottieComposition(
        LottieCompositionSpec.RawRes(selectedAnimationRes)
    )

    val animatable = rememberLottieAnimatable()

    // 当下拉高度变化时，让动画跟着动！
    LaunchedEffect(indicatorOffset) {
        // This is an exact float comparison, so only an offset of exactly 0 resets the animation.
        if (indicatorOffset == 0f) {  // 如果下拉高度为0，说明是新的下拉操作
            if (useRandomAnimation) {
                // 重新随机选择动画
                selectedAnimationRes = animationResources[Random.nextInt(animationResources.size)]
            }
            // The snap uses the composition loaded at this moment, and re-picking the resource
            // starts a new load.
            animatable.snapTo(composition.value, 0f)
        }
    }

    // 如果正在刷新，就让动画自己循环播放
    LaunchedEffect(isRefreshing) {
        // The isPlaying check stops a second refresh signal from restarting a loop that is already
        // running.
        if (isRefreshing && !animatable.isPlaying) {
            // The loop runs in the composable's remembered scope, not the effect's, so it outlives
            // a change of isRefreshing.
            scope.launch {
                // 从头开始循环播放
                animatable.snapTo(composition.value, 0f)
                animatable.animate(
                    composition = composition.value,
                    iterations = LottieConstants.IterateForever,
                    speed = 1f
                )
            }
        }
    }

    // 使用记忆的alpha计算，避免重复重组
    val alpha = remember(indicatorOffset, refreshThreshold) {
        when {
            // For a threshold of 200, offsets below 100 give 0, 150 gives (150-100)/100 = 0.5, and
            // 250 gives 1.5, which is clamped to 1.
            indicatorOffset < refreshThreshold * 0.5 -> 0f
            else -> ((indicatorOffset - refreshThreshold * 0.5) / (refreshThreshold - refreshThreshold * 0.5))
                .coerceIn(0.0, 1.0).toFloat()
        }
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 18.dp),
        contentAlignment = Alignment.Center
    ) {
        // The progress lambda is read on each draw, so frames advance without recomposing this
        // function.
        LottieAnimation(
            composition = composition.value,
            progress = { animatable.progress },
            modifier = Modifier
                .size(50.dp)
                .alpha(alpha)
        )
    }
}
