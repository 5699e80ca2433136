/*
 * Draws a like control from a Lottie animation plus a formatted count, laid out side by side or
 * stacked. The like flags drive a LaunchedEffect that sets a shared animatable's progress, which
 * the LottieAnimation reads when drawing; clicks on the outer Box pass through a debounce before
 * reaching onClick.
 */
package com.solnodex.symphony.widget.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieAnimatable
import com.airbnb.lottie.compose.rememberLottieComposition
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.pressEffect
import com.solnodex.infra.tool.extensions.toFormattedNumberString

object MyLikeComponents {
    @Composable
    fun LikeStatus(
        count: Int,
        likeStatus: Boolean,
        isUpdateLike: Boolean,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        iconSize: Dp = 50.dp,
        textPadding: Dp = 40.dp,
        textSize: TextUnit = 12.sp,
        isHorizontal: Boolean = true,
        animRes: Int? = null,
    ) {
        // An explicit animRes wins; otherwise isHorizontal picks one of two raw resources. The
        // composition loads asynchronously, so it starts out null.
        val composition by rememberLottieComposition(
            LottieCompositionSpec.RawRes(
                animRes ?: if (isHorizontal) com.solnodex.symphony.R.raw.note_like_anim else com.solnodex.symphony.R.raw.note_like_anim_v7
            )
        )
        // Shared progress holder, written by the effect below and read by the animation.
        val animationState = rememberLottieAnimatable()
        val countStr = count.toFormattedNumberString()

        // Keyed on likeStatus and composition only, so a change to isUpdateLike alone does not
        // rerun it, while the effect does rerun once the composition finishes loading. Unliked
        // shows progress 0; liked without an update jumps to 1, the finished frame; liked with an
        // update rewinds to 0 and plays through once.
        LaunchedEffect(likeStatus, composition) {
            if (!likeStatus) {
                animationState.snapTo(composition, progress = 0f)
            } else if (!isUpdateLike) {
                animationState.snapTo(composition, progress = 1f)
            } else {
                animationState.snapTo(composition, progress = 0f)
                animationState.animate(composition, speed = 1f)
            }
        }
        Box(
            modifier = modifier
                .onClickWithDebounce { onClick() }
                .pressEffect(),
            contentAlignment = Alignment.TopStart
        ) {
            // Passing progress as a lambda defers the read to drawing.
            LottieAnimation(
                composition = composition,
                progress = { animationState.progress },
                modifier = Modifier
                    .size(iconSize)
                    .align(
                        if (isHorizontal) Alignment.CenterStart else Alignment.TopCenter
                    )
            )
            // Offsets the count away from the icon.
            val textModifier = if (isHorizontal) Modifier.padding(start = textPadding) else Modifier.padding(
                top = textPadding
            )
            // Sits at the side opposite the icon: CenterEnd when horizontal, BottomCenter when
            // stacked.
            Box(
                modifier = Modifier.align(if (isHorizontal) Alignment.CenterEnd else Alignment.BottomCenter).then(textModifier),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = countStr,
                    color = DynaColor.designColorA8,
                    fontSize = textSize
                )
            }
        }
    }


}
