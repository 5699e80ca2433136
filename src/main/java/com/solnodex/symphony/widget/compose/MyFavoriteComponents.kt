/*
 * Shows a favorite toggle as a Lottie animation beside a formatted count, and the whole area takes
 * debounced clicks with a press effect. A LaunchedEffect keyed on favoriteStatus and the loaded
 * composition drives the animation. An unfavorited state snaps to the first frame, a favorited
 * state on load snaps to the last frame, and a favorited state after a user update plays from the
 * start. While unfavorited, a static star drawable is drawn under the animation. Orientation picks
 * the default animation, the alignments and which side of the count gets padding.
 */
package com.solnodex.symphony.widget.compose

import androidx.annotation.RawRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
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
import com.solnodex.symphony.R

object MyFavoriteComponents {

    /**
     * isUpdateFavorite is read inside the effect but is not one of its keys, so changing it alone
     * does not replay anything. When rawResId is null, horizontal layouts use my_favorite_anim and
     * vertical ones use note_collect_anim_v6.
     */
    @Composable
    fun FavoriteStatus(
        number: Int,
        favoriteStatus: Boolean,
        isUpdateFavorite: Boolean,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        iconSize: Dp = 50.dp,
        padding: Dp = 40.dp,
        fontSize: TextUnit = 12.sp,
        isHorizontal: Boolean = true,
        @RawRes rawResId: Int? = null
    ) {
        // 加载Lottie动画
        val composition by rememberLottieComposition(
            LottieCompositionSpec.RawRes(
                rawResId ?: if (isHorizontal) R.raw.my_favorite_anim else R.raw.note_collect_anim_v6
            )
        )

        // 获取Lottie动画可编程状态
        val animationState = rememberLottieAnimatable()

        val numberFormatted = number.toFormattedNumberString()

        // 根据收藏状态启动或重置动画
        LaunchedEffect(favoriteStatus, composition) {
            if (!favoriteStatus) {
                // Because composition is a key, this block runs again when the composition
                // finishes loading, so the frame is set against the loaded animation.
                animationState.snapTo(composition = composition, progress = 0f)
            } else {
                if (!isUpdateFavorite) {
                    // 加载时直接跳转到结束帧
                    animationState.snapTo(composition = composition, progress = 1f)
                } else {
                    // 点击时从头播放动画
                    animationState.snapTo(composition = composition, progress = 0f)
                    // animate suspends until one pass ends. If favoriteStatus or composition
                    // changes first, the effect's coroutine is cancelled and the new run snaps the
                    // progress instead.
                    animationState.animate(
                        composition = composition,
                        speed = 1f
                    )
                }
            }
        }

        Box(
            modifier =
                modifier
                    .onClickWithDebounce(onClick = onClick)
                    .pressEffect(),
            contentAlignment = Alignment.TopStart
        ) {
            // 默认收藏图标 或者 点击时播放收藏动画帧
            Box() {
                // The star appears only while unfavorited. Once favorited, only the Lottie frame
                // is drawn.
                if (!favoriteStatus) {
                    Image(
                        painter = painterResource(R.drawable.ic_res_collection_24_star),
                        contentDescription = "收藏",
                        modifier = Modifier.align(Alignment.Center)
                    )
                }

                // Progress is passed as a lambda, so each frame reads the animatable's current
                // value without rebuilding this call.
                LottieAnimation(
                    composition = composition,
                    progress = { animationState.progress },
                    modifier = Modifier.size(iconSize).align(
                        if (isHorizontal) {
                            Alignment.CenterStart
                        } else {
                            Alignment.TopCenter
                        }
                    )
                )
            }

            // 收藏数字
            Box(
                modifier = Modifier.align(
                    if (isHorizontal) {
                        Alignment.CenterEnd
                    } else {
                        Alignment.BottomCenter
                    }
                ).then(
                    if (isHorizontal) {
                        // With the default 40.dp, the count starts 40.dp from the left edge in a
                        // horizontal layout, or 40.dp from the top in a vertical one, which keeps
                        // it clear of the icon.
                        Modifier.padding(start = padding)
                    } else {
                        Modifier.padding(top = padding)
                    }
                )
            ) {
                Text(
                    text = numberFormatted,
                    color = DynaColor.designColorA8,
                    fontSize = fontSize
                )
            }
        }
    }
}
